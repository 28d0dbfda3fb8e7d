/*
 * Tests the frame screen, which lays the ImageHolder photo under a chosen suit frame. touch()
 * builds events with one or more pointers and dispatches them through the activity, so the
 * screen's own hit-testing routes them. art() compares drawables by ConstantState, which drawables
 * loaded from the same resource share. The tests cover choosing frames from the thumbnail list and
 * with previous/next buttons and their end toasts, dragging and pinch-scaling the photo within its
 * limits, and handing off to the eraser and then the editor.
 */
package ralteza.krishnadpmaker.krishnaphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_EraseActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_FrameActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_PoliceSuitActivity;
import unnamed.ImageHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {
    /**
     * Built anew before each test.
     */
    private Ralteza_FrameActivity activity;

    @Before
    public void start() {
        // The activity reads this static holder on create, so it must be set before the build.
        ImageHolder.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ImageHolder.bitmap.eraseColor(Color.RED);
        // visible() gives the views window positions for getLocationInWindow.
        activity = Robolectric.buildActivity(Ralteza_FrameActivity.class).setup().visible().get();
    }

    // One event through the window; xy holds each finger's window x, y.
    private void touch(int action, float... xy) {
        // xy holds x, y pairs, so n is the finger count; an odd trailing value is dropped.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0..n-1 in argument order.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Arguments are downTime, eventTime, action, pointer count, properties, coords, metaState,
        // buttonState, x and y precision 1, then deviceId, edgeFlags, source and flags all 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private Object art(String name) {
        // The id is looked up by name so "frm"/"tfrm" plus a number can be built; an unknown name
        // gives id 0, and getDrawable then throws.
        return activity.getDrawable(activity.getResources().getIdentifier(name, "drawable",
                activity.getPackageName())).getConstantState();
    }

    private void assertFrame(int n) {
        assertSame(art("frm" + n), ((ImageView) activity.findViewById(R.id.frame2)).getDrawable().getConstantState());
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
    }

    @Test
    public void framesByTapAndByPrevNext() {
        ViewGroup list = activity.findViewById(R.id.select_list);
        // All 25 thumbnails are laid out as children.
        assertEquals(25, list.getChildCount());
        for (int i = 0; i < 25; i++) {
            assertSame(art("tfrm" + (i + 1)), ((ImageView) list.getChildAt(i).findViewById(R.id.overlay_img))
                    .getDrawable().getConstantState());
        }
        // The screen opens on frame 2.
        assertFrame(2);
        int[] at = new int[2];
        list.getChildAt(2).getLocationInWindow(at);
        // 35 px inside the thumbnail at index 2 selects frame 3, so thumbnail i shows frame i+1.
        touch(MotionEvent.ACTION_DOWN, at[0] + 35, at[1] + 35);
        touch(MotionEvent.ACTION_UP, at[0] + 35, at[1] + 35);
        assertFrame(3);

        // Two presses step back from 3 to 1; the next press stays at 1 and shows a toast.
        click(R.id.Keybord, 2);
        assertFrame(1);
        click(R.id.Keybord, 1);
        assertFrame(1);
        assertEquals("Please Select Next suit", ShadowToast.getTextOfLatestToast());
        // The forward button steps 1 to 2.
        click(R.id.iv_keyboard1, 1);
        assertFrame(2);

        // A drag scrolls the list to its end; a tap on the last thumbnail shows the last frame.
        list.getLocationInWindow(at);
        touch(MotionEvent.ACTION_DOWN, at[0] + 200, at[1] + 35);
        // Dragging 2200 px left scrolls well past the list's end.
        touch(MotionEvent.ACTION_MOVE, at[0] - 2000, at[1] + 35);
        touch(MotionEvent.ACTION_UP, at[0] - 2000, at[1] + 35);
        // 35 px in from the list's right edge lands on the last thumbnail.
        touch(MotionEvent.ACTION_DOWN, at[0] + list.getWidth() - 35, at[1] + 35);
        touch(MotionEvent.ACTION_UP, at[0] + list.getWidth() - 35, at[1] + 35);
        assertFrame(25);
        click(R.id.iv_keyboard1, 1);
        // Forward at frame 25 stays put and shows a toast.
        assertFrame(25);
        assertEquals("Please Select Previous suit", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoFollowsTheFingers() {
        View photo = activity.findViewById(R.id.frame3);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        // 50 px inside the photo's top left corner.
        float x = at[0] + 50, y = at[1] + 50;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 20);
        touch(MotionEvent.ACTION_MOVE, x + 60, y + 40);
        touch(MotionEvent.ACTION_UP, x + 60, y + 40);
        // Translation follows the total offset of the two moves: 60, 40.
        assertEquals(60, photo.getTranslationX(), 0.01);
        assertEquals(40, photo.getTranslationY(), 0.01);

        x += 60;
        y += 40;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // (1 << 8) puts pointer index 1 into the action, marking the second finger as the one
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), x, y, x + 20, y);
        touch(MotionEvent.ACTION_MOVE, x - 10, y, x + 30, y);
        // The fingers are 20 px apart at the second down; 40 px apart gives scale 2.
        assertEquals(2, photo.getScaleX(), 0.01);
        touch(MotionEvent.ACTION_MOVE, x - 60, y, x + 80, y);
        // 140 / 20 gives 7.
        assertEquals(7, photo.getScaleX(), 0.01);
        touch(MotionEvent.ACTION_MOVE, x - 200, y, x + 300, y);
        // 500 / 20 would give 25, but the scale is capped at 10.
        assertEquals(10, photo.getScaleX(), 0.01);
        touch(MotionEvent.ACTION_MOVE, x, y, x + 2, y);
        // 2 / 20 would give 0.1, but the scale is floored at 0.5 on both axes.
        assertEquals(0.5, photo.getScaleX(), 0.01);
        assertEquals(0.5, photo.getScaleY(), 0.01);
    }

    @Test
    public void doneHandsTheFramedPhotoToTheEditor() {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.eraser).performClick();
        // The eraser is started for a result with request code 1.
        ShadowActivity.IntentForResult erase = shadow.getNextStartedActivityForResult();
        assertEquals(Ralteza_EraseActivity.class.getName(), erase.intent.getComponent().getClassName());
        assertEquals(1, erase.requestCode);
        Bitmap erased = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        erased.eraseColor(Color.BLUE);
        // The erased picture comes back through this static field, not through the result intent,
        // which is null.
        Ralteza_FrameActivity.sharedBitmap = erased;
        shadow.receiveResult(erase.intent, Activity.RESULT_OK, null);
        ImageView photo = activity.findViewById(R.id.frame3);
        assertSame(erased, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // Done crops the framed photo into ImageHolder and opens the editor.
        activity.findViewById(R.id.iv_don).performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(Ralteza_PoliceSuitActivity.class.getName(), next.getComponent().getClassName());
        // Cropped to its visible pixels: from the photo's top edge down to the frame's bottom.
        View frame = activity.findViewById(R.id.main_frame);
        Bitmap out = ImageHolder.bitmap;
        assertEquals(frame.getWidth(), out.getWidth());
        // The height runs from the photo's top edge to the frame's bottom.
        assertEquals(frame.getHeight() - photo.getTop(), out.getHeight());
        // Row 0 of the output is the photo's top row, so it is blue.
        assertEquals(Color.BLUE, out.getPixel(photo.getLeft() + 50, 0));
        int suit = BitmapFactory.decodeResource(activity.getResources(), R.drawable.frm2).getPixel(60, 150);
        assertEquals(suit, out.getPixel(photo.getLeft() + 50, out.getHeight() - 1));
        // 0 means fully transparent: the top left corner lies outside both the photo and the frame
        // art.
        assertEquals(0, out.getPixel(0, 0));
    }
}
