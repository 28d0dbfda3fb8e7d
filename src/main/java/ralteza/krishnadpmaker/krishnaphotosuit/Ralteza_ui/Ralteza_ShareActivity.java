/*
 * The final screen after an image is made. It shows the picture at ImageHolder.finalImagePath and
 * its path text, with buttons to go back, go home, open the album, or share the file with a chosen
 * app or through a chooser. It also places a banner ad and, about three seconds after creation,
 * loads an interstitial ad that shows itself once ready. The activity is its own click listener
 * for every button; only the image has its own listener, which opens a full-screen preview dialog.
 * onDestroy clears pending handler work and destroys the banner.
 */
package ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_splash.Ralteza_MainActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.R;

import unnamed.AdIds;
import unnamed.ImageHolder;
import android.support.v7.app.AppCompatActivity;

public class Ralteza_ShareActivity extends AppCompatActivity implements View.OnClickListener
{
    private ImageView backSaveButton;
    ImageView homeButton;
    TextView albumText;
    private ImageView finalImage;
    TextView pathText;
    private ImageView whatsappButton;
    private ImageView facebookButton;
    private ImageView instagramButton;
    private ImageView moreButton;
    Intent shareIntent;
    private AdView adView;
    /**
     * Created on the UI thread in onCreate, so a runnable posted to it runs on that thread even
     * when posted from another thread.
     */
    private Handler handler;
    LinearLayout bannerContainer;

    /**
     * Loads an interstitial ad and shows it once it has loaded.
     */
    private void showInterstitialAd()
    {
        // Builds a new ad object on each call, held only by this method and its listener, and
        // shows it as soon as it loads. Load errors are ignored and nothing is shown.
        final InterstitialAd interstitialAd = new InterstitialAd(this, AdIds.interstitialId);

        interstitialAd.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onAdLoaded(Ad ad)
            {
                if (interstitialAd.isAdLoaded())
                {
                    interstitialAd.show();
                }

            }
            @Override
            public void onError(Ad ad, AdError adError) {

            }
            @Override
            public void onAdClicked(Ad ad) {

            }
            @Override
            public void onLoggingImpression(Ad ad) {

            }
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }
    private void loadBannerAd()
    {
        // bannerContainer must already be found, which is why onCreate runs initViews before this
        // method.
        adView = new AdView(this, AdIds.bannerId, AdSize.BANNER_HEIGHT_90);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onDestroy()
    {
        // The delayed interstitial is dropped once the screen is gone.
        handler.removeCallbacksAndMessages(null);
        // adView is set in loadBannerAd during onCreate, so it exists by the time the screen is
        // destroyed.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralteza_share);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The order matters: initViews finds bannerContainer, loadBannerAd adds the banner to it,
        // and the handler has to exist before the thread below uses it.
        initViews();
        loadBannerAd();
        handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {

                // The thread only posts the work. The 3000 ms wait and the ad call run on the UI
                // thread's looper, and onDestroy removes them if the screen closes first.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showInterstitialAd();
                    }
                }, 3000);
            }
        };
        Thread t = new Thread(runnable);
        t.setName("AdThread");
        t.start();

    }

    private void initViews()
    {
        homeButton = (ImageView) findViewById(R.id.Iv_home);
        bannerContainer=(LinearLayout)findViewById(R.id.banner_container);
        homeButton.setOnClickListener(this);
        finalImage = (ImageView) findViewById(R.id.finalimg);
        // The stored path is parsed as a Uri for display. The preview dialog and all the shares
        // use the same path.
        finalImage.setImageURI(Uri.parse(ImageHolder.finalImagePath));
        backSaveButton = (ImageView) findViewById(R.id.Iv_back_save);
        backSaveButton.setOnClickListener(this);
        finalImage.setOnClickListener(new View.OnClickListener()
        {


            @Override
            public void onClick(View view)
            {
                final Dialog dialog = new Dialog(Ralteza_ShareActivity.this, android.R.style.Theme_Translucent);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Multiplying by 1.0 keeps the full size, so a 1080x1920 screen gives a 1080x1920
                // dialog.
                int height = (int) (metrics.heightPixels * 1.0);
                int width = (int) (metrics.widthPixels * 1.0);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_ralteza_fullscreenview);
                dialog.getWindow().setLayout(width, height);
                dialog.setCanceledOnTouchOutside(true);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.iv_image);
                imageView.setImageURI(Uri.parse(ImageHolder.finalImagePath));
                dialog.show();
            }

        });
        pathText = (TextView) findViewById(R.id.tvFinalImagePath);
        pathText.setText(ImageHolder.finalImagePath);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        whatsappButton.setOnClickListener(this);
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        facebookButton.setOnClickListener(this);
        instagramButton = (ImageView) findViewById(R.id.iv_instragram);
        instagramButton.setOnClickListener(this);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(this);
        homeButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink));

        albumText = (TextView) findViewById(R.id.iv_clickAlbum);
        albumText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // The share intent is rebuilt on every click, including the navigation buttons, but only
        // the app-specific cases use it.
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        String appName = getResources().getString(R.string.app_name);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "" + appName);
        // Uri.fromFile yields a file Uri for the final image path.
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageHolder.finalImagePath)));
        switch (v.getId()) {
            // finish current activity
            case R.id.Iv_back_save:
                finish();
                break;

            // start home activity
            case R.id.Iv_home:
                startActivity(new Intent(this, Ralteza_MainActivity.class));
                break;

            // AlbumActivity
            case R.id.iv_clickAlbum:
                startActivity(new Intent(this, Ralteza_AlbumActivity.class));
                break;

            // start Facebook Share
            case R.id.iv_facebook:
                // setPackage limits the intent to one app. startActivity throws when that app is
                // absent, and the catch turns this into a toast.
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e1) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            // start Instagram Share
            case R.id.iv_instragram:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e1) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            // start More Share
            case R.id.iv_more:
                // Uses its own intent inside a chooser, so any app that accepts images can be
                // picked.
                Intent moreIntent = new Intent(Intent.ACTION_SEND);
                moreIntent.setType("image/*");
                moreIntent.putExtra(Intent.EXTRA_TEXT, "" + getResources().getString(R.string.app_name));
                moreIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ImageHolder.finalImagePath)));
                startActivity(Intent.createChooser(moreIntent, "Share Image using"));
                break;

            // start WhatsApp Share
            case R.id.iv_whatsapp:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e1) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
   @Override
   protected void onResume() {

       // No extra work on resume beyond the base class.
       super.onResume();
   }
}
