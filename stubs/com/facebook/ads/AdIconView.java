package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ads and answers every
 * load on the main looper, after the call returns, as the real one does.
 */
public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
