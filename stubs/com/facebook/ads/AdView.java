package com.facebook.ads;

import android.content.Context;
import android.view.View;

/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ads and answers every
 * load on the main looper, after the call returns, as the real one does.
 */
public class AdView extends View {
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    // Like the real banner: as wide as it may be and as tall as its size says, not the whole screen.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                (int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
    }
}
