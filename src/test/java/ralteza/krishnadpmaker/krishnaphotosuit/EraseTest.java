package ralteza.krishnadpmaker.krishnaphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_EraseActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_FrameActivity;
import unnamed.EraseView;
import unnamed.ImageHolder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EraseTest {
    private Ralteza_EraseActivity erase;
    private ViewGroup rel;
    private Bitmap bmp;

    private void touch(int action, float x, float y) {
        // Events go to main_rel, whose child 0 is the backdrop and child 1 the EraseView.
        rel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // Undo and redo run through a worker thread that posts to the main thread: wait for the step.
    private void step(int id) throws InterruptedException {
        EraseView view = (EraseView) rel.getChildAt(1);
        Bitmap before = view.getFinalBitmap();
        erase.findViewById(id).performClick();
        boolean worker = id == R.id.iv_Undo || id == R.id.iv_Redo;
        // Waits up to 250 x 20 ms = 5 s, until getFinalBitmap returns a new object.
        for (int i = 0; worker && i < 250 && view.getFinalBitmap() == before; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        shadowOf(getMainLooper()).idle();
        bmp = view.getFinalBitmap();
    }

    private int alpha(int x, int y) {
        // The unsigned shift gives the alpha as 0..255.
        return bmp.getPixel(x, y) >>> 24;
    }

    @Test
    public void erasesRestoresUndoesAndSavesToFrame() throws Exception {
        Bitmap pic = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(pic);
        c.drawColor(0xff2040c0);
        Paint p = new Paint();
        // This differs from 0xff2040c0 by 16 in each of red, green and blue.
        p.setColor(0xff3050d0); // a lighter band of background, within the threshold
        c.drawRect(50, 0, 100, 100, p);
        p.setColor(0xffe02020); // the shape
        c.drawRect(30, 30, 70, 70, p);
        p.setColor(0xff2040c0); // background colour shut inside the shape
        // Auto clearing from outside cannot reach this square, which is enclosed by red.
        c.drawRect(45, 45, 55, 55, p);
        ImageHolder.bitmap = pic;

        Ralteza_FrameActivity frame = Robolectric.buildActivity(Ralteza_FrameActivity.class).setup().get();
        frame.findViewById(R.id.eraser).performClick();
        Intent open = shadowOf(frame).getNextStartedActivity();
        erase = Robolectric.buildActivity(Ralteza_EraseActivity.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        rel = erase.findViewById(R.id.main_rel);
        step(R.id.iv_Zoom);
        int s = bmp.getWidth(); // the picture fitted to the screen
        // (s/5, s/6) lies in the dark background, above and left of the shape's 30%..70% square.
        int bg = bmp.getPixel(s / 5, s / 6);

        // Zoom: the view takes no touch, so the drag moves the parent and erases nothing.
        touch(MotionEvent.ACTION_DOWN, s / 5, s / 2);
        touch(MotionEvent.ACTION_MOVE, s / 5 + 20, s / 2);
        touch(MotionEvent.ACTION_UP, s / 5 + 20, s / 2);
        // The parent moved the whole 20 px.
        assertEquals(20, rel.getTranslationX(), 0.01);
        assertEquals(255, alpha(s / 5, s / 2));

        // Manual, offset 100 (progress 400) and radius 20 (progress 10): the stroke clears around
        // the point 100 px above the finger, not the finger's own spot, and not beyond the radius.
        step(R.id.iv_Manual);
        ((SeekBar) erase.findViewById(R.id.offset_seekbar)).setProgress(400);
        ((SeekBar) erase.findViewById(R.id.radius_seekbar)).setProgress(10);
        int x = s / 5, y = s / 6;
        touch(MotionEvent.ACTION_DOWN, x, y + 100);
        touch(MotionEvent.ACTION_MOVE, x + 10, y + 100);
        touch(MotionEvent.ACTION_UP, x + 10, y + 100);
        assertEquals(0, alpha(x, y));
        // (x+10, y+18) is 18 px from the stroke's end (x+10, y), inside the radius of 20.
        assertEquals(0, alpha(x + 10, y + 18));
        // This point is 23 px from the stroke, past the radius of 20, so it is kept.
        assertEquals(255, alpha(x, y + 23));
        assertEquals(255, alpha(x - 23, y));
        assertEquals(255, alpha(x, y + 100));

        // Restore shows the green backdrop and brings the picture back under the brush.
        step(R.id.iv_Restore);
        assertEquals(View.VISIBLE, rel.getChildAt(0).getVisibility());
        touch(MotionEvent.ACTION_DOWN, x, y + 100);
        touch(MotionEvent.ACTION_UP, x, y + 100);
        // (x+25, y) is 25 px from the restore tap at (x, y), past the radius, so it stays erased.
        assertEquals(bg, bmp.getPixel(x, y));
        assertEquals(0, alpha(x + 25, y));
        step(R.id.iv_Undo);
        // Undo takes back the restore, and redo replays it.
        assertEquals(0, alpha(x, y));
        step(R.id.iv_Redo);
        assertEquals(bg, bmp.getPixel(x, y));

        // Auto: a tap on the background clears it all, both bands, and keeps the shape and what
        // it shuts in.
        step(R.id.iv_Auto);
        // With the offset of 100 the tap acts at (s/10, s/10), which is background.
        touch(MotionEvent.ACTION_DOWN, s / 10, s / 10 + 100);
        touch(MotionEvent.ACTION_UP, s / 10, s / 10 + 100);
        // (s-3, s-3) is in the lighter right band and (3, s-3) in the dark left band; both are
        // cleared.
        assertEquals(0, alpha(s - 3, s - 3));
        assertEquals(0, alpha(3, s - 3));
        // 35% lies inside the shape's 30%..70% square.
        assertEquals(0xffe02020, bmp.getPixel(s * 35 / 100, s * 35 / 100));
        // The centre is the enclosed square at 45%..55%, which is kept opaque.
        assertEquals(255, alpha(s / 2, s / 2));

        // Save hands the erased picture back; the frame screen shows it.
        step(R.id.iv_save);
        assertTrue(erase.isFinishing());
        // The frame screen shows the erased picture even with RESULT_CANCELED, as the assertions
        // below bear out.
        shadowOf(frame).receiveResult(open, Activity.RESULT_CANCELED, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) frame.findViewById(R.id.frame3)).getDrawable()).getBitmap();
        assertEquals(s, shown.getWidth());
        assertEquals(0, shown.getPixel(3, 3) >>> 24);
        // 38% lies in the red ring, between the shape's edge at 30% and the enclosed square at
        // 45%.
        assertEquals(0xffe02020, shown.getPixel(s * 38 / 100, s / 2));
    }
}
