/*
 * Lets the user erase and restore parts of Ralteza_FrameActivity.sharedBitmap on two stacked
 * EraseView layers. Once the container has been laid out, setupImage scales the bitmap to it and
 * builds a main layer with a green-tinted copy beneath it; the copy is shown only in restore. Each
 * tool button clears all highlights and option panels, highlights itself, sets the main layer's
 * mode and touch handling, and slides the bottom bar in. The seek bars feed offset, radius and
 * threshold into the main layer, and undo and redo run on it behind a short blocking dialog.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

import unnamed.AdIds;
import android.support.v7.app.AppCompatActivity;
import unnamed.BitmapUtils;
import unnamed.EraseView;
import unnamed.ImageTouchListener;

/**
 * Screen for erasing parts of the shared bitmap; the result is written back to
 * Ralteza_FrameActivity.sharedBitmap on save.
 */
public class Ralteza_EraseActivity extends AppCompatActivity implements
		View.OnClickListener {
	/**
	 * Offset, radius and threshold controls; offsetSeekBar serves manual and restore,
	 * autoOffsetSeekBar serves auto, and both write the same offset on the main layer.
	 */
	private SeekBar thresholdSeekBar, radiusSeekBar, offsetSeekBar,
			autoOffsetSeekBar;

	public LinearLayout autoButton, zoomButton, manualButton, restoreButton;
	private ImageView saveButton, backIcon;
	/**
	 * mainView is the editable top layer and previewView the tinted copy under it; both stay null
	 * until setupImage runs from the posted task.
	 */
	private EraseView mainView, previewView;
	private RelativeLayout mainRelative;
	private ImageView undoButton, redoButton, autoIcon, zoomIcon, restoreIcon,
			manualIcon;
	/**
	 * Option panels that hideOptionPanels collapses before each tool switch; auto then shows
	 * thresholdLayout, while manual and restore show offsetLayout.
	 */
	private LinearLayout thresholdLayout,offsetLayout;

	private TextView manualLabel, autoLabel, restoreLabel, zoomLabel;
	/**
	 * Bottom bar that the auto, manual and restore tools slide up into place.
	 */
	private FrameLayout bottomLayer;

	LinearLayout bannerContainer;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ralteza_erase);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initViews();
		
		initBanner();
	}

	/**
	 * Builds a 50-dp-high banner ad with the shared placement id, adds it to the container and
	 * starts loading it; adView must be set here because onDestroy calls destroy on it.
	 */
	private void initBanner() {
		bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

		// Banner view creation
		adView = new AdView(this, AdIds.bannerPlacementId,
				AdSize.BANNER_HEIGHT_50);

		// add the ad view to the container
		bannerContainer.addView(adView);

		adView.loadAd();
	}

	@Override
	protected void onDestroy() {
		// Releases the banner before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}

	private void initViews() {

		backIcon = (ImageView) findViewById(R.id.iv_Back);
		backIcon.setOnClickListener(this);

		saveButton = (ImageView) findViewById(R.id.iv_save);
		saveButton.setOnClickListener(this);

		zoomButton = (LinearLayout) findViewById(R.id.iv_Zoom);
		zoomButton.setOnClickListener(this);

		restoreButton = (LinearLayout) findViewById(R.id.iv_Restore);
		restoreButton.setOnClickListener(this);

		autoButton = (LinearLayout) findViewById(R.id.iv_Auto);
		autoButton.setOnClickListener(this);

		manualButton = (LinearLayout) findViewById(R.id.iv_Manual);
		manualButton.setOnClickListener(this);

		
		redoButton = (ImageView) findViewById(R.id.iv_Redo);
		redoButton.setOnClickListener(this);

		undoButton = (ImageView) findViewById(R.id.iv_Undo);
		undoButton.setOnClickListener(this);

		offsetLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);
		radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
		offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);

		thresholdLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);
		thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
		autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);

		// One listener serves both offset bars: progress p becomes offset p - 300, so progress 500
		// gives 200 and progress 300 gives 0, and the main layer is redrawn to show the change.
		SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mainView.setOffset(progress - 300);
				mainView.invalidate();

			}
		};
		autoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);
		offsetSeekBar.setOnSeekBarChangeListener(offsetListener);

		mainRelative = (RelativeLayout) findViewById(R.id.main_rel);
		// Posting defers setup until after the first layout pass, when mainRelative has a real
		// width and height to scale the bitmap to; before layout both read 0.
		mainRelative.post(new Runnable() {
			@Override
			public void run() {

				setupImage(Ralteza_FrameActivity.sharedBitmap);
			}
		});

		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Radius is progress plus 10, so the bar never yields less than 10; the default
				// progress of 18 gives 28.
				mainView.setRadius(progress + 10);
				mainView.invalidate();
			}
		});
		thresholdSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Threshold is progress plus 10, so the default 20 gives 30; unlike the
						// other bars, this one does not redraw the view.
						mainView.setThreshold(seekBar.getProgress() + 10);
					}
				});

		restoreIcon = (ImageView) findViewById(R.id.image_restore);
		restoreLabel = (TextView) findViewById(R.id.ttrestore);

		zoomIcon = (ImageView) findViewById(R.id.image_zoom);
		zoomLabel = (TextView) findViewById(R.id.ttzoom);

		autoIcon = (ImageView) findViewById(R.id.image_auto);
		autoLabel = (TextView) findViewById(R.id.ttauto);

		manualIcon = (ImageView) findViewById(R.id.image_manual);
		manualLabel = (TextView) findViewById(R.id.tt_manual);

		bottomLayer = (FrameLayout) findViewById(R.id.bootmlayer);

		// Starts with every tool icon and label white; this must come after the lookups above that
		// fill those fields.
		resetIconColors();

	}

	/**
	 * Builds both layers for the given bitmap and places them in mainRelative. It must run after
	 * layout because it sizes the bitmap from mainRelative's current width and height.
	 */
	private void setupImage(Bitmap bitmap) {
		this.mainView = new EraseView(this);
		this.previewView = new EraseView(this);

		int rw = mainRelative.getWidth();
		int rh = mainRelative.getHeight();

		// Both layers use this scaled result, so the tinted copy lines up pixel for pixel with the
		// editable layer.
		bitmap = BitmapUtils.resizeBitmap(bitmap, rw, rh); // scaled to the container size
		mainView.setImageBitmap(bitmap);

		previewView.setImageBitmap(makeOverlay(bitmap));

		mainView.setEraseEnabled(false);
		mainView.setMODE(0);
		mainView.invalidate();

		// Sets the starting offset 200 (500 - 300), radius 28 and threshold 30 through the bar
		// listeners. Those listeners fire when the progress differs from its current value and use
		// mainView, so this must follow its creation.
		offsetSeekBar.setProgress(500);
		radiusSeekBar.setProgress(18);
		thresholdSeekBar.setProgress(20);

		
		RelativeLayout scale = (RelativeLayout) findViewById(R.id.main_rel_parent);

		// The parent is given fixed layout params equal to its present width and height.
		FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(
				scale.getWidth(), scale.getHeight());

		// Clears any earlier children and resets scaling to 1 so a repeated setup starts from a
		// plain container; previewView is added first so mainView is drawn over it.
		mainRelative.removeAllViews();
		mainRelative.setScaleX(1);
		mainRelative.setScaleY(1);
		mainRelative.addView(previewView);
		mainRelative.addView(mainView);

		scale.setLayoutParams(parms);

		previewView.setMODE(5);
		previewView.setEraseEnabled(false);
		mainView.invalidate();

		// the overlay starts hidden
		previewView.setVisibility(View.GONE);

	}

	/**
	 * Returns a same-sized copy of original with a green wash on top. drawPaint fills the whole
	 * canvas with 0xff00ff00 at alpha 90 of 255, about 35 percent, over the copied pixels; the
	 * input bitmap itself is only read.
	 */
	public Bitmap makeOverlay(final Bitmap original) {
		Bitmap overlay = Bitmap.createBitmap(original.getWidth(),
				original.getHeight(), original.getConfig());
		Canvas canvas = new Canvas(overlay);

		Paint paint = new Paint();
		paint.setColor(0xff00ff00);
		paint.setAlpha(90);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawPaint(paint);

		return overlay;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		TranslateAnimation slide;
		// Shared slide-up animation that moves a view from 200 pixels below its place to its
		// place; the cases that use it set 500 ms and keep the end position.
		slide = new TranslateAnimation(0, 0, 200, 0);
		switch (id) {

		case (R.id.iv_Auto):
			// Every tool case starts by clearing highlights and panels, so only the chosen tool
			// stays colored and only its panel shows.
			resetIconColors();
			hideOptionPanels();

			autoIcon.setColorFilter(getResources().getColor(
					R.color.custom_main));
			autoLabel.setTextColor(getResources().getColor(R.color.custom_main));

			previewView.setVisibility(View.GONE);

			// Auto mode shows autoOffsetSeekBar, while manual and restore show offsetSeekBar; each is
			// synced from the current offset before it is shown.
			autoOffsetSeekBar.setProgress(mainView.getOffset() + 300);
			thresholdLayout.setVisibility(View.VISIBLE);

			slide.setDuration(500);
			slide.setFillAfter(true);
			bottomLayer.startAnimation(slide);

			
			mainView.setEraseEnabled(true);
			// A null touch listener on the container lets touches reach the main layer for
			// erasing; zoom instead installs ImageTouchListener on the container and turns erasing
			// off.
			mainRelative.setOnTouchListener(null);
			mainView.setMODE(2);
			mainView.invalidate();
			break;
		case (R.id.iv_Zoom):
			resetIconColors();
			hideOptionPanels();

			zoomIcon.setColorFilter(getResources().getColor(
					R.color.custom_main));
			zoomLabel.setTextColor(getResources().getColor(R.color.custom_main));

			previewView.setVisibility(View.GONE);

			mainView.setEraseEnabled(false);
			mainRelative.setOnTouchListener(new ImageTouchListener());
			mainView.setMODE(0);
			mainView.invalidate();
			break;
		case (R.id.iv_Manual):
			resetIconColors();
			hideOptionPanels();

			manualIcon.setColorFilter(getResources().getColor(
					R.color.custom_main));
			manualLabel
					.setTextColor(getResources().getColor(R.color.custom_main));

			previewView.setVisibility(View.GONE);

			offsetSeekBar.setProgress(mainView.getOffset() + 300);

			mainView.setEraseEnabled(true);
			mainRelative.setOnTouchListener(null);
			mainView.setMODE(1);
			mainView.invalidate();

			offsetLayout.setVisibility(View.VISIBLE);
			
			slide.setDuration(500);
			slide.setFillAfter(true);
			bottomLayer.startAnimation(slide);

			break;
		case (R.id.iv_Restore):
			resetIconColors();
			hideOptionPanels();

			restoreIcon.setColorFilter(getResources().getColor(
					R.color.custom_main));
			restoreLabel.setTextColor(getResources().getColor(
					R.color.custom_main));

			// Restore is the only tool that shows the tinted copy beneath the main layer.
			previewView.setVisibility(View.VISIBLE);

			offsetSeekBar.setProgress(mainView.getOffset() + 300);
			offsetLayout.setVisibility(View.VISIBLE);

			slide.setDuration(500);
			slide.setFillAfter(true);
			bottomLayer.startAnimation(slide);

			mainView.setEraseEnabled(true);
			mainRelative.setOnTouchListener(null);
			mainView.setMODE(4);
			mainView.invalidate();

			break;
		case (R.id.iv_save):
			resetIconColors();
			hideOptionPanels();

			// The edited bitmap goes into the static field before finish, so the frame screen can
			// read it in onActivityResult.
			Ralteza_FrameActivity.sharedBitmap = mainView.getFinalBitmap();
			previewView.setVisibility(View.GONE);

			finish();
			break;
		case (R.id.iv_Redo):
			// Redo itself runs on the UI thread via runOnUiThread; the worker thread keeps the
			// non-cancelable dialog up for about 500 ms before dismissing it.
			final ProgressDialog redoDialog = ProgressDialog.show(this,
					"",
					getString(R.string.redoing)
							+ "...", true);
			redoDialog.setCancelable(false);

			Thread redoThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mainView.redo();
							}
						});
						Thread.sleep(500);

					} catch (Exception e) {
						e.printStackTrace();
					}
					redoDialog.dismiss();

				}

			});
			redoThread.start();
			break;
		case (R.id.iv_Undo):
			// Undo follows the same pattern as redo: the change is posted to the UI thread, and
			// the dialog is dismissed after the 500 ms wait, or at once if the sleep is
			// interrupted.
			final ProgressDialog undoDialog = ProgressDialog.show(this,
					"",
					getString(R.string.undoing)
							+ "...", true);
			undoDialog.setCancelable(false);

			Thread undoThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mainView.undo();
							}
						});
						Thread.sleep(500);

					} catch (Exception e) {
						e.printStackTrace();
					}
					undoDialog.dismiss();

				}

			});
			undoThread.start();
			break;

		case (R.id.iv_Back):
			resetIconColors();
			hideOptionPanels();

			// Back leaves without writing the static bitmap, so the caller keeps the image as it
			// was.
			previewView.setVisibility(View.GONE);
			finish();
			break;

		}
	}

	/**
	 * Collapses both option panels; each tool case then reopens at most one of them.
	 */
	private void hideOptionPanels() {
		offsetLayout.setVisibility(View.GONE);
		thresholdLayout.setVisibility(View.GONE);
	}

	/**
	 * Sets all four tool icons and labels back to white; the calling case then recolors the active
	 * one.
	 */
	private void resetIconColors() {

		manualIcon.setColorFilter(getResources().getColor(R.color.white));
		manualLabel.setTextColor(getResources().getColor(R.color.white));

		autoIcon.setColorFilter(getResources().getColor(R.color.white));
		autoLabel.setTextColor(getResources().getColor(R.color.white));

		restoreIcon.setColorFilter(getResources().getColor(R.color.white));
		restoreLabel.setTextColor(getResources().getColor(R.color.white));

		zoomIcon.setColorFilter(getResources().getColor(R.color.white));
		zoomLabel.setTextColor(getResources().getColor(R.color.white));

	}

}
