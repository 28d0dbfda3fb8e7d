/*
 * Gathers the eleven ad identifiers as public string constants that other code reads. The field
 * names don't follow one naming pattern, so match a screen to its id by the value's text and not
 * by the field name.
 */
package unnamed;

/**
 * The ad placements the screens ask for. Each ad network account gives its own ids.
 */
public class AdIds {
    public static final String nativeAdPlacementId = "NATIVE_GRID_PLACEMENT_ID";
    public static final String nativeAdId = "NATIVE_ALBUM_PLACEMENT_ID";
    public static final String interstitialAdId = "ALBUM_INTERSTITIAL_UNIT_ID";
    public static final String bannerAdId = "CROP_BANNER_PLACEMENT_ID";
    public static final String bannerPlacementId = "FRAME_BANNER_PLACEMENT_ID";
    public static final String interstitialUnitId = "FRAME_INTERSTITIAL_UNIT_ID";
    public static final String INTERSTITIAL2_ID = "TEXT_INTERSTITIAL_UNIT_ID";
    public static final String INTERSTITIAL_ID = "EDITOR_INTERSTITIAL_PLACEMENT_ID";
    public static final String BANNER_ID = "EDITOR_BANNER_PLACEMENT_ID";
    public static final String interstitialId = "SHARE_INTERSTITIAL_PLACEMENT_ID";
    public static final String bannerId = "SHARE_BANNER_PLACEMENT_ID";
}
