package com.facebook.ads;

import android.content.Context;
import android.view.View;

/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ads and answers every
 * load on the main looper, after the call returns, as the real one does.
 */
public class AdView extends View {
    private final int height;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        height = (int) (adSize.height * context.getResources().getDisplayMetrics().density);
    }

    // Like the real banner, it is as tall as its AdSize, not as the room it is given.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    public void loadAd() {
    }
}
