/*
 * Keeps two bitmaps, the original and a mutable working copy, which is shown, edited and returned.
 * onTouchEvent acts only when erasing is on and the mode is 1, 2 or 4. Manual and restore paint a
 * round brush along the finger's path, while auto clears a region at the point where the finger
 * lifts. Before each edit the copy is pushed onto undoStack and redoStack is emptied. undo and
 * redo trade whole bitmaps between the stacks and the display. setImageBitmap must run before any
 * touch.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;

/**
 * Shows a mutable copy of the bitmap it is given and erases it under the finger. Modes: 0 none
 * (touches pass to the parent), 1 manual erase, 2 auto (a tap clears the connected area of like
 * colours), 4 restore the original pixels, 5 show only. The brush works offset pixels above the
 * finger, where a marker is drawn. Each stroke or tap can be undone and redone.
 */
public class EraseView extends ImageView {
    /**
     * Source of the pixels that restore mode paints back.
     */
    private Bitmap original;
    private Bitmap bitmap;
    private int mode;
    private boolean eraseEnabled;
    /**
     * Half the brush stroke width.
     */
    private int radius = 10;
    /**
     * Pixels taken off each touch's y, so the brush works above the finger.
     */
    private int offset;
    /**
     * Largest difference allowed in each 0–255 channel for auto mode to clear a pixel.
     */
    private int threshold = 30;
    /**
     * Each entry is a full ARGB_8888 copy, and nothing here limits how many are kept.
     */
    private ArrayDeque<Bitmap> undoStack = new ArrayDeque<>();
    private ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();
    private Canvas canvas;
    private Paint brush = new Paint();
    private Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean touching;

    public EraseView(Context context) {
        super(context);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(2);
        marker.setColor(Color.RED);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.original = bitmap;
        this.undoStack.clear();
        this.redoStack.clear();
        // Edits go to a copy, so the original stays unchanged for restore.
        show(bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    private void show(Bitmap bitmap) {
        this.bitmap = bitmap;
        // One bitmap pixel per view pixel, so touch points are picture points.
        bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
        super.setImageBitmap(bitmap);
    }

    public void setMODE(int mode) {
        this.mode = mode;
    }

    public void setEraseEnabled(boolean enabled) {
        this.eraseEnabled = enabled;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in other modes or when disabled lets the parent have the touch.
        if (!eraseEnabled || (mode != 1 && mode != 2 && mode != 4))
            return false;
        // For example, with offset 100 a finger at y 400 works at y 300.
        float x = event.getX(), y = event.getY() - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                if (mode != 2) {
                    // The copy is taken before the first dab, so one undo reverts the whole
                    // stroke.
                    saveStep();
                    // A new Canvas each stroke, because undo and redo replace the bitmap object.
                    canvas = new Canvas(bitmap);
                    if (mode == 1) {
                        brush.setShader(null);
                        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    } else {
                        // With SRC, the shader puts each original pixel back at its own position.
                        brush.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
                    }
                    brush.setStrokeWidth(radius * 2);
                    canvas.drawPoint(x, y, brush);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode != 2)
                    canvas.drawLine(lastX, lastY, x, y, brush);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Auto acts on lift or cancel, and only for a point inside the bitmap.
                if (mode == 2 && x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight()) {
                    saveStep();
                    floodClear((int) x, (int) y);
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private void saveStep() {
        undoStack.push(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        redoStack.clear();
    }

    /**
     * Clears every pixel joined to (x, y) whose channels each lie within threshold of its colour.
     */
    private void floodClear(int x, int y) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Each neighbour is compared with this seed colour, not with the pixel it was reached
        // from.
        int seed = pixels[y * w + x];
        boolean[] seen = new boolean[w * h];
        // Each pixel is pushed at most once, as seen guards it, so w*h slots are enough.
        int[] stack = new int[w * h];
        int top = 0;
        stack[top++] = y * w + x;
        seen[y * w + x] = true;
        while (top > 0) {
            int p = stack[--top];
            // Cleared pixels become 0, which is fully transparent.
            pixels[p] = 0;
            int px = p % w;
            // The left and right steps are blocked at row edges to stop wrapping; the up and down
            // steps are range-checked below.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int n : next) {
                if (n >= 0 && n < w * h && !seen[n] && near(pixels[n], seed)) {
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private boolean near(int a, int b) {
        // Checks all four 8-bit channels, alpha included: with threshold 30, a red difference of
        // 40 fails.
        for (int shift = 0; shift < 32; shift += 8)
            if (Math.abs(((a >> shift) & 255) - ((b >> shift) & 255)) > threshold)
                return false;
        return true;
    }

    public void undo() {
        if (!undoStack.isEmpty()) {
            // The shown bitmap goes onto redo, and the latest snapshot takes its place.
            redoStack.push(bitmap);
            show(undoStack.pop());
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.push(bitmap);
            show(redoStack.pop());
        }
    }

    public Bitmap getFinalBitmap() {
        // The working bitmap itself, so any later edit changes what the caller holds.
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            // Joins the brush point down to the finger.
            canvas.drawLine(lastX, lastY, lastX, lastY + offset, marker);
            // Auto shows a fixed 5 px ring; the other modes show the brush radius.
            canvas.drawCircle(lastX, lastY, mode == 2 ? 5 : radius, marker);
        }
    }
}
