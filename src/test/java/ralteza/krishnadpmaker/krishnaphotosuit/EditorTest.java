/*
 * Exercises the suit editor screen. start() seeds ImageHolder.bitmap with a flat 200x100 photo
 * before the activity is built. Helpers press buttons, pick list items, drag on views and render
 * main_frame into a bitmap to read pixels. Colour checks compare screen pixels with decoded
 * drawable resources at fixed points, so changes to art or layout move the asserted coordinates.
 * Each input helper idles the main looper 50 ms afterwards so posted work lands before the next
 * assertion.
 */
package ralteza.krishnadpmaker.krishnaphotosuit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_PoliceSuitActivity;
import unnamed.ColorWheelView;
import unnamed.FontProvider;
import unnamed.ImageHolder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * An opaque flat colour, so any uncovered photo pixel equals it exactly.
     */
    static final int PHOTO = 0xFF336699;
    /**
     * These three fields are set by start(), which each test must call first.
     */
    Ralteza_PoliceSuitActivity a;
    ViewGroup frame;
    View root;

    void start() {
        // The activity reads this static holder when it is created, so it must be filled before
        // the build.
        ImageHolder.bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        ImageHolder.bitmap.eraseColor(PHOTO);
        a = Robolectric.buildActivity(Ralteza_PoliceSuitActivity.class).setup().get();
        frame = a.findViewById(R.id.main_frame);
        root = a.getWindow().getDecorView();
    }

    static void idle() {
        // idleFor advances the looper's clock, so messages posted with a delay of up to 50 ms also
        // run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void touch(View v, int action, float x, float y) {
        // obtain(downTime, eventTime, action, x, y, metaState); the event is recycled after
        // dispatch because nothing keeps it.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * A zero dx and dy make this a tap at (x, y).
     */
    static void drag(View v, float x, float y, float dx, float dy) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
        idle();
    }

    /** Taps item i of a HorizontalListView; returns the count of its items. */
    static int pick(View root, int listId, int i) {
        // Idling first lets the list lay out its children so getChildAt finds them.
        idle();
        AdapterView<?> list = root.findViewById(listId);
        // getChildAt counts laid-out children, which matches the adapter position only while the
        // list has not scrolled.
        View item = list.getChildAt(i);
        // x is the item's horizontal centre and y is half the item's height, both in the list's
        // own coordinates.
        drag(list, item.getLeft() + item.getWidth() / 2f, item.getHeight() / 2f, 0, 0);
        return list.getAdapter().getCount();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** main_frame as drawn on screen. */
    Bitmap shot() {
        // Drawing the frame catches every child with its translation as on screen; it needs a
        // laid-out frame, since createBitmap rejects a zero width or height.
        Bitmap b = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(b));
        return b;
    }

    int px(float x, float y) {
        // Coordinates are truncated to whole pixels, and the frame is re-rendered on every call.
        return shot().getPixel((int) x, (int) y);
    }

    int res(int id, int x, int y) {
        // Decoded with the resources' density scaling, so x and y refer to the decoded bitmap.
        return BitmapFactory.decodeResource(a.getResources(), id).getPixel(x, y);
    }

    float cx() {
        return frame.getWidth() / 2f;
    }

    float cy() {
        return frame.getHeight() / 2f;
    }

    /** Picks the wheel's colour at its rim on the given side and presses ok. */
    static void pickColour(boolean right) {
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The wheel sits somewhere inside the dialog's views, so it is found by type rather than
        // by id.
        View wheel = find(d.getWindow().getDecorView(), ColorWheelView.class);
        // The right rim gives red and the left rim cyan (see the later checks); x equal to the
        // width is one past the last pixel.
        drag(wheel, right ? wheel.getWidth() : 0, wheel.getHeight() / 2f, 0, 0);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A depth-first search that returns the first match in child order, or null if there is none.
     */
    static View find(View v, Class<?> c) {
        if (c.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Counts only exact matches, so blended edge pixels are left out.
     */
    int count(int colour) {
        Bitmap b = shot();
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == colour) n++;
        return n;
    }

    @Test
    public void decorateThePhoto() {
        start();
        assertEquals(PHOTO, px(cx(), cy()));

        click(R.id.bg);
        // There are 25 backgrounds; the first one covers the frame's top left corner.
        assertEquals(25, pick(root, R.id.framelist, 0));
        assertEquals(res(R.drawable.bg1, 0, 0), px(2, 2));

        click(R.id.color);
        // The right rim's red replaces the background picture.
        pickColour(true);
        assertEquals(Color.RED, px(2, 2));

        click(R.id.overlay);
        // Index 1 is the first overlay; index 0 removes it (see overlayNoneFirstAndOpacity).
        assertEquals(21, pick(root, R.id.fmoverlay, 1));
        int overlay = res(R.drawable.ob_1, 60, 60);
        assertEquals(overlay, px(cx(), cy()));

        click(R.id.sticker);
        assertEquals(34, pick(root, R.id.fmsticker, 0));
        int st1 = res(R.drawable.st1, 32, 32);
        assertEquals(st1, px(cx(), cy()));
        // Moving the sticker 100 px left uncovers the overlay at the centre, so the sticker was
        // drawn above it.
        drag(frame, cx(), cy(), -100, 0);
        assertEquals(overlay, px(cx(), cy()));
        assertEquals(st1, px(cx() - 100, cy()));

        pick(root, R.id.fmsticker, 1);
        assertEquals(res(R.drawable.st2, 32, 32), px(cx(), cy()));
        // Its delete handle sits on the picture's top left corner.
        drag(frame, cx() - 32, cy() - 32, 0, 0);
        // Four children remain: the second sticker is gone and the first stays.
        assertEquals(overlay, px(cx(), cy()));
        assertEquals(4, frame.getChildCount());

        click(R.id.text);
        // The latest dialog is the text editor that the text button opened.
        Dialog text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.ET_text)).setText("Hi");
        TextView tv = text.findViewById(R.id.tv_final);
        assertEquals("Hi", tv.getText().toString());
        text.findViewById(R.id.ll_textStyle).performClick();
        // Eleven fonts; index 4 is the fifth, matching getFont5.
        assertEquals(11, pick(text.getWindow().getDecorView(), R.id.hlistFont, 4));
        assertEquals(FontProvider.getFont5(a), tv.getTypeface());
        text.findViewById(R.id.ll_textColor).performClick();
        pickColour(false);
        assertEquals(Color.CYAN, tv.getCurrentTextColor());
        // Until done, the colour shows only in the dialog's preview, not on the frame.
        assertEquals(0, count(Color.CYAN));
        text.findViewById(R.id.iv_done).performClick();
        idle();
        assertEquals(5, frame.getChildCount());
        // Done adds the text as a fifth child, drawn in cyan.
        assertTrue(count(Color.CYAN) > 20);
    }

    @Test
    public void oneStickerInEditAndTouchesOffStickersPassOn() {
        start();
        click(R.id.sticker);
        pick(root, R.id.fmsticker, 0);
        // The first sticker moves 100 px up and left, to centre (cx-100, cy-100).
        drag(frame, cx(), cy(), -100, -100);
        // The frame holds three children before any sticker, so index 3 is the first sticker.
        View first = frame.getChildAt(3);
        // Adding the second sticker puts it in edit and takes the first out of edit.
        pick(root, R.id.fmsticker, 1);
        // The delete handle (red) shows at the top left of the sticker in edit only.
        assertNotEquals(Color.RED, px(cx() - 138, cy() - 138));
        assertEquals(Color.RED, px(cx() - 38, cy() - 38));
        // A tap on the first sticker moves edit, and its handle, back to it.
        drag(frame, cx() - 100, cy() - 100, 0, 0);
        assertEquals(Color.RED, px(cx() - 138, cy() - 138));
        assertNotEquals(Color.RED, px(cx() - 38, cy() - 38));

        // The top handle (top right) brings the first sticker above the second.
        drag(frame, cx() - 68, cy() - 132, 0, 0);
        // The last child is drawn on top.
        assertEquals(first, frame.getChildAt(frame.getChildCount() - 1));
        // The corner handle turns the diamond 45 degrees and grows it by the square root of 2.
        int st1 = res(R.drawable.st1, 32, 32);
        // (cx-75, cy-75) is offset (25,25) from the first sticker's centre.
        assertNotEquals(st1, px(cx() - 75, cy() - 75));
        // The handle goes from (32,32) to (0,64) relative to the centre: the angle turns 45
        // degrees and the length grows from 45.25 to 64, a factor of 1.414.
        drag(frame, cx() - 68, cy() - 68, -32, 32);
        assertEquals(st1, px(cx() - 75, cy() - 75));

        // A drag on the photo off both stickers moves the photo.
        View photo = a.findViewById(R.id.image);
        // (cx+80, cy+20) is clear of both stickers, so the drag reaches the photo and moves it 10
        // px.
        drag(frame, cx() + 80, cy() + 20, 10, 0);
        assertEquals(10, photo.getTranslationX(), 0.5);
        // Still five children: nothing was added or removed.
        assertEquals(5, frame.getChildCount());
    }

    @Test
    public void overlayNoneFirstAndOpacity() {
        start();
        click(R.id.overlay);
        pick(root, R.id.fmoverlay, 1);
        int o = res(R.drawable.ob_1, 60, 60);
        assertEquals(o, px(cx(), cy()));
        SeekBar bar = a.findViewById(R.id.overlay_seekbar);
        // The slider's far end gives the overlay an alpha of 100 / 650.
        drag(bar, bar.getWidth(), bar.getHeight() / 2f, 0, 0);
        assertEquals(100, bar.getProgress());
        int p = px(cx(), cy());
        // k is about 0.154; with photo red 0x33 (51), the expected red is o_red*0.154 + 51*0.846,
        // allowing 2 either way.
        float k = 100 / 650f;
        assertEquals(Color.red(o) * k + Color.red(PHOTO) * (1 - k), Color.red(p), 2);
        assertEquals(Color.green(o) * k + Color.green(PHOTO) * (1 - k), Color.green(p), 2);
        // Index 0 removes the overlay, leaving the bare photo.
        pick(root, R.id.fmoverlay, 0);
        assertEquals(PHOTO, px(cx(), cy()));
    }

    @Test
    public void textColourNeedsTextAndClearsStyles() {
        start();
        click(R.id.text);
        Dialog text = ShadowDialog.getLatestDialog();
        text.findViewById(R.id.ll_textColor).performClick();
        assertEquals("Text Is Not Found, Please Insert Text First.", ShadowToast.getTextOfLatestToast());
        // No colour wheel dialog was opened.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Done with no text adds a sticker with no picture: nothing shows.
        text.findViewById(R.id.iv_done).performClick();
        idle();
        // The three starting children plus the empty text sticker.
        assertEquals(4, frame.getChildCount());
        assertEquals(PHOTO, px(cx(), cy()));

        click(R.id.text);
        text = ShadowDialog.getLatestDialog();
        ((EditText) text.findViewById(R.id.ET_text)).setText("Hi");
        // Idling lets the preview pick up the typed text.
        idle();
        TextView tv = text.findViewById(R.id.tv_final);
        text.findViewById(R.id.ll_textGradient).performClick();
        // A gradient shows as a shader on the preview's paint.
        assertNotNull(tv.getPaint().getShader());
        text.findViewById(R.id.ll_textFormat).performClick();
        text.findViewById(R.id.rb_emboss).performClick();
        // Emboss shows as a mask filter on the paint.
        assertNotNull(tv.getPaint().getMaskFilter());
        text.findViewById(R.id.ll_textColor).performClick();
        pickColour(false);
        // Picking a plain colour clears both the gradient shader and the emboss filter.
        assertNull(tv.getPaint().getShader());
        assertNull(tv.getPaint().getMaskFilter());
        assertEquals(Color.CYAN, tv.getCurrentTextColor());
    }
}
