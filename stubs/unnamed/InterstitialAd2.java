package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in for the second ad network's SDK, which is not rebuilt here: it shows no ads and answers
 * every load on the main looper, after the call returns, as the real one does.
 */
public class InterstitialAd2 {
    private AdCallback listener;
    private boolean loaded;

    public InterstitialAd2(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdCallback listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows nothing; the ad is used up. */
    public void show() {
        loaded = false;
    }
}
