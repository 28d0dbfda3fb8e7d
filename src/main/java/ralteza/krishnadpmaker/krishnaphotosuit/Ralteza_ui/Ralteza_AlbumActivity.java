/*
 * Shows the images saved in the app's folder on external storage in a grid, and opens a tapped one
 * in a full-screen dialog. onCreate empties the shared static imagePaths list, refills it through
 * loadImages and gives it to the grid adapter. A tap stores its index in the static
 * selectedPosition and shows the image at that path. A native ad strip and an interstitial are
 * requested when the screen is created. Both the back key and the back icon restart the main
 * screen as a fresh task.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;

import java.io.File;
import java.util.ArrayList;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_splash.Ralteza_MainActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.R;

import unnamed.AdCallback;
import unnamed.AdIds;
import unnamed.AdRequest;
import android.support.v7.app.AppCompatActivity;
import unnamed.ImageAdapter;
import unnamed.InterstitialAd2;

public class Ralteza_AlbumActivity extends AppCompatActivity {
    private GridView gridView;
    /**
     * Static list of file paths in grid order; it outlives any one instance of this screen.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
    private NativeAdsManager adsManager;
    private NativeAdScrollView adScrollView;
    /**
     * Index into imagePaths of the last tapped cell; being static, it keeps its value from an
     * earlier visit until the next tap.
     */
    public static int selectedPosition;
    private ImageView backView;
    ImageAdapter adapter;
    private InterstitialAd2 interstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralteza_album);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initNativeAds();
        initInterstitialAd();

        gridView = (GridView) findViewById(R.id.lv_my_creation);

        adapter = new ImageAdapter(Ralteza_AlbumActivity.this, imagePaths);
        // Emptied before loading so that creating the screen again does not append the same paths
        // a second time.
        imagePaths.clear();

        String path = Environment.getExternalStorageDirectory().getPath();
        String appName = getResources().getString(R.string.app_name);
        // The folder is the external storage root plus app_name plus a slash; if it is missing,
        // loadImages adds nothing.
        loadImages(new File(path + "/" + appName + "/"));

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.getItemId(position);
                selectedPosition = position;
                final Dialog imageDialog = new Dialog(Ralteza_AlbumActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                // Multiplying by 1.0 keeps the full display size, so the dialog window fills the
                // screen.
                int height = (int) (displaymetrics.heightPixels * 1.0);
                int width = (int) (displaymetrics.widthPixels * 1.0);
                imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                imageDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                imageDialog.setContentView(R.layout.activity_ralteza_fullimage);
                imageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                imageDialog.getWindow().setLayout(width, height);
                // Touching outside the image closes the dialog.
                imageDialog.setCanceledOnTouchOutside(true);
                ImageView imageView = (ImageView) imageDialog.findViewById(R.id.iv_image);
                imageView.setImageURI(Uri.parse(imagePaths.get(selectedPosition)));
                imageDialog.show();
            }
        });

        backView = (ImageView) findViewById(R.id.Iv_back_creation);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Ralteza_MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the current task, so the main
                // screen starts as the only one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

    }



    public void initNativeAds() {
        // Requests up to 5 native ads, with all media cached (the flag given to loadAds); the
        // strip is built only once they arrive.
        adsManager = new NativeAdsManager(getApplicationContext(), AdIds.nativeAdId, 5);
        adsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                adScrollView = new NativeAdScrollView(getApplicationContext(), adsManager, NativeAdView.Type.HEIGHT_300);
                LinearLayout layout = (LinearLayout) findViewById(R.id.hscrollContainer);
                // If loading fails, onAdError does nothing and hscrollContainer stays empty.
                layout.addView(adScrollView);
            }

            @Override
            public void onAdError(AdError adError) {

            }
        });
        adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Same as the back icon: the main screen restarts as a cleared task instead of returning to
     * the previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Ralteza_MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    /**
     * Starts loading a full-screen ad as the screen opens; the listener shows it as soon as
     * loading finishes.
     */
    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd2(this);
        interstitialAd.setAdUnitId(AdIds.interstitialAdId);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdCallback() {
            @Override
            public void onAdLoaded() {
                showAdIfReady();
            }
        });
    }

    private void showAdIfReady() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Adds each file larger than 1024 bytes whose path contains .jpg, .png or .jpeg, walking the
     * listing from its last entry to its first. The test is a case-sensitive substring match on
     * the whole path, so photo.JPG is skipped while shot.jpg.tmp is kept. listFiles returns null
     * when the folder is missing or unreadable, and then nothing is added.
     */
    private void loadImages(File f) {
        // Fetch the files from the folder if exists
        File[] dirFiles = f.listFiles();

        if (dirFiles != null) {
            for (int i = dirFiles.length - 1; i >= 0; i--) {
                String filePath = dirFiles[i].toString();
                File file = new File(filePath);
                Log.d("" + file.length(), "" + file.length());
                // Files of 1024 bytes or less are only logged; a 0-byte or 800-byte file never
                // reaches the grid.
                if (file.length() <= 1024) {   /*
                                    Check for valid pictures not empty spaces*/
                    Log.e("Invalid Image", "Delete Image");
                } else {
                    if (file.toString().contains(".jpg") ||
                            file.toString().contains(".png") ||
                            file.toString().contains(".jpeg")) {
                        imagePaths.add(filePath);
                    }
                }
                System.out.println(filePath);
            }
        } else {
            System.out.println("Empty Folder");
        }
    }
}
