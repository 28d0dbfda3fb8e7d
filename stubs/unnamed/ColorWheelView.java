package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/*
 * Stand-in for the colour picker library's wheel, which the registry does not serve: the hue goes
 * round the wheel by angle (red at the right, as the sweep starts), the saturation grows from white
 * at the centre to full at the rim. CIRCLE draws it smooth; FLOWER draws it as rings of dots,
 * density rings deep. A touch picks the colour under the finger and tells the listener.
 */
public class ColorWheelView extends View {
    public enum WheelType {
        FLOWER, CIRCLE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final WheelType wheelType;
    private final int density;
    private final ColorSelectedListener listener;

    public ColorWheelView(Context context, WheelType wheelType, int density, ColorSelectedListener listener) {
        super(context);
        this.wheelType = wheelType;
        this.density = Math.max(1, density);
        this.listener = listener;
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    /** The colour at (x, y) on the view, or 0 when the point lies outside the wheel. */
    private int colorAt(float x, float y) {
        float dx = x - getWidth() / 2f, dy = y - getHeight() / 2f;
        float r = (float) Math.hypot(dx, dy) / radius();
        if (r > 1) {
            return 0;
        }
        float hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
        return Color.HSVToColor(new float[]{hue, r, 1});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = radius();
        if (radius <= 0) {
            return;
        }
        if (wheelType == WheelType.CIRCLE) {
            Shader hues = new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                    Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null);
            Shader white = new RadialGradient(cx, cy, radius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
            paint.setShader(new ComposeShader(hues, white, PorterDuff.Mode.SRC_OVER));
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setShader(null);
            return;
        }
        float step = radius / density;
        for (int ring = 0; ring <= density; ring++) {
            int dots = Math.max(1, 6 * ring);
            for (int i = 0; i < dots; i++) {
                double angle = 2 * Math.PI * i / dots;
                float x = cx + (float) (ring * step * Math.cos(angle)), y = cy + (float) (ring * step * Math.sin(angle));
                paint.setColor(colorAt(x, y));
                canvas.drawCircle(x, y, step / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int color = colorAt(event.getX(), event.getY());
        if (color != 0 && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            listener.onColorSelected(color);
        }
        return true;
    }
}
