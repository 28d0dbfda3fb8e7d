/*
 * A PointF that normalizes in place and gives the signed angle in degrees from one vector to
 * another; (1, 0) to (0, 1) gives 90. A zero vector normalizes to NaN components.
 */
package unnamed;

import android.graphics.PointF;

public class VectorPointF extends PointF {
    public static float angleBetween(VectorPointF vector1, VectorPointF vector2) {
        vector1.normalize();
        vector2.normalize();
        return (float) (57.29577951308232d * (Math.atan2(vector2.y, vector2.x)
                - Math.atan2(vector1.y, vector1.x)));
    }

    public void normalize() {
        float magnitude = (float) Math.sqrt((this.x * this.x) + (this.y * this.y));
        this.x /= magnitude;
        this.y /= magnitude;
    }
}
