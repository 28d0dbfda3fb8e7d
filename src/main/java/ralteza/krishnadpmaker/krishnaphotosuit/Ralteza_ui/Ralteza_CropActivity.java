/*
 * Lets the user mark a shape on an image and cut it out, then hands the cut-out to the frame
 * screen. onCreate decodes the image named by the uri_img extra and scales it in 10% steps to fit
 * the screen. updateCropLayout then sizes the crop container to the bitmap and places a new
 * CropView on it. The shared state is static: CropView.points supplies the outline,
 * CropView.getMode() picks whether the inside or the outside is kept, and ImageHolder.bitmap
 * carries the bitmap in and out. On Done, showResult previews the masked image and
 * saveCroppedImage renders it, trims it and passes it on.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.IOException;
import java.io.InputStream;

import ralteza.krishnadpmaker.krishnaphotosuit.R;

import unnamed.AdIds;
import android.support.v7.app.AppCompatActivity;
import unnamed.CropView;
import unnamed.ImageHolder;

public class Ralteza_CropActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout cropContainer;
    private ImageView resetButton;
    private ImageView doneButton;
    private ImageView resultImageView;
    private CropView cropView;
    private RelativeLayout rootLayout;
    private RelativeLayout closeLayout;
    private ImageView closeImageView;
    private ImageView backButton;
    private FloatingActionButton rotateButton;
    private int imageWidth;
    private int imageHeight;
    private int screenWidth;
    private int screenHeight;
    private Bitmap currentBitmap;
    LinearLayout bannerContainer;
    private Uri imageUri;
    /**
     * Angle given to rotateBitmap; each rotate tap sets it to 90, so each tap turns the image a
     * further quarter turn clockwise.
     */
    int rotation = 0;
    private ProgressDialog progressDialog;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralteza_crop);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The image arrives as a URI string in the "uri_img" extra. If the stream cannot be
        // opened or decoded, the screen says so and closes.
        imageUri = Uri.parse(getIntent().getStringExtra("uri_img"));
        try {
            InputStream inputStream = getContentResolver().openInputStream(imageUri);
            ImageHolder.bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            ImageHolder.bitmap = null;
        }
        currentBitmap = ImageHolder.bitmap;
        if (currentBitmap == null) {
            Toast.makeText(this, "Image could not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initViews();
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        final float scale = getResources().getDisplayMetrics().density;

        // The fit box is the full width less 1 dp and the height less 60 dp; on a 1080x1920 screen
        // at density 3 that is 1077x1740.
        int maxWidth = screenWidth - ((int) (1 * scale));
        int maxHeight = screenHeight - ((int) (60 * scale));

        // An image that reaches the box shrinks by 10% per step, truncated each time, until both
        // sides fit; e.g. 1200x800 becomes 1080x720, then 972x648. An image exactly the size of
        // the box enters this branch, but the loop does not run.
        if (imageWidth >= maxWidth || imageHeight >= maxHeight) {
            while (imageWidth > maxWidth || imageHeight > maxHeight) {
                imageWidth = (int) (imageWidth * 0.9);
                imageHeight = (int) (imageHeight * 0.9);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, imageWidth, imageHeight,
                    true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        } else {
            // A smaller image grows by 10% per step while its width is under the box width less 20
            // px and its height is under the box height; e.g. 500x400 with a 1077 px box goes
            // 550x440, 605x484 and on to 1069x854, where the loop stops. The last step can carry a
            // side up to 10% past the box.
            while (imageWidth < (maxWidth - 20) && imageHeight < (maxHeight)) {
                imageWidth = (int) (imageWidth * 1.1);
                imageHeight = (int) (imageHeight * 1.1);
                System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
            }
            currentBitmap = Bitmap.createScaledBitmap(currentBitmap, imageWidth, imageHeight,
                    true);
            System.out.println("mImageWidth" + imageWidth + "mImageHeight" + imageHeight);
        }
        // Must come after the scaling so the container and CropView take the scaled size.
        updateCropLayout();
        initBanner();
    }


    /**
     * Adds a 50 dp banner to banner_container and starts loading it; onDestroy releases it.
     */
    private void initBanner() {
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        adView = new AdView(this, AdIds.bannerAdId, AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();

    }


    /**
     * Binds the controls to this listener; rootLayout starts invisible and is shown only when Done
     * is tapped.
     */
    private void initViews() {


        cropContainer = (RelativeLayout) findViewById(R.id.crop_it);

        resetButton = (ImageView) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);


        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(this);


        closeLayout = (RelativeLayout) findViewById(R.id.closeView);
        closeLayout.setOnClickListener(this);

        closeImageView = (ImageView) findViewById(R.id.CloseView);

        resultImageView = (ImageView) findViewById(R.id.our_image);


        rotateButton = (FloatingActionButton) findViewById(R.id.fab_rotate);
        rotateButton.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b20000")));
        rotateButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);


        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.reset: {
                // Reset keeps the current bitmap, which may be rotated; only the preview and the
                // CropView are renewed.
                resultImageView.setImageBitmap(null);
                updateCropLayout();
                break;
            }
            case R.id.closeView: {
                closeLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.done: {
                rootLayout.setVisibility(View.VISIBLE);
                // With no points there is nothing to mask, so a snackbar in white text asks for a
                // crop and nothing is saved.
                if (CropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    View sbView = snackbar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();

                } else {
                    boolean keepInside = CropView.getMode();
                    System.out.println("boolean_value" + keepInside);
                    // The preview is drawn first, then the save is scheduled; both read the same
                    // points and mode.
                    showResult(keepInside);
                    saveCroppedImage();
                    break;
                }
                break;
            }
            case R.id.fab_rotate: {
                rotation = 90;
                // Rotating replaces currentBitmap, so width and height swap (972x648 becomes
                // 648x972) and updateCropLayout resizes the container to match.
                currentBitmap = rotateBitmap(currentBitmap, rotation);
                resultImageView.setImageBitmap(null);
                updateCropLayout();
                break;
            }
            case R.id.back: {
                finish();
                break;
            }
        }

    }

    private void saveCroppedImage() {
        progressDialog = ProgressDialog.show(Ralteza_CropActivity.this, "Please Wait", "Image is saving");
        // Posted to the main thread with a 100 ms delay, so it runs after this click handler
        // returns and the progress dialog is up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = captureMaskedBitmap(rootLayout);
                // The frame screen gets the cut-out through the static ImageHolder.bitmap, which
                // is null when the mask left no visible pixel.
                ImageHolder.bitmap = bitmap;
                startActivity(new Intent(Ralteza_CropActivity.this, Ralteza_FrameActivity.class));
                resultImageView.setImageBitmap(null);
                // This screen is reset with a new CropView while the frame screen opens.
                updateCropLayout();
                progressDialog.dismiss();
            }
        }, 100);
    }

    /**
     * Draws the traced path blurred with a 40px radius as an alpha mask, then paints the bitmap
     * where that mask is opaque (SRC_IN) or, when the outside is kept, where it is not (SRC_OUT),
     * as the result shown on Done. The output matches the size of the given view, so
     * the view must be laid out and have a size above zero.
     */
    private Bitmap captureMaskedBitmap(View view) {
        Bitmap target = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(target);
        Paint currentPaint = new Paint();
        currentPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        currentPaint.setAntiAlias(true);
        Path p = new Path();
        for (int i = 0; i < CropView.points.size(); i++) {
            p.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }
        c.drawPath(p, currentPaint);
        currentPaint.setXfermode(new PorterDuffXfermode(CropView.getMode() ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC_OUT));
        c.drawBitmap(currentBitmap, 0, 0, currentPaint);

        // trimTransparent returns null when no pixel of the rendered image is visible.
        return trimTransparent(target);
    }

    // Cuts the bitmap down to the bounding box of its non-transparent pixels
    Bitmap trimTransparent(Bitmap bitmap) {
        int largeY = -1;
        int smallX = bitmap.getWidth();
        int smallY = bitmap.getHeight();
        int largeX = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A pixel counts when its alpha byte, the top 8 bits of the ARGB int, is above 0;
                // e.g. visible pixels only at (2,3) and (5,7) give a 4x5 crop starting at (2,3).
                if (((bitmap.getPixel(x, y) >> 24) & 0xFF) > 0) {
                    smallX = x < smallX ? x : smallX;
                    if (x > largeX) {
                        largeX = x;
                    }
                    if (y < smallY) {
                        smallY = y;
                    }
                    if (y > largeY) {
                        largeY = y;
                    }
                }
            }
        }
        // The starting bounds, -1 and the full size, stay crossed when no pixel is visible, so a
        // fully transparent bitmap yields null.
        if (largeX < smallX || largeY < smallY)
            return null;
        return Bitmap.createBitmap(bitmap, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Previews the cut on a screen-sized canvas: the blurred outline is drawn first, then the
     * bitmap is drawn at the top-left corner with SRC_IN to keep what lies inside the outline, or
     * with SRC_OUT to keep what lies outside it.
     */
    public void showResult(boolean keepInside) {
        Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight, currentBitmap.getConfig());
        Canvas c = new Canvas(resultBitmap);
        Paint currentPaint = new Paint();
        currentPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        currentPaint.setAntiAlias(true);
        Path p = new Path();
        for (int i = 0; i < CropView.points.size(); i++) {
            p.lineTo(CropView.points.get(i).x, CropView.points.get(i).y);
        }
        System.out.println("points" + CropView.points.size());
        c.drawPath(p, currentPaint);

        if (keepInside) {
            currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            currentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }


        c.drawBitmap(currentBitmap, 0, 0, currentPaint);
        resultImageView.setImageBitmap(resultBitmap);
    }

    /**
     * Rotates about the origin with filtering; createBitmap sizes the result to the rotated
     * bounds, so a 90° turn swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void updateCropLayout() {
        // The container takes the current bitmap's pixel size, so this must run after every change
        // to currentBitmap.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cropContainer.getLayoutParams();
        params.height = currentBitmap.getHeight();
        params.width = currentBitmap.getWidth();
        cropContainer.setLayoutParams(params);
        // A new CropView replaces the earlier one on each reset, rotate or save.
        cropContainer.removeView(cropView);
        cropView = new CropView(Ralteza_CropActivity.this, currentBitmap);
        cropContainer.addView(cropView);
    }

    @Override
    protected void onDestroy() {
        // adView is still null when onCreate stopped early on an image it could not open, because
        // initBanner never ran.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
