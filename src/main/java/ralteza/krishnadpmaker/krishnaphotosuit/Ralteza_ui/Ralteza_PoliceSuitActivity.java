/*
 * An editing screen that shows the image from ImageHolder.bitmap and lets the user decorate it
 * with a background, an overlay, image stickers and text stickers, then save and share the result.
 * The background is either a drawable from a list or a picked color, and the overlay is
 * semi-transparent. Toolbar taps go through onClick, which hides every list panel, shows the one
 * asked for and rebuilds its adapter. Stickers are StickerView children added to mainFrame and
 * tracked in stickerViews, and selectedSticker holds the one in edit mode. TextEditorDialog styles
 * a text preview, captures it into finalBitmap cropped to its non-transparent pixels and hands it
 * to addTextSticker; saving captures mainFrame the same way, writes a JPEG and opens the share
 * screen only on success. Ads run alongside: a banner at start, a Facebook interstitial three
 * seconds after onCreate and on each background tap, and a second interstitial each time a text is
 * confirmed.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import ralteza.krishnadpmaker.krishnaphotosuit.R;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_view.HorizontalListView;

import unnamed.AdCallback;
import unnamed.AdRequest;
import unnamed.InterstitialAd2;
import unnamed.FontPreviewAdapter;
import unnamed.OverlayAdapter;
import unnamed.StickerAdapter;
import unnamed.ThumbnailItem;
import unnamed.ImageTouchListener;
import unnamed.FontProvider;
import unnamed.GradientManager;
import unnamed.EditModeListener;
import unnamed.StickerView;
import unnamed.AdIds;
import unnamed.ImageHolder;
import android.support.v7.app.AppCompatActivity;
import unnamed.ColorWheelView;
import unnamed.ColorSelectedListener;
import unnamed.ColorClickListener;
import unnamed.ColorDialogBuilder;

public class Ralteza_PoliceSuitActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the cropped capture of the text editor's layer between the dialog's done tap and
     * addTextSticker, which reads it; it is replaced on each confirmed text.
     */
    public Bitmap finalBitmap;

    /**
     * Parent that receives every sticker as a full-size child, and the view captured on save, so
     * whatever is added here ends up in the saved image.
     */
    FrameLayout mainFrame;
    LinearLayout overlayLayout, overlayListLayout, listSuitLayout, stickerListLayout, colorLayout;
    LinearLayout textLayout, bannerContainer, bgLayout, listFrameLayout, stickerLayout;
    ImageView saveButton, backButton;
    HorizontalListView stickerList, suitList, frameList, overlayList;
    ImageView imageView, backgroundView, overlayImage;
    /**
     * Drawable ids shown in the sticker list; rebuilt by fillStickerIds on each sticker tap, and a
     * tapped item's position indexes into it.
     */
    ArrayList<Integer> stickerIds;
    /**
     * Entries behind the overlay list, rebuilt each time the overlay panel is opened; the item
     * click reads getImageId at the tapped position.
     */
    ArrayList<ThumbnailItem> overlayItems;
    ArrayList<ThumbnailItem> bgItems;
    Animation scaleUpAnimation;
    /**
     * Typefaces for the font preview adapter, filled by loadFonts in the same order that the font
     * list click maps positions 0 to 10.
     */
    ArrayList<Typeface> fonts;
    /**
     * Last value from the text dialog's size bar; its default of 30 equals the bar's starting
     * progress.
     */
    int textSize = 30;
    /**
     * textWidth and textHeight are the preview's size, measured at the gradient tap and passed to
     * GradientManager; selectedColor is the initial color for both color dialogs, and nothing in
     * this class assigns it after its -1 default.
     */
    private int textHeight, textWidth, selectedColor = -1;
    private FontPreviewAdapter fontAdapter;
    private StickerAdapter stickerAdapter;
    private Shader gradientShader;
    private GradientManager gradientHelper;
    private Random random = new Random();
    /**
     * Stickers in the order they were added, with onTop moving an entry to the end; a delete
     * removes the sticker from both this list and mainFrame.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * Drawable id of the sticker most recently picked from the sticker list.
     */
    private Integer selectedStickerId;
    /**
     * The sticker switched into edit mode by selectSticker or onEdit; it is never set back to null
     * once the first sticker exists.
     */
    private StickerView selectedSticker;
    SeekBar overlaySeekBar;
    private AdView adView;
    /**
     * Takes the selected sticker out of edit mode and does nothing before any sticker exists;
     * called before panels open, before the text dialog opens and before the frame is captured for
     * saving.
     */
    EditModeListener editModeListener = new EditModeListener() {
        @Override
        public void exitEditMode() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };
    /**
     * Created on the main thread in onCreate, so the delayed interstitial posted to it runs on
     * that thread; onDestroy clears its pending messages.
     */
    private Handler handler;
    private InterstitialAd2 interstitialAd2;

    /**
     * Builds a new InterstitialAd2 on every call, loads it with a default request and shows it
     * from the load callback; it is called from the text dialog's done tap.
     */
    public void initInterstitialAd() {

        interstitialAd2 = new InterstitialAd2(this);
        interstitialAd2.setAdUnitId(AdIds.INTERSTITIAL2_ID);

        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd2.loadAd(adRequest);

        interstitialAd2.setAdListener(new AdCallback() {
            @Override
            public void onAdLoaded() {
                // The show is driven by the load callback, so the ad appears whenever loading
                // finishes rather than at a chosen point in the flow.
                showInterstitial2();
            }


        });
    }

    private void showInterstitial2() {
        // Show the ad if it's ready
        if (interstitialAd2.isLoaded()) {
            interstitialAd2.show();
        }
    }

    /**
     * Creates a fresh ad object on each call and shows it from onAdLoaded, so every call is one
     * load followed by one show; errors and the other events are ignored. Called from the delayed
     * runnable in onCreate and on every background tap.
     */
    private void showFacebookInterstitial() {
        final InterstitialAd interstitialAd = new InterstitialAd(Ralteza_PoliceSuitActivity.this, AdIds.INTERSTITIAL_ID);

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A second readiness check inside the load callback before show is called.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there looks up views
        // in this layout.
        setContentView(R.layout.activity_ralteza_policesuit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.initViews();
        // The banner goes into banner_container from the same layout, so this also depends on
        // setContentView having run.
        initBannerAd();
        // Assigned before the thread starts, so run() always sees a non-null handler.
        handler = new Handler();
        // The worker thread only schedules the post; since the handler belongs to the main thread,
        // showFacebookInterstitial runs there 3000 ms later unless onDestroy removes it first.
        Runnable runnable = new Runnable() {
            public void run() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showFacebookInterstitial();
                    }
                }, 3000);
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.setName("AdThread");
        mythread.start();


    }


    /**
     * Creates the BANNER_HEIGHT_50 AdView, adds it to banner_container and starts its load;
     * onDestroy calls destroy on the same adView, so this must have run in onCreate.
     */
    private void initBannerAd() {
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        adView = new AdView(this, AdIds.BANNER_ID, AdSize.BANNER_HEIGHT_50);

        bannerContainer.addView(adView);

        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The delayed interstitial is dropped once the screen is gone.
        handler.removeCallbacksAndMessages(null);
        // adView is dereferenced here, which relies on initBannerAd having run during onCreate.
        adView.destroy();
        super.onDestroy();
    }

    /**
     * Looks up every view and wires the back, text, sticker, overlay, bg, color and save entries
     * to onClick; the horizontal lists get their adapters only when their panel is opened. The
     * main image shows whatever ImageHolder.bitmap holds at creation, with ImageTouchListener
     * handling touches on it.
     */
    private void initViews() {
        imageView = (ImageView) findViewById(R.id.image);
        imageView.setImageBitmap(ImageHolder.bitmap);
        imageView.setOnTouchListener(new ImageTouchListener());
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        mainFrame = (FrameLayout) findViewById(R.id.main_frame);

        overlaySeekBar = (SeekBar) findViewById(R.id.overlay_seekbar);

        overlayImage = (ImageView) findViewById(R.id.overlayimage);

        listSuitLayout = (LinearLayout) findViewById(R.id.listsuit);
        suitList = (HorizontalListView) findViewById(R.id.suitlist);

        listFrameLayout = (LinearLayout) findViewById(R.id.listframe);
        frameList = (HorizontalListView) findViewById(R.id.framelist);

        overlayList = (HorizontalListView) findViewById(R.id.fmoverlay);
        overlayListLayout = (LinearLayout) findViewById(R.id.overlay_list);

        stickerListLayout = (LinearLayout) findViewById(R.id.liststicker);
        stickerList = (HorizontalListView) findViewById(R.id.fmsticker);

        textLayout = (LinearLayout) findViewById(R.id.text);
        textLayout.setOnClickListener(this);
        stickerLayout = (LinearLayout) findViewById(R.id.sticker);
        stickerLayout.setOnClickListener(this);
        overlayLayout = (LinearLayout) findViewById(R.id.overlay);
        overlayLayout.setOnClickListener(this);
        bgLayout = (LinearLayout) findViewById(R.id.bg);
        bgLayout.setOnClickListener(this);
        colorLayout = (LinearLayout) findViewById(R.id.color);
        colorLayout.setOnClickListener(this);
        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
        // Loaded once and reused as the entry animation of each list panel.
        scaleUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.bg:
                // Each background tap also starts an interstitial load-and-show.
                showFacebookInterstitial();
                hideAllPanels();
                // hideAllPanels has just set listFrameLayout to GONE, so this test sees GONE and
                // the else branch runs, opening the background list with the scale-up animation;
                // the overlay and sticker cases behave the same way.
                if (listFrameLayout.getVisibility() == View.VISIBLE) {
                    listFrameLayout.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                    overlayListLayout.setVisibility(View.GONE);
                } else {
                    listFrameLayout.setVisibility(View.VISIBLE);
                    stickerListLayout.setVisibility(View.GONE);
                    overlayListLayout.setVisibility(View.GONE);
                    listFrameLayout.startAnimation(scaleUpAnimation);
                }

                // Rebuilds the 25 background entries and a new adapter on each tap, and the new
                // click listener replaces the previous one.
                setupBgList();

                editModeListener.exitEditMode();

                break;
            case R.id.color:

                hideAllPanels();
                // Opens a flower-wheel picker with density 12, starting from selectedColor; only
                // the ok button has an effect.
                ColorDialogBuilder.with(this)
                        .setTitle("Choose color")
                        .setInitialColor(selectedColor)
                        .setWheelType(ColorWheelView.WheelType.FLOWER)
                        .setDensity(12)
                        .setOnColorSelectedListener(new ColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, Integer[] allColors) {
                                // Clearing the resource first drops any drawable chosen from the
                                // background list, then the int handed to the callback is applied
                                // as a plain color.
                                backgroundView.setBackgroundResource(0);
                                backgroundView.setBackgroundColor(which);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .build()
                        .show();
                break;

            case R.id.overlay:

                editModeListener.exitEditMode();

                hideAllPanels();
                if (overlayListLayout.getVisibility() == View.VISIBLE) {
                    overlayListLayout.setVisibility(View.GONE);
                    listFrameLayout.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                } else {
                    overlayListLayout.setVisibility(View.VISIBLE);
                    listFrameLayout.setVisibility(View.GONE);
                    stickerListLayout.setVisibility(View.GONE);
                    overlayListLayout.startAnimation(scaleUpAnimation);
                }

                // Rebuilds the 21 overlay entries and their adapter on each tap.
                setupOverlayList();

                // The bar is reset to 50 before the listener below is attached, so on the first
                // overlay tap this does not change the overlay's alpha.
                overlaySeekBar.setProgress(50);
                overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Alpha is progress divided by 650; for example, a progress of 65 gives
                        // 0.1 and a progress of 50 gives about 0.077.
                        overlayImage.setAlpha((float) progress / 650);
                    }
                });

                // Registered again on each overlay tap; the newest listener replaces the previous
                // one.
                overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int bgResId = overlayItems.get(position).getImageId();
                        overlayImage.setImageResource(bgResId);
                    }
                });
                break;

            case R.id.save:

                // Edit mode is ended and the panels are hidden before saveAndShare captures
                // mainFrame.
                editModeListener.exitEditMode();
                hideAllPanels();
                saveAndShare();
                break;

            case R.id.sticker:
                hideAllPanels();
                if (stickerListLayout.getVisibility() == View.VISIBLE) {
                    stickerListLayout.setVisibility(View.GONE);
                    listFrameLayout.setVisibility(View.GONE);
                    overlayListLayout.setVisibility(View.GONE);
                } else {
                    stickerListLayout.setVisibility(View.VISIBLE);
                    listFrameLayout.setVisibility(View.GONE);
                    overlayListLayout.setVisibility(View.GONE);
                    stickerListLayout.startAnimation(scaleUpAnimation);
                }

                // Rebuilds the 34 sticker ids and a new adapter, then ends edit mode on the
                // current sticker.
                setupStickerList();
                editModeListener.exitEditMode();
                break;

            case R.id.text:
                editModeListener.exitEditMode();

                hideAllPanels();
                // Opened over the full window with a transparent background; a tap outside
                // dismisses it without adding any text.
                TextEditorDialog editorDialog = new TextEditorDialog(this);
                editorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                editorDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                editorDialog.setCanceledOnTouchOutside(true);
                editorDialog.show();
                break;
        }
    }

    /**
     * Sets all four list panels to GONE; callers then reopen at most one of them.
     */
    public void hideAllPanels() {
        listSuitLayout.setVisibility(View.GONE);
        stickerListLayout.setVisibility(View.GONE);
        overlayListLayout.setVisibility(View.GONE);
        listFrameLayout.setVisibility(View.GONE);
    }

    /**
     * Fills bgItems before creating the adapter, because the click listener reads bgItems at the
     * tapped position. A click clears the previous background and then sets the item's resource as
     * backgroundView's background.
     */
    private void setupBgList() {
        fillBgItems();
        frameList.setAdapter(new OverlayAdapter(this, bgItems));
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int bgResId = bgItems.get(position).getImageId();
                backgroundView.setBackground(null);
                backgroundView.setBackgroundResource(bgResId);
            }
        });
    }

    /**
     * Replaces bgItems with 25 new entries, each pairing a bgtN drawable with a bgN drawable.
     */
    private void fillBgItems() {
        bgItems = new ArrayList<>();
        bgItems.add(new ThumbnailItem(R.drawable.bgt1, R.drawable.bg1));
        bgItems.add(new ThumbnailItem(R.drawable.bgt2, R.drawable.bg2));
        bgItems.add(new ThumbnailItem(R.drawable.bgt3, R.drawable.bg3));
        bgItems.add(new ThumbnailItem(R.drawable.bgt4, R.drawable.bg4));
        bgItems.add(new ThumbnailItem(R.drawable.bgt5, R.drawable.bg5));
        bgItems.add(new ThumbnailItem(R.drawable.bgt6, R.drawable.bg6));
        bgItems.add(new ThumbnailItem(R.drawable.bgt7, R.drawable.bg7));
        bgItems.add(new ThumbnailItem(R.drawable.bgt8, R.drawable.bg8));
        bgItems.add(new ThumbnailItem(R.drawable.bgt9, R.drawable.bg9));
        bgItems.add(new ThumbnailItem(R.drawable.bgt10, R.drawable.bg10));
        bgItems.add(new ThumbnailItem(R.drawable.bgt11, R.drawable.bg11));
        bgItems.add(new ThumbnailItem(R.drawable.bgt12, R.drawable.bg12));
        bgItems.add(new ThumbnailItem(R.drawable.bgt13, R.drawable.bg13));
        bgItems.add(new ThumbnailItem(R.drawable.bgt14, R.drawable.bg14));
        bgItems.add(new ThumbnailItem(R.drawable.bgt15, R.drawable.bg15));
        bgItems.add(new ThumbnailItem(R.drawable.bgt16, R.drawable.bg16));
        bgItems.add(new ThumbnailItem(R.drawable.bgt17, R.drawable.bg17));
        bgItems.add(new ThumbnailItem(R.drawable.bgt18, R.drawable.bg18));
        bgItems.add(new ThumbnailItem(R.drawable.bgt19, R.drawable.bg19));
        bgItems.add(new ThumbnailItem(R.drawable.bgt20, R.drawable.bg20));
        bgItems.add(new ThumbnailItem(R.drawable.bgt21, R.drawable.bg21));
        bgItems.add(new ThumbnailItem(R.drawable.bgt22, R.drawable.bg22));
        bgItems.add(new ThumbnailItem(R.drawable.bgt23, R.drawable.bg23));
        bgItems.add(new ThumbnailItem(R.drawable.bgt24, R.drawable.bg24));
        bgItems.add(new ThumbnailItem(R.drawable.bgt25, R.drawable.bg25));
    }

    /**
     * Builds a fresh list of 21 entries, starting with the none/trans pair, and sets it on the
     * overlay list; the click listener set in onClick indexes into this list.
     */
    private void setupOverlayList() {
        overlayItems = new ArrayList<>();

        overlayItems.add(new ThumbnailItem(R.drawable.none, R.drawable.trans));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_1, R.drawable.ob_1));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_2, R.drawable.ob_2));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_3, R.drawable.ob_3));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_4, R.drawable.ob_4));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_5, R.drawable.ob_5));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_6, R.drawable.ob_6));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_7, R.drawable.ob_7));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_8, R.drawable.ob_8));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_9, R.drawable.ob_9));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_10, R.drawable.ob_10));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_11, R.drawable.ob_11));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_12, R.drawable.ob_12));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_13, R.drawable.ob_13));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_14, R.drawable.ob_14));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_15, R.drawable.ob_15));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_16, R.drawable.ob_16));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_17, R.drawable.ob_17));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_18, R.drawable.ob_18));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_19, R.drawable.ob_19));
        overlayItems.add(new ThumbnailItem(R.drawable.oh_20, R.drawable.ob_20));
        overlayList.setAdapter(new OverlayAdapter(this, overlayItems));
    }

    /**
     * Text color picker with a circle wheel, density 12 and a color edit field; ok applies the
     * chosen color to the given preview.
     */
    private void showTextColorDialog(final TextView textView) {
        final int DEFAULT_COLUMN = 12;
        ColorDialogBuilder.with(this)
                .setInitialColor(selectedColor)
                .setWheelType(ColorWheelView.WheelType.CIRCLE)
                .setDensity(DEFAULT_COLUMN)
                .setOnColorSelectedListener(new ColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The mask filter and shader are removed first because a paint with a
                        // shader draws with the shader instead of its color, so the plain color
                        // would not show after a gradient; any emboss or deboss style is dropped
                        // too.
                        textView.getPaint().setMaskFilter(null);
                        textView.getPaint().setShader(null);
                        textView.setTextColor(selectedColor);
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (sb == null)
                                    sb = new StringBuilder("Color List:");
                                sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                        }
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .showColorEdit(true)
                .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                .build()
                .show();
    }

    /**
     * Renders the view at its current size into an ARGB_8888 bitmap and crops that bitmap to its
     * non-transparent pixels. The view must already be laid out, because Bitmap.createBitmap
     * throws when the width or height is zero.
     */
    private Bitmap captureView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return cropToContent(returnedBitmap);
    }

    /**
     * Scans every pixel and tracks the smallest and largest x and y with alpha above 0, then cuts
     * out that box, both edges included. With non-transparent pixels only at (3,2) and (7,5), the
     * box spans x 3..7 and y 2..5, giving a 5 by 4 bitmap taken from (3,2). Returns null when no
     * pixel has any alpha, and costs one getPixel call per pixel.
     */
    Bitmap cropToContent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = imgWidth;
        int largeX = -1;
        int smallY = imgHeight;
        int largeY = -1;
        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // getPixel returns packed ARGB, so shifting by 24 and masking with 0xff yields the
                // alpha; the mask matters because the shift keeps the sign, e.g. 0x80FF0000 >> 24
                // is -128 before masking and 128 after.
                if ((bmp.getPixel(x, y) >> 24 & 0xff) > 0) {
                    smallX = x < smallX ? x : smallX;
                    largeX = x > largeX ? x : largeX;
                    smallY = y < smallY ? y : smallY;
                    largeY = y > largeY ? y : largeY;
                }
            }
        }
        // The bounds start inverted (smallX at the width, largeX at -1), so they stay inverted
        // only when no pixel was found.
        if (largeX < smallX || largeY < smallY)
            return null;
        // The +1 is needed because both bounds are inclusive; in the example above, 7 - 3 + 1
        // gives a width of 5.
        return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Wraps finalBitmap in a new StickerView, so finalBitmap must be set just before this call;
     * the sticker fills mainFrame, joins stickerViews and becomes the selected sticker.
     */
    private void addTextSticker() {
        final StickerView sticker = new StickerView(this);
        sticker.setBitmap(finalBitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes the sticker from both the list and the layout; selectedSticker is left
                // unchanged.
                stickerViews.remove(sticker);
                mainFrame.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView sticker) {
                // selectedSticker is non-null here, because every sticker is selected as it is
                // added and the field is never cleared.
                selectedSticker.setInEdit(false);
                selectedSticker = sticker;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView sticker) {
                // Moves the sticker's entry to the end of stickerViews; e.g. [A, B, C] with A
                // brought to top becomes [B, C, A], while C returns early because it is already
                // last.
                int position = stickerViews.indexOf(sticker);
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView lastSticker = (StickerView) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), lastSticker);
            }
        });
        mainFrame.addView(sticker, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Ends edit mode on the previous selection, if there is one, then records the given sticker as
     * selected and puts it into edit mode.
     */
    private void selectSticker(StickerView sticker) {
        if (selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * A list tap builds an image sticker from the tapped drawable id, wires the same delete, edit
     * and top handling that text stickers get, adds the sticker to mainFrame and selects it.
     */
    private void setupStickerList() {
        fillStickerIds();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final StickerView sticker = new StickerView(Ralteza_PoliceSuitActivity.this);
                selectedStickerId = stickerIds.get(position);
                sticker.setImageResource(selectedStickerId);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(sticker);
                        mainFrame.removeView(sticker);
                    }

                    @Override
                    public void onEdit(StickerView sticker) {
                        selectedSticker.setInEdit(false);
                        selectedSticker = sticker;
                        selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView sticker) {
                        int position = stickerViews.indexOf(sticker);
                        if (position == stickerViews.size() - 1) {
                            return;
                        }
                        StickerView lastSticker = (StickerView) stickerViews.remove(position);
                        stickerViews.add(stickerViews.size(), lastSticker);
                    }
                });
                mainFrame.addView(sticker, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                stickerViews.add(sticker);
                selectSticker(sticker);
            }

            // Local copy inside the listener; the call above resolves to it rather than to the
            // activity's selectSticker, and it does the same thing.
            private void selectSticker(StickerView sticker) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                selectedSticker = sticker;
                sticker.setInEdit(true);
            }
        });
    }

    /**
     * The 34 ids st1 to st34 in list order; a position in the sticker list indexes this list.
     */
    private void fillStickerIds() {
        stickerIds = new ArrayList<>();

        stickerIds.add(R.drawable.st1);
        stickerIds.add(R.drawable.st2);
        stickerIds.add(R.drawable.st3);
        stickerIds.add(R.drawable.st4);
        stickerIds.add(R.drawable.st5);
        stickerIds.add(R.drawable.st6);
        stickerIds.add(R.drawable.st7);
        stickerIds.add(R.drawable.st8);
        stickerIds.add(R.drawable.st9);
        stickerIds.add(R.drawable.st10);
        stickerIds.add(R.drawable.st11);
        stickerIds.add(R.drawable.st12);
        stickerIds.add(R.drawable.st13);
        stickerIds.add(R.drawable.st14);
        stickerIds.add(R.drawable.st15);
        stickerIds.add(R.drawable.st16);
        stickerIds.add(R.drawable.st17);
        stickerIds.add(R.drawable.st18);
        stickerIds.add(R.drawable.st19);
        stickerIds.add(R.drawable.st20);
        stickerIds.add(R.drawable.st21);
        stickerIds.add(R.drawable.st22);
        stickerIds.add(R.drawable.st23);
        stickerIds.add(R.drawable.st24);
        stickerIds.add(R.drawable.st25);
        stickerIds.add(R.drawable.st26);
        stickerIds.add(R.drawable.st27);
        stickerIds.add(R.drawable.st28);
        stickerIds.add(R.drawable.st29);
        stickerIds.add(R.drawable.st30);
        stickerIds.add(R.drawable.st31);
        stickerIds.add(R.drawable.st32);
        stickerIds.add(R.drawable.st33);
        stickerIds.add(R.drawable.st34);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, named yyyyMMdd_HHmmss.jpeg, into a folder named
     * after app_name under external storage. It then broadcasts a media-scan intent so the file
     * shows up in the gallery. Two saves in the same second share one name. Any exception is
     * logged and not passed on; the result says whether the write succeeded.
     */
    private boolean saveBitmapToStorage(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");

        File path = Environment.getExternalStorageDirectory();
        String storageDir = path.getAbsolutePath();
        String folderName = getResources().getString(R.string.app_name);
        File dir = new File(storageDir + "/" + folderName);
        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // below throws and the method returns false.
        dir.mkdirs();
        // SimpleDateFormat here uses the device's default locale and time zone.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        File file = new File(dir, timeStamp);
        file.renameTo(file);

        // fileUri is built only for the log line below.
        String fileUri = "file://" + path.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + timeStamp;
        // ImageHolder.finalImagePath is set before the write is attempted, so it points at the file
        // name even when the write then fails.
        ImageHolder.finalImagePath = path.getAbsolutePath() + "/" + getResources().getString(R.string.app_name) + "/" + timeStamp;
        Log.d("cache uri=", fileUri);

        try {
            OutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // The broadcast is sent only after the stream is closed, so the scanner finds the
            // complete file.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri internalUri = Uri.fromFile (file);
            intent.setData (internalUri);
            sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void saveAndShare() {
        // The captured frame is stored in ImageHolder, then written to storage, then the share
        // screen opens. If the write fails, a toast says so and the share screen does not open.
        ImageHolder.capturedBitmap = captureView(mainFrame);
        // captureView returns null for a fully transparent frame; compress on null then throws
        // inside the try, so this branch also shows the toast.
        if (!saveBitmapToStorage(ImageHolder.capturedBitmap)) {
            Toast.makeText(this, "Image could not be saved", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent share = new Intent(this, Ralteza_ShareActivity.class);
        startActivity(share);
    }

    /**
     * Full-screen text editor: the typed text is mirrored into a preview TextView and styled with
     * the font, size, color, gradient and emboss controls. On done, the editing layer is captured
     * into finalBitmap and added as a sticker.
     */
    public class TextEditorDialog extends Dialog {

        public Activity activity;

        public TextEditorDialog(Activity a) {
            super(a);
            // activity always refers to the enclosing screen, while the dialog window itself is
            // built on the Activity passed to super.
            this.activity = Ralteza_PoliceSuitActivity.this;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // requestWindowFeature must run before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.ralteza_dialog_text);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
            ImageView ivDone = (ImageView) findViewById(R.id.iv_done);
            final LinearLayout editLayer = (LinearLayout) findViewById(R.id.ll_Editlayer);
            final EditText edittext = (EditText) findViewById(R.id.ET_text);
            edittext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            final TextView txt = (TextView) findViewById(R.id.tv_final);
            final SeekBar seekBar = (SeekBar) findViewById(R.id.size);
            // The size range is 0 to 70 with a starting progress of 30; setProgress runs before
            // the listener is attached, so it does not change the preview's size.
            seekBar.setMax(70);
            seekBar.setProgress(30);
            final RadioGroup styleGroup = (RadioGroup) findViewById(R.id.rg);
            final HorizontalListView fontList = (HorizontalListView) findViewById(R.id.hlistFont);
            LinearLayout llTextStyle = (LinearLayout) findViewById(R.id.ll_textStyle);
            LinearLayout llTextSize = (LinearLayout) findViewById(R.id.ll_textSize);
            LinearLayout llTextColor = (LinearLayout) findViewById(R.id.ll_textColor);
            LinearLayout llTextFormat = (LinearLayout) findViewById(R.id.ll_textFormat);
            LinearLayout llTextGradient = (LinearLayout) findViewById(R.id.ll_textGradient);

            // fonts must be filled before the adapter below reads it.
            loadFonts();

            fontAdapter = new FontPreviewAdapter(activity, fonts, "Font");
            fontList.setAdapter(fontAdapter);

            edittext.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Mirrors each change so the preview always shows the current text.
                    txt.setText(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            ivDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each done tap also starts an interstitial load.
                    initInterstitialAd();
                    // The layer is captured before addTextSticker, which reads finalBitmap; a
                    // layer with no visible pixels crops to null.
                    finalBitmap = captureView(editLayer);
                    addTextSticker();

                    dismiss();
                }
            });

            // The style, size and format toggles share one pattern: tapping an open control closes
            // it, otherwise it opens and the other two close.
            llTextStyle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fontList.getVisibility() == View.VISIBLE) {
                        fontList.setVisibility(View.GONE);
                    } else {
                        fontList.setVisibility(View.VISIBLE);
                        seekBar.setVisibility(View.GONE);
                        styleGroup.setVisibility(View.GONE);
                    }
                }
            });

            llTextSize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (seekBar.getVisibility() == View.VISIBLE) {
                        seekBar.setVisibility(View.GONE);
                    } else {
                        seekBar.setVisibility(View.VISIBLE);
                        fontList.setVisibility(View.GONE);
                        styleGroup.setVisibility(View.GONE);
                    }
                }
            });

            llTextColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The color dialog is offered only once the preview has text.
                    if (txt.getText().toString().isEmpty()) {
                        Toast.makeText(activity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    } else {
                        showTextColorDialog(txt);
                    }
                }
            });

            llTextFormat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (styleGroup.getVisibility() == View.VISIBLE) {
                        styleGroup.setVisibility(View.GONE);
                    } else {
                        styleGroup.setVisibility(View.VISIBLE);
                        fontList.setVisibility(View.GONE);
                        seekBar.setVisibility(View.GONE);
                    }
                }
            });

            llTextGradient.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // update text width and height
                    textWidth = txt.getWidth();
                    textHeight = txt.getHeight();
                    // prepare gradient shader
                    gradientHelper = new GradientManager(activity, new Point(textWidth, textHeight));
                    // nextInt(3) returns 0, 1 or 2 with equal chance, picking one of the three
                    // shaders; a new GradientManager is built on each tap from the preview's
                    // current size.
                    int choice = random.nextInt(3);
                    if (choice == 0) {
                        gradientShader = gradientHelper.firstShader();
                    } else if (choice == 1) {
                        gradientShader = gradientHelper.secondShader();
                    } else {
                        gradientShader = gradientHelper.thirdShader();
                    }
                    // apply shader
                    txt.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    txt.getPaint().setShader(gradientShader);
                }
            });

            fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0 to 10 map to getFont1 to getFont11, the same order loadFonts
                    // used for the preview adapter; any other position leaves the typeface
                    // unchanged.
                    if (position == 0) {
                        txt.setTypeface(FontProvider.getFont1(activity));
                    } else if (position == 1) {
                        txt.setTypeface(FontProvider.getFont2(activity));
                    } else if (position == 2) {
                        txt.setTypeface(FontProvider.getFont3(activity));
                    } else if (position == 3) {
                        txt.setTypeface(FontProvider.getFont4(activity));
                    } else if (position == 4) {
                        txt.setTypeface(FontProvider.getFont5(activity));
                    } else if (position == 5) {
                        txt.setTypeface(FontProvider.getFont6(activity));
                    } else if (position == 6) {
                        txt.setTypeface(FontProvider.getFont7(activity));
                    } else if (position == 7) {
                        txt.setTypeface(FontProvider.getFont8(activity));
                    } else if (position == 8) {
                        txt.setTypeface(FontProvider.getFont9(activity));
                    } else if (position == 9) {
                        txt.setTypeface(FontProvider.getFont10(activity));
                    } else if (position == 10) {
                        txt.setTypeface(FontProvider.getFont11(activity));
                    }
                }
            });

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // setTextSize with a single argument uses sp units, so a progress of 30 gives
                    // 30sp and 0 gives size 0; the value is also kept in textSize.
                    textSize = progress;
                    txt.setTextSize(textSize);
                }
            });

            styleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // find which radio button is selected
                    if (checkedId == R.id.rb_normal) {
                        txt.getPaint().setMaskFilter(null);
                    } else if (checkedId == R.id.rb_emboss) {
                        // EmbossMaskFilter takes a light direction, ambient light, specular
                        // exponent and blur radius. Emboss lights from {1, 5, 1} with specular 8
                        // and deboss from {0, -1, 0.5} with specular 13, both with ambient 0.8 and
                        // radius 7. A later color pick clears this filter while the radio button
                        // stays checked.
                        txt.getPaint().setMaskFilter(new EmbossMaskFilter(
                                new float[]{1, 5, 1}, .8f, 8, 7));
                    } else if (checkedId == R.id.rb_deboss) {
                        txt.getPaint().setMaskFilter(new EmbossMaskFilter(
                                new float[]{0, -1, .5f}, .8f, 13, 7));
                    }
                }
            });
        }

        /**
         * Uses the application context; the order must match the position mapping in the font
         * list's click listener.
         */
        private void loadFonts() {
            fonts = new ArrayList<>();
            fonts.add(FontProvider.getFont1(getApplicationContext()));
            fonts.add(FontProvider.getFont2(getApplicationContext()));
            fonts.add(FontProvider.getFont3(getApplicationContext()));
            fonts.add(FontProvider.getFont4(getApplicationContext()));
            fonts.add(FontProvider.getFont5(getApplicationContext()));
            fonts.add(FontProvider.getFont6(getApplicationContext()));
            fonts.add(FontProvider.getFont7(getApplicationContext()));
            fonts.add(FontProvider.getFont8(getApplicationContext()));
            fonts.add(FontProvider.getFont9(getApplicationContext()));
            fonts.add(FontProvider.getFont10(getApplicationContext()));
            fonts.add(FontProvider.getFont11(getApplicationContext()));
        }
    }
}
