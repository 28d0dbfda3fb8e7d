/*
 * Robolectric tests of saving and what follows it. A gradient bitmap placed in the static
 * ImageHolder.bitmap is saved with the editor's save button. The test then checks the JPEG on
 * disk, the share screen opened with the editor's intent, a share to a registered handler and one
 * to a missing app, and the album's listing of the folder. ImageHolder carries the photo into the
 * editor and the saved path out. The second test blocks the folder so the save fails.
 */
package ralteza.krishnadpmaker.krishnaphotosuit;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_AlbumActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_PoliceSuitActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_ShareActivity;
import unnamed.ImageHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    @Test
    public void saveSharesAndFillsTheAlbum() throws Exception {
        // Every channel stays inside 0 to 255 with no clamping (red 0 to 198, green 0 to 237, blue
        // 200 down to 101), and neighbouring pixels differ, so a shifted or scaled crop fails the
        // sampled compare; for example, (10,20) is rgb(20,60,190).
        Bitmap photo = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 80; y++) {
                photo.setPixel(x, y, Color.rgb(x * 2, y * 3, 200 - x));
            }
        }
        // Set before the editor is built so the editor has this photo to show and save.
        ImageHolder.bitmap = photo;
        // visible() attaches the window so views are measured and laid out before the save, whose
        // crop follows the shown photo.
        Ralteza_PoliceSuitActivity editor = Robolectric.buildActivity(Ralteza_PoliceSuitActivity.class).setup().visible().get();
        editor.findViewById(R.id.save).performClick();
        // Returns and removes the oldest intent recorded by startActivity, or null if none was
        // started.
        Intent toShare = shadowOf(editor).getNextStartedActivity();
        assertEquals(Ralteza_ShareActivity.class.getName(), toShare.getComponent().getClassName());

        // The frame is cropped to the photo it shows and saved as a JPEG in the app's folder.
        File saved = new File(ImageHolder.finalImagePath);
        File dir = new File(Environment.getExternalStorageDirectory(), "Photo Suit");
        assertEquals(dir, saved.getParentFile());
        // Eight digits, an underscore, six digits and ".jpeg", for example 12345678_123456.jpeg.
        assertTrue(saved.getName(), saved.getName().matches("\\d{8}_\\d{6}\\.jpeg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // decodeFile fills outMimeType from the file's bytes, so the JPEG check does not rest on
        // the extension.
        Bitmap read = BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // A size equal to the source's 100 by 80 shows the crop kept exactly the photo's area,
        // with nothing scaled.
        assertEquals(100, read.getWidth());
        assertEquals(80, read.getHeight());
        // Samples x at 0, 9 … 99 and y at 0, 9 … 72, which makes 108 points.
        for (int x = 0; x < 100; x += 9) {
            for (int y = 0; y < 80; y += 9) {
                int want = photo.getPixel(x, y), got = read.getPixel(x, y);
                // off is the largest channel difference; JPEG is lossy, so up to 10 of 255 is
                // allowed, e.g. want (20,60,190) and got (23,57,191) gives 3.
                int off = Math.max(Math.abs(Color.red(want) - Color.red(got)), Math.max(
                        Math.abs(Color.green(want) - Color.green(got)), Math.abs(Color.blue(want) - Color.blue(got))));
                assertTrue(x + "," + y + " off by " + off, off <= 10);
            }
        }

        // Built with the editor's own intent, so every extra the editor set reaches the share
        // screen.
        Ralteza_ShareActivity share = Robolectric.buildActivity(Ralteza_ShareActivity.class, toShare).setup().get();
        assertEquals(saved.getPath(), ((TextView) share.findViewById(R.id.tvFinalImagePath)).getText().toString());
        // An intrinsic width of 100 shows the saved file was loaded at its own size.
        assertEquals(100, ((ImageView) share.findViewById(R.id.finalimg)).getDrawable().getIntrinsicWidth());

        // As on a device, starting an app that isn't there throws; the share buttons catch it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsapp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsapp, filter);
        share.findViewById(R.id.iv_whatsapp).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared stream is a file Uri for the saved JPEG itself.
        assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.iv_instragram).performClick();
        // The start threw, so no intent was recorded.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Instagram doesn't installed", ShadowToast.getTextOfLatestToast());

        // The album takes pictures over 1 KB named .jpg, .png or .jpeg.
        File older = new File(dir, "older.jpg");
        // A full copy of the saved JPEG is over 1 KB and ends in .jpg, so it must be listed.
        Files.copy(saved.toPath(), older.toPath());
        try (FileOutputStream out = new FileOutputStream(new File(dir, "tiny.jpeg"))) {
            // Exactly 1024 bytes: the size limit is strictly greater than 1 KB, so this one is
            // left out.
            out.write(new byte[1024]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "notes.txt"))) {
            // Large enough but a .txt, so the extension alone keeps it out.
            out.write(new byte[5000]);
        }
        // Built after the extra files exist, so its scan of the folder sees them.
        Ralteza_AlbumActivity album = Robolectric.buildActivity(Ralteza_AlbumActivity.class).setup().get();
        ListAdapter grid = ((GridView) album.findViewById(R.id.lv_my_creation)).getAdapter();
        // A set makes the check ignore the grid's order.
        HashSet<Object> listed = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            listed.add(grid.getItem(i));
        }
        assertEquals(new HashSet<Object>(Arrays.asList(saved.getPath(), older.getPath())), listed);
    }

    @Test
    public void aFailedSaveStaysOnTheEditor() throws Exception {
        // A file where the app's folder should be makes the write fail.
        new File(Environment.getExternalStorageDirectory(), "Photo Suit").createNewFile();
        // A plain bitmap is enough, since the save fails before any pixels matter.
        ImageHolder.bitmap = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        ImageHolder.bitmap.eraseColor(Color.RED);
        Ralteza_PoliceSuitActivity editor = Robolectric.buildActivity(Ralteza_PoliceSuitActivity.class).setup().visible().get();
        editor.findViewById(R.id.save).performClick();
        // Null: the editor started no activity after the failed write.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
    }
}
