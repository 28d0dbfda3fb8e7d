package android.app.wallpaper;

/*
 * Stand-in for the SDK 36 framework class that Robolectric's ShadowWallpaperManager names in its
 * methods. The SDK 35 framework run here lacks it, and without it WallpaperManager can't be loaded
 * (the idea pager's wallpaper button). Nothing makes one on SDK 35.
 */
public final class WallpaperDescription {
}
