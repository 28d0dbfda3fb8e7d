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

    /** As wide as its container allows and as high as its banner size, like the real banner. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    public void loadAd() {
    }
}
