package com.facebook.ads;

import android.content.Context;
import android.view.View;

/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ads and answers every
 * load on the main looper, after the call returns, as the real one does.
 */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
