package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture laid over the whole frame and drawn through its own matrix. In edit mode it shows a
 * border and three handles at the picture's corners: delete (top left), bring to top (top right)
 * and scale-and-rotate (bottom right). Dragging the picture moves it; a touch on the picture of a
 * sticker that is not in edit asks the listener for edit. Touches off the picture and its handles
 * are not taken, so they reach the views beneath.
 */
public class StickerView extends View {
    private static final int NONE = 0, DRAG = 1, SCALE_ROTATE = 2;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float handleRadius;
    /**
     * placed keeps place() from re-centring a picture the user has moved; only a new bitmap clears
     * it.
     */
    private boolean inEdit, placed;
    private int mode = NONE;
    private float lastX, lastY;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        // 12 dp, e.g. 36 px at density 3.
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Placing has to wait until the view has a size, since centring needs its width and
        // height.
        place();
    }

    /** Centres the picture in the view, shrunk to fit within 80% of it when larger. */
    private void place() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Capped at 1 so small pictures are never enlarged: 1000x500 in 600x800 gives 0.8 * 0.6 =
        // 0.48, so 480x240 at (60, 280).
        float scale = Math.min(1f, 0.8f * Math.min((float) getWidth() / bitmap.getWidth(),
                (float) getHeight() / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate(Math.round((getWidth() - bitmap.getWidth() * scale) / 2),
                Math.round((getHeight() - bitmap.getHeight() * scale) / 2));
        placed = true;
    }

    /** The picture's corners on the view: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        // The corner order fixes the handles: 0 delete, 1 bring to top, 2 scale-and-rotate.
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        float[] c = corners();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        for (int i = 0; i < 8; i += 2) {
            // The modulo joins the last corner back to the first, closing the border.
            canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
        }
        paint.setStyle(Paint.Style.FILL);
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        // Only the first three corners get handles; the bottom left has none.
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawCircle(c[2 * i], c[2 * i + 1], handleRadius, paint);
        }
    }

    private boolean onHandle(float[] c, int corner, float x, float y) {
        // The touch target is 1.5 times the drawn radius, so handles are easier to hit.
        return Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= handleRadius * 1.5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles are tested before the picture, so a handle lying over the picture wins.
                // operationListener must be set before touches reach a sticker.
                if (inEdit && onHandle(c, 0, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (inEdit && onHandle(c, 1, x, y)) {
                    bringToFront();
                    operationListener.onTop(this);
                    return true;
                }
                if (inEdit && onHandle(c, 2, x, y)) {
                    mode = SCALE_ROTATE;
                } else {
                    // Mapping the touch back into bitmap coordinates makes the hit test follow
                    // rotation and scale.
                    Matrix inverse = new Matrix();
                    matrix.invert(inverse);
                    float[] p = {x, y};
                    inverse.mapPoints(p);
                    if (p[0] < 0 || p[1] < 0 || p[0] > bitmap.getWidth() || p[1] > bitmap.getHeight()) {
                        // Giving up the gesture lets the views beneath receive it.
                        return false;
                    }
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    mode = DRAG;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // Turns and stretches the picture about its centre so the handle follows the finger.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // The midpoint of opposite corners is the picture's centre even when it is
                    // turned; a finger going from 100 to 150 px from it scales by 1.5, and the
                    // change in angle is the turn.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    // Both steps pivot on the same centre, so the picture's centre stays put.
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        // Other actions are taken only while a drag or a scale-and-rotate is under way.
        return mode != NONE;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
