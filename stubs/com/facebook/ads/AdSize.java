package com.facebook.ads;

/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ads and answers every
 * load on the main looper, after the call returns, as the real one does.
 */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /** Height of the banner in dp; the width follows its container. */
    public int getHeight() {
        return height;
    }
}
