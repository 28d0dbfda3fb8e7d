package unnamed;

import android.graphics.Bitmap;

public class BitmapUtils {
    /**
     * Scales the bitmap, keeping its proportions, to the largest size that fits in width by height.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio bounds both sides: 400x200 into 100x100 gives 0.25, so 100x50.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // At least 1 pixel per side, since a zero size is rejected.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
