package com.facebook.ads;

/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: it shows no ads and answers every
 * load on the main looper, after the call returns, as the real one does.
 */
public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }
}
