package unnamed;

import android.graphics.Bitmap;

/**
 * Hands pictures and the saved file's path from one screen to the next.
 */
public class ImageHolder {
    // The picture being worked on: the cut-out from Crop, then the framed photo from Frame.
    public static Bitmap bitmap;
    // The editor's captured creation, as saved.
    public static Bitmap capturedBitmap;
    // Where the editor saved the creation; the share screen shows and sends this file.
    public static String finalImagePath;
}
