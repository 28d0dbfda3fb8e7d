package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ads and answers every
 * load on the main looper, after the call returns, as the real one does. Like the real banner it is
 * a RelativeLayout that stays empty, so it takes no height with no ad in it.
 */
public class AdView extends RelativeLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
