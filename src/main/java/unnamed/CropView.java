package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture at its own size, so a touch's x and y are the picture's pixels, and lets the
 * finger trace a shape over it. The trace is drawn as it goes and its points are kept in the
 * static {@link #points} list. Lifting the finger closes the trace: the list then ends on its first
 * point again. A trace of fewer than three points is dropped.
 * <p>
 * Once the trace is closed, a tap inside the shape keeps the inside ({@link #getMode()} true, the
 * default) and a tap outside it keeps the outside (false). A new CropView starts a new trace and
 * keeps the inside again.
 */
public class CropView extends View {
    /**
     * Static so the next screen can read the trace after this view is gone; each new CropView
     * replaces the list.
     */
    public static List<PointF> points = new ArrayList<>();
    private static boolean mode = true;

    private final Bitmap bitmap;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean closed;

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        // Resetting the list and mode here keeps an earlier trace out of a new crop.
        points = new ArrayList<>();
        mode = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.WHITE);
    }

    public static boolean getMode() {
        return mode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures to the bitmap's own size whatever the parent allows, so touch coordinates equal
        // bitmap pixels.
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Once closed, the trace no longer changes; only a lifted finger chooses inside or
        // outside.
        if (closed) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                Region shape = new Region();
                // The clip is the path's bounds widened by one pixel to the right and bottom so
                // edge pixels count; a tap outside the bounds is outside the shape.
                shape.setPath(path, new Region((int) bounds.left, (int) bounds.top,
                        (int) bounds.right + 1, (int) bounds.bottom + 1));
                mode = shape.contains((int) x, (int) y);
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                points.add(new PointF(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                points.add(new PointF(x, y));
                break;
            case MotionEvent.ACTION_UP:
                // Fewer than three points enclose no area, so the trace is dropped and the next
                // touch starts over.
                if (points.size() < 3) {
                    path.reset();
                    points.clear();
                } else {
                    path.close();
                    // Repeating the first point lets readers of points treat the list as a closed
                    // polygon.
                    points.add(new PointF(points.get(0).x, points.get(0).y));
                    closed = true;
                }
                break;
        }
        invalidate();
        return true;
    }
}
