/*
 * Robolectric test that follows each way out of the launcher screen. The album and ideas buttons
 * start their activities directly. The photo button starts a chooser around an image pick, and the
 * pick's result decides whether the crop screen opens. The crop screen is then built from that
 * intent, and ImageHolder.bitmap must hold the picked picture.
 */
package ralteza.krishnadpmaker.krishnaphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_splash.Ralteza_MainActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_AlbumActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_CropActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_IdeaCatActivity;
import unnamed.ImageHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Clicks the view and returns the intent it started, or null. Each call removes that intent
     * from the shadow's queue, so calls made in order each see their own.
     */
    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherOpensEachWayIn() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must be the main screen.
        assertEquals(Ralteza_MainActivity.class.getName(), launch.getComponent().getClassName());
        Ralteza_MainActivity main = Robolectric.buildActivity(Ralteza_MainActivity.class, launch).setup().get();

        assertEquals(Ralteza_AlbumActivity.class.getName(), click(main, R.id.btn_album).getComponent().getClassName());
        assertEquals(Ralteza_IdeaCatActivity.class.getName(), click(main, R.id.btn_ideas).getComponent().getClassName());

        Intent chooser = click(main, R.id.btn_pick_photo);
        // The chooser carries the actual pick request in EXTRA_INTENT.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());

        // A cancelled pick opens nothing.
        ShadowActivity shadow = shadowOf(main);
        // receiveResult matches the chooser against the intents started for a result and delivers
        // to onActivityResult with that request code.
        shadow.receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // Width and height differ (40 by 30), so a swap or a resize is caught below.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(photo);
        // A successful pick with the file's Uri must start the crop screen with that Uri as the
        // string extra "uri_img".
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(Ralteza_CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(uri.toString(), crop.getStringExtra("uri_img"));

        // The crop screen opens on that very picture.
        Robolectric.buildActivity(Ralteza_CropActivity.class, crop).setup();
        assertEquals(40, ImageHolder.bitmap.getWidth());
        assertEquals(30, ImageHolder.bitmap.getHeight());
    }
}
