/*
 * Checks the tracing crop screen. A two-colour picture is written to the cache dir and handed over
 * by URI string. Touches go to the top-most child of the crop container to trace a closed shape.
 * Done's result is read from the static ImageHolder.bitmap and the next started activity. The
 * tests also cover a picture that cannot be opened, done pressed with nothing traced, and a tap
 * outside the shape after tracing, which flips the result to keep the outside.
 */
package ralteza.krishnadpmaker.krishnaphotosuit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_CropActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_FrameActivity;
import unnamed.CropView;
import unnamed.ImageHolder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    // A 300x300 picture (kept at that size on the 320x470 screen): red left half, blue right half.
    private Ralteza_CropActivity open() throws Exception {
        // The whole picture is blue first, then the clipped drawColor paints only x 0..149 red;
        // drawing red before the erase would leave it all blue.
        Bitmap pic = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.BLUE);
        Canvas c = new Canvas(pic);
        // Without this clip drawColor would fill the whole canvas red and no blue half would
        // remain.
        c.clipRect(0, 0, 150, 300);
        c.drawColor(Color.RED);
        // PNG at quality 100 is lossless, so the decoded colours are exact, which the exact RGB
        // match in mostly() relies on.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent i = new Intent().putExtra("uri_img", Uri.fromFile(f).toString());
        // visible() attaches the window so the crop views are laid out with real sizes before any
        // touch arrives.
        return Robolectric.buildActivity(Ralteza_CropActivity.class, i).setup().visible().get();
    }

    private void touch(Ralteza_CropActivity a, int action, float x, float y) {
        // Touches go to the last child; after done the container is expected to hold a single
        // child, so this picks up the fresh CropView each time.
        ViewGroup crop = a.findViewById(R.id.crop_it);
        crop.getChildAt(crop.getChildCount() - 1).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // A diamond around (75,150), inside the red half.
    private void trace(Ralteza_CropActivity a) {
        // Corners top (75,60), right (135,150), bottom (75,240), left (15,150); x never passes
        // 135, below the red half's edge at 150, and the up at the left corner closes the loop.
        touch(a, MotionEvent.ACTION_DOWN, 75, 60);
        touch(a, MotionEvent.ACTION_MOVE, 135, 150);
        touch(a, MotionEvent.ACTION_MOVE, 75, 240);
        touch(a, MotionEvent.ACTION_MOVE, 15, 150);
        touch(a, MotionEvent.ACTION_UP, 15, 150);
    }

    // The colour, all but fully opaque (the mask's edge is blurred).
    private boolean mostly(int colour, int pixel) {
        // Alpha above 0xc0 (192) with RGB equal once alpha is masked off: 0xE0FF0000 passes for
        // red, while 0xFFFE0000 fails.
        return Color.alpha(pixel) > 0xc0 && (pixel & 0xffffff) == (colour & 0xffffff);
    }

    @Test
    public void tracedShapeIsCutOutForTheFrameScreen() throws Exception {
        Ralteza_CropActivity a = open();
        trace(a);
        a.findViewById(R.id.done).performClick();
        // Idling 150 ms of looper time lets work that done posts with a delay, such as starting
        // the frame screen, run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));

        assertEquals(Ralteza_FrameActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap cut = ImageHolder.bitmap;
        // The cut's centre falls inside the diamond, so it must be red.
        int mid = cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2);
        assertTrue(mostly(Color.RED, mid));
        assertEquals(0, Color.alpha(cut.getPixel(0, 0)));
        // The diamond spans x 15 to 135, only 120 px of the 300 px width.
        assertTrue(cut.getWidth() < 200); // the blue half beyond the shape is cut away
        assertTrue(CropView.points.isEmpty()); // a new trace begins
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.crop_it)).getChildCount()); // on a new CropView alone
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheScreen() {
        Intent i = new Intent().putExtra("uri_img", "file:///missing/pic.png");
        // No visible() here, since the screen finishes while it is being created.
        Ralteza_CropActivity a = Robolectric.buildActivity(Ralteza_CropActivity.class, i).setup().get();
        assertTrue(a.isFinishing());
        assertEquals("Image could not be opened", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneNeedsATraceAndATapOutsideKeepsTheOutside() throws Exception {
        Ralteza_CropActivity a = open();
        a.findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals("Please Crop it", ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        trace(a);
        // (250,150) lies on the blue half, outside the diamond.
        touch(a, MotionEvent.ACTION_DOWN, 250, 150);
        touch(a, MotionEvent.ACTION_UP, 250, 150);
        a.findViewById(R.id.done).performClick();
        // our_image is read right after the second done, before any idling, so the masked picture
        // is shown at once.
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.our_image)).getDrawable()).getBitmap();
        // (75,150) is the diamond's centre, now nearly clear (alpha under 0x40, 64).
        assertTrue(Color.alpha(shown.getPixel(75, 150)) < 0x40); // the mask is blurred
        assertTrue(mostly(Color.BLUE, shown.getPixel(250, 150)));
        // and the outside is what the frame screen gets
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // After the delay, ImageHolder holds the same kept-outside picture.
        assertTrue(Color.alpha(ImageHolder.bitmap.getPixel(75, 150)) < 0x40);
        assertTrue(mostly(Color.BLUE, ImageHolder.bitmap.getPixel(250, 150)));
    }
}
