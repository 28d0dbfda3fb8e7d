/*
 * Shows the chosen photo under a frame overlay picked from a fixed list of 25, then passes the
 * combined image on. The photo arrives in ImageHolder.bitmap and is copied to the static
 * sharedBitmap, which Ralteza_EraseActivity edits under request code 1; on return, the preview is
 * rebuilt from sharedBitmap. The frame is changed through the horizontal list or the previous and
 * next buttons, all of which keep selectedIndex in step with frameView. Done draws mainFrame into
 * a bitmap, crops it to its non-transparent bounds and stores it in ImageHolder.bitmap before
 * opening Ralteza_PoliceSuitActivity.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.ArrayList;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_view.HorizontalListView;
import ralteza.krishnadpmaker.krishnaphotosuit.R;

import unnamed.AdCallback;
import unnamed.AdIds;
import unnamed.AdRequest;
import android.support.v7.app.AppCompatActivity;
import unnamed.FrameAdapter;
import unnamed.FrameItem;
import unnamed.ImageHolder;
import unnamed.ImageTouchListener;
import unnamed.InterstitialAd2;

public class Ralteza_FrameActivity extends AppCompatActivity implements
		View.OnClickListener {

	ImageView photoView;
	ImageView frameView, prevButton, doneButton, eraserButton, nextButton,
			backButton;
	HorizontalListView frameList;
	FrameLayout mainFrame;

	LinearLayout listContainer;
	ArrayList<FrameItem> frameItems;
	/**
	 * Index into frameItems of the frame shown in frameView; the button handlers keep it between 0
	 * and size - 1.
	 */
	public int selectedIndex = 0;
	private FrameAdapter frameAdapter;

	/**
	 * Size of sharedBitmap as read in onCreate; makeScaledBitmap sizes from these, and
	 * onActivityResult does not refresh them.
	 */
	private int imageWidth, imageHeight;
	/**
	 * Scaled copy and its horizontal mirror, rebuilt in onCreate and again when the erase screen
	 * returns.
	 */
	private Bitmap frameBitmap, mirroredBitmap;

	/**
	 * Static hand-off buffer shared with Ralteza_EraseActivity; it outlives any single activity
	 * instance.
	 */
	public static Bitmap sharedBitmap;

	private InterstitialAd2 interstitialAd;
	
	LinearLayout bannerContainer;
	private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ralteza_frame);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		initViews();
		initAds();
		loadFrames();

		// ImageHolder.bitmap must be set before this screen opens, or getWidth fails with a
		// NullPointerException.
		sharedBitmap = ImageHolder.bitmap;
		imageWidth = sharedBitmap.getWidth();
		imageHeight = sharedBitmap.getHeight();

		frameBitmap = makeScaledBitmap();
		mirroredBitmap = mirrorBitmap(frameBitmap);

		refreshPreview();

		frameAdapter = new FrameAdapter(this, frameItems);
		frameList.setAdapter(frameAdapter);

		// Shows the second frame at first, and selectedIndex follows it.
		selectedIndex = 1;
		// This needs at least two frames, so it has to follow loadFrames, which adds 25.
		frameView.setImageResource(frameItems.get(selectedIndex).getFrameRes());

		frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// A list tap sets both the index and the shown frame, so the previous and next
				// buttons continue from the tapped position.
				selectedIndex = position;
				frameView.setImageResource(frameItems.get(position).getFrameRes());

			}
		});
		
		initBannerAd();

	}

	private void initBannerAd() {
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
		adView.destroy();
		super.onDestroy();
	}

	private void refreshPreview() {
		photoView.setImageBitmap(sharedBitmap);
	}

	private Bitmap makeScaledBitmap() {
		System.out.println();
		// Makes an ARGB bitmap at 80% width and 70% height, then stretches the photo into a 90% by
		// 90% rectangle from the top left, so its right and bottom parts fall off the canvas. A
		// 1000x800 photo gives an 800x560 bitmap with the photo drawn at 900x720.
		Bitmap bitmap = Bitmap.createBitmap(((int) (imageWidth * 0.8)),
				((int) (imageHeight * 0.7)), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect dstRect = new Rect(0, 0, (int) (imageWidth * 0.9),
				(int) (imageHeight * 0.9));
		canvas.drawBitmap(sharedBitmap, null, dstRect, new Paint());
		return bitmap;
	}

	/**
	 * Flips the bitmap left to right: the -1 x scale mirrors it, and createBitmap shifts the
	 * result back into view. Density is set to the default 160 dpi.
	 */
	private Bitmap mirrorBitmap(Bitmap bitmap) {

		Matrix m = new Matrix();
		m.preScale(-1, 1);
		Bitmap mirroredBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), m, false);
		mirroredBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		return mirroredBitmap;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so this rebuild also runs when the erase screen closes
		// through Back with sharedBitmap unchanged.
		if (requestCode == 1) {
			frameBitmap = makeScaledBitmap();
			mirroredBitmap = mirrorBitmap(frameBitmap);
			refreshPreview();
		}
	}

	private void initViews() {

		photoView = (ImageView) findViewById(R.id.frame3);
		// Shows the incoming photo before onCreate copies it into sharedBitmap; refreshPreview
		// later sets the same reference again.
		photoView.setImageBitmap(ImageHolder.bitmap);
		// Touch on the photo goes to ImageTouchListener, while frameView gets no touch listener.
		photoView.setOnTouchListener(new ImageTouchListener());
		
		frameView = (ImageView) findViewById(R.id.frame2);
		

		eraserButton = (ImageView) findViewById(R.id.eraser);
		eraserButton.setOnClickListener(this);

		frameList = (HorizontalListView) findViewById(R.id.select_list);
		listContainer = (LinearLayout) findViewById(R.id.lv);

		prevButton = (ImageView) findViewById(R.id.Keybord);
		prevButton.setOnClickListener(this);

		nextButton = (ImageView) findViewById(R.id.iv_keyboard1);
		nextButton.setOnClickListener(this);

		doneButton = (ImageView) findViewById(R.id.iv_don);
		doneButton.setOnClickListener(this);

		mainFrame = (FrameLayout) findViewById(R.id.main_frame);
		mainFrame.setOnClickListener(this);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

	}

	/**
	 * Fills frameItems with 25 entries, each built from two drawable ids; their order is what
	 * previous and next step through.
	 */
	private void loadFrames() {

		frameItems = new ArrayList<>();
		frameItems.add(new FrameItem(R.drawable.tfrm1, R.drawable.frm1));
		frameItems.add(new FrameItem(R.drawable.tfrm2, R.drawable.frm2));
		frameItems.add(new FrameItem(R.drawable.tfrm3, R.drawable.frm3));
		frameItems.add(new FrameItem(R.drawable.tfrm4, R.drawable.frm4));
		frameItems.add(new FrameItem(R.drawable.tfrm5, R.drawable.frm5));
		frameItems.add(new FrameItem(R.drawable.tfrm6, R.drawable.frm6));
		frameItems.add(new FrameItem(R.drawable.tfrm7, R.drawable.frm7));
		frameItems.add(new FrameItem(R.drawable.tfrm8, R.drawable.frm8));
		frameItems.add(new FrameItem(R.drawable.tfrm9, R.drawable.frm9));
		frameItems.add(new FrameItem(R.drawable.tfrm10, R.drawable.frm10));
		frameItems.add(new FrameItem(R.drawable.tfrm11, R.drawable.frm11));
		frameItems.add(new FrameItem(R.drawable.tfrm12, R.drawable.frm12));
		frameItems.add(new FrameItem(R.drawable.tfrm13, R.drawable.frm13));
		frameItems.add(new FrameItem(R.drawable.tfrm14, R.drawable.frm14));
		frameItems.add(new FrameItem(R.drawable.tfrm15, R.drawable.frm15));
		frameItems.add(new FrameItem(R.drawable.tfrm16, R.drawable.frm16));
		frameItems.add(new FrameItem(R.drawable.tfrm17, R.drawable.frm17));
		frameItems.add(new FrameItem(R.drawable.tfrm18, R.drawable.frm18));
		frameItems.add(new FrameItem(R.drawable.tfrm19, R.drawable.frm19));
		frameItems.add(new FrameItem(R.drawable.tfrm20, R.drawable.frm20));
		frameItems.add(new FrameItem(R.drawable.tfrm21, R.drawable.frm21));
		frameItems.add(new FrameItem(R.drawable.tfrm22, R.drawable.frm22));
		frameItems.add(new FrameItem(R.drawable.tfrm23, R.drawable.frm23));
		frameItems.add(new FrameItem(R.drawable.tfrm24, R.drawable.frm24));
		frameItems.add(new FrameItem(R.drawable.tfrm25, R.drawable.frm25));

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case (R.id.Keybord):

			// Stops at index 0 with a toast instead of going below the first frame.
			if (selectedIndex != 0) {
				selectedIndex--;
				frameView.setImageResource(frameItems.get(selectedIndex)
						.getFrameRes());
			} else {
				Toast.makeText(this, "Please Select Next suit",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case (R.id.iv_keyboard1):
			// Stops at index 24, the last of the 25, with a toast.
			if (selectedIndex != frameItems.size() - 1) {
				selectedIndex++;
				frameView.setImageResource(frameItems.get(selectedIndex)
						.getFrameRes());
			} else {
				Toast.makeText(this, "Please Select Previous suit",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case (R.id.iv_don):
			// The capture needs mainFrame to be laid out; if every pixel is transparent,
			// cropToAlpha returns null and ImageHolder.bitmap becomes null.
			ImageHolder.bitmap = captureView(mainFrame);
			startActivity(new Intent(this, Ralteza_PoliceSuitActivity.class));
			break;
		case (R.id.eraser):
			// Request code 1 is the one onActivityResult checks before rebuilding the preview.
			startActivityForResult(new Intent(this, Ralteza_EraseActivity.class), 1);

			break;

		case (R.id.back):
			finish();
			break;

		}

	}

	/**
	 * Loads the interstitial and shows it from onAdLoaded, so it appears as soon as loading
	 * finishes; showInterstitial still checks isLoaded first.
	 */
	public void initAds() {
		interstitialAd = new InterstitialAd2(this);
		interstitialAd.setAdUnitId(AdIds.interstitialUnitId);
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);

		interstitialAd.setAdListener(new AdCallback() {
			@Override
			public void onAdLoaded() {
				showInterstitial();
			}
		});

	}

	private void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	/**
	 * Draws the view and its children into a new ARGB bitmap of the view's current size;
	 * Bitmap.createBitmap throws if either size is 0, as it is before layout.
	 */
	private Bitmap captureView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return cropToAlpha(bitmap);
	}

	/**
	 * Finds the bounding box of pixels with nonzero alpha by reading every pixel, so cost grows
	 * with width times height. The bounds start inverted (min at the size, max at -1), so the
	 * first visible pixel sets all four; if none is found, max stays below min and null is
	 * returned. Visible pixels only at x 10..19 and y 5..7 give a 10x3 crop starting at (10, 5).
	 */
	Bitmap cropToAlpha(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		int alpha;
		int minx = width, miny = height, maxx = -1, maxy = -1;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Shifting the packed ARGB color right by 24 and masking with 255 leaves the alpha
				// byte, 0 to 255.
				alpha = (source.getPixel(x, y) >> 24) & 255;
				if (alpha > 0) { // pixel is not 100% transparent
					if (x < minx)
						minx = x;
					if (x > maxx)
						maxx = x;
					if (y < miny)
						miny = y;
					if (y > maxy)
						maxy = y;
				}
			}
		}

		if ((maxx < minx) || (maxy < miny))
			return null; // Bitmap is entirely transparent

		// crop bitmap to non-transparent area and return:
		return Bitmap.createBitmap(source, minx, miny, (maxx - minx) + 1,
				(maxy - miny) + 1);
	}
}
