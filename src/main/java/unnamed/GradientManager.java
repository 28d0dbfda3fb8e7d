package unnamed;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Makes the text editor's three gradients, each spread over a box of the given size.
 */
public class GradientManager {
    /**
     * Read on every call, so each shader spans the box as it is when that shader is made.
     */
    private final Point size;

    public GradientManager(Context context, Point size) {
        this.size = size;
    }

    /** Red through yellow to green, left to right. */
    public Shader firstShader() {
        return new LinearGradient(0, 0, size.x, 0,
                new int[]{0xFFE53935, 0xFFFFEB3B, 0xFF43A047}, null, Shader.TileMode.CLAMP);
    }

    /** Blue to pink, top to bottom. */
    public Shader secondShader() {
        return new LinearGradient(0, 0, 0, size.y, 0xFF1E88E5, 0xFFD81B60, Shader.TileMode.CLAMP);
    }

    /** White at the centre to purple at the edge. */
    public Shader thirdShader() {
        // The radius is half the larger side, at least 1 because a radial gradient needs a
        // positive radius: 300x200 gives 150 about (150, 100).
        return new RadialGradient(size.x / 2f, size.y / 2f, Math.max(1, Math.max(size.x, size.y) / 2f),
                0xFFFFFFFF, 0xFF8E24AA, Shader.TileMode.CLAMP);
    }
}
