/*
 * Tests the idea screens against a local ImageServer. Before each test, four flat-colour 48x48
 * PNGs go into a temporary folder, the server starts on a free port, and the http proxy properties
 * point at it so the app's image URLs are answered locally. Image loads run on background threads,
 * so await() alternates idling the main looper with real sleeps until a condition holds. The tests
 * cover category tiles opening the grid, grid cells with ads and placeholders, the pager's swipe
 * and buttons, downloads that succeed, fail or block, and the image loader's cache.
 */
package ralteza.krishnadpmaker.krishnaphotosuit;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_IdeaCatActivity;
import ralteza.krishnadpmaker.krishnaphotosuit.Ralteza_ui.Ralteza_IdeaGridActivity;
import server.ImageServer;
import unnamed.ImageLoaderHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdeaTest {
    /**
     * Index n-1 holds picture n's colour.
     */
    private static final int[] COLOURS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /**
     * TemporaryFolder deletes its files after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ImageServer server;

    // The server stands in for images.example with pictures "Idea/Hindi/1 (n).data", n = 1..4.
    @Before
    public void serve() throws Exception {
        // The files hold PNG bytes, under names that match the URL path "Idea/Hindi/1 (n).data".
        File hindi = folder.newFolder("Idea", "Hindi");
        for (int n = 1; n <= 4; n++) {
            Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour(n));
            try (FileOutputStream out = new FileOutputStream(new File(hindi, "1 (" + n + ").data"))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // Port 0 asks for any free port; getPort() reports the one chosen.
        server = ImageServer.start(folder.getRoot(), 0);
        // Left set afterwards, so late background loads still stay on this machine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Java's HTTP client sends plain http requests for any host through this proxy.
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void stop() {
        server.stop();
    }

    private static int colour(int n) {
        return COLOURS[n - 1];
    }

    private static boolean near(int a, int b) {
        // The sum of RGB differences must be under 16, with alpha ignored; 0xFF0000 against
        // 0xF80305 gives 7+3+5=15 and passes.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    private static int centre(View view) {
        // The view must already have a nonzero size, or createBitmap throws.
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    // Runs the main looper while Glide's and Volley's threads work, until done or 20 s.
    private static void await(Callable<Boolean> done) throws Exception {
        // Each round idles 10 ms of looper time and sleeps 10 ms of real time, until the 20 s
        // real-time deadline.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    private static View cell(RecyclerView list, int position) {
        // The holder is null for a position that is not laid out, so callers scroll there first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // Draws the screen as a frame does, which also moves a settling pager, then the shown page.
    private static int shownPage(Activity full) {
        // The pixel is thrown away; only the side effect of drawing matters here.
        centre(full.getWindow().getDecorView());
        ViewPager pager = full.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the scroll offset fills the pager; 0, transparent,
            // means none does yet.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return centre(pager.getChildAt(i));
        }
        return 0;
    }

    private static Activity open(Activity from, View tapped) throws Exception {
        tapped.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent, extras included, becomes a real activity of the named class.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void eachTileOpensItsCategory() throws Exception {
        Activity cat = Robolectric.buildActivity(Ralteza_IdeaCatActivity.class).setup().get();
        // tiles, titles and folders are parallel: index i of each belongs to one category.
        int[] tiles = {R.id.iv_english, R.id.iv_gujarati, R.id.iv_hindi, R.id.iv_hug, R.id.iv_importantthing,
                R.id.iv_love, R.id.iv_washayari};
        String[] titles = {"English Treding", "Gujrati Romance", "Hindi Shayari", "Hug DP", "Important Things",
                "Love DP", "Whatsapp Shayari"};
        String[] folders = {"English", "gujrati_romance", "Hindi", "hug", "importent_things", "love", "whatsup"};
        for (int i = 0; i < 7; i++) {
            Activity grid = open(cat, cat.findViewById(tiles[i]));
            assertTrue(grid instanceof Ralteza_IdeaGridActivity);
            assertEquals(titles[i], ((TextView) grid.findViewById(R.id.tvTitle)).getText().toString());
            // Spaces in the file name are encoded as %20.
            assertEquals("http://images.example/Idea/" + folders[i] + "/1%20(1).data",
                    Ralteza_IdeaGridActivity.imageUrls.get(0));
        }
    }

    @Test
    public void gridPagerDownloadAndWallpaper() throws Exception {
        Activity cat = Robolectric.buildActivity(Ralteza_IdeaCatActivity.class).setup().get();
        Activity grid = open(cat, cat.findViewById(R.id.iv_hindi));
        final RecyclerView list = grid.findViewById(R.id.recycleIdea);
        // Cell 0 is an ad; cells 1..4 show pictures 1..4 from the server; cell 5's picture 5 is
        // missing there, so it keeps the placeholder.
        await(() -> {
            for (int position = 1; position <= 4; position++) {
                // Cell p holds picture p for p 1..4, since only cell 0 before them is an ad.
                if (!near(colour(position), centre(cell(list, position).findViewById(R.id.img_pixel)))) return false;
            }
            return true;
        });
        // A sample from the idea_thumb placeholder art.
        int placeholder = BitmapFactory.decodeResource(grid.getResources(), R.drawable.idea_thumb).getPixel(32, 32);
        assertTrue(near(placeholder, centre(cell(list, 5).findViewById(R.id.img_pixel))));
        // 63 pictures with an ad before each 6: the last cell, 73, opens the last picture.
        list.scrollToPosition(73);
        // Idling lays out the cells at the new scroll position.
        shadowOf(Looper.getMainLooper()).idle();
        cell(list, 73).findViewById(R.id.img_pixel).performClick();
        assertEquals("http://images.example/Idea/Hindi/1%20(63).data",
                shadowOf(grid).getNextStartedActivity().getStringExtra("imagePath"));
        // Cells 7 and 0 are both ad cells.
        for (int position : new int[]{7, 0}) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup ad = cell(list, position).findViewById(R.id.native_ad_container);
            assertEquals("Advertiser", ((TextView) ad.getChildAt(0).findViewById(R.id.native_ad_title)).getText());
        }

        // A tap on cell 3 opens the pager at picture 3; a swipe moves it to picture 4.
        Activity full = open(grid, cell(list, 3).findViewById(R.id.img_pixel));
        View pager = full.findViewById(R.id.pager);
        await(() -> near(colour(3), shownPage(full)));
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 300 to 20 in ten 28 px moves over 1 s, far enough to turn the
        // page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 300 - 28 * i, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20, 100, 0));
        await(() -> near(colour(4), shownPage(full)));

        // Share, wallpaper and set-profile each refuse until the picture is downloaded.
        for (int id : new int[]{R.id.ivshare, R.id.ivwallpaper, R.id.ivsetprofile}) {
            ShadowToast.reset();
            full.findViewById(id).performClick();
            assertEquals("First Download Image", ShadowToast.getTextOfLatestToast());
        }

        // While picture 4 is shown, the file is named with the title and suffix 3.
        File saved = new File(Environment.getExternalStorageDirectory(), "Photo Suit/Hindi Shayari_3.jpeg");
        full.findViewById(R.id.ivdownload).performClick();
        // A dialog shows while the download runs; waiting for it to close means the download has
        // finished.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download Sucessfully", ShadowToast.getTextOfLatestToast());
        // JPEG is lossy, so the colour is compared loosely.
        assertTrue(near(colour(4), BitmapFactory.decodeFile(saved.getPath()).getPixel(24, 24)));
        full.findViewById(R.id.ivdownload).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Already Downloaded", ShadowToast.getTextOfLatestToast());

        full.findViewById(R.id.ivwallpaper).performClick();
        assertEquals("Wallpaper Set Successfully", ShadowToast.getTextOfLatestToast());
        // Robolectric's shadow records the bitmap that was set as the wallpaper.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(near(colour(4), wallpaper.getPixel(24, 24)));
        full.findViewById(R.id.ivshare).performClick();
        // Share passes the saved file to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        full.findViewById(R.id.ivsetprofile).performClick();
        // The started intent wraps another in EXTRA_INTENT, and that one carries the saved file's
        // URI.
        Intent setAs = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(saved), setAs.getData());
    }

    @Test
    public void downloadRunsInTheBackgroundAndAFailureSaysSo() throws Exception {
        // Picture 4 is overwritten with bytes that don't decode as an image.
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "Idea/Hindi/1 (4).data"))) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        Activity cat = Robolectric.buildActivity(Ralteza_IdeaCatActivity.class).setup().get();
        Activity grid = open(cat, cat.findViewById(R.id.iv_hindi));
        RecyclerView list = grid.findViewById(R.id.recycleIdea);
        shadowOf(Looper.getMainLooper()).idle();
        // Cell 4 shows picture 4, so the file name is the same as in the previous test.
        Activity full = open(grid, cell(list, 4).findViewById(R.id.img_pixel));
        File saved = new File(Environment.getExternalStorageDirectory(), "Photo Suit/Hindi Shayari_3.jpeg");
        full.findViewById(R.id.ivdownload).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());

        // A server that holds each connection until released: the tap returns at once.
        CountDownLatch release = new CountDownLatch(1);
        // Listens on loopback on a free port, with a backlog of 50.
        ServerSocket holding = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Each accepted connection is held until release or 10 s, then closed; closing the server
        // socket makes accept throw, which ends the loop.
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket held = holding.accept()) {
                        release.await(10, TimeUnit.SECONDS);
                    }
                }
            } catch (Exception closed) {
            }
        }).start();
        // Downloads now go to the holding server instead of the image server.
        System.setProperty("http.proxyPort", "" + holding.getLocalPort());
        long t = System.currentTimeMillis();
        full.findViewById(R.id.ivdownload).performClick();
        // The click returns well inside 5 s even though the connection hangs, and the progress
        // dialog stays open.
        assertTrue(System.currentTimeMillis() - t < 5000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Releasing and closing ends the held connection, so the download fails.
        release.countDown();
        holding.close();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Points the proxy back at the image server for later loads.
        System.setProperty("http.proxyPort", "" + server.getPort());
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
    }

    @Test
    public void imageLoaderHolderLoadsAndKeepsThePicture() throws Exception {
        String url = "http://images.example/Idea/Hindi/1%20(1).data";
        // A one-element array lets the listener store the bitmap it receives.
        final Bitmap[] loaded = new Bitmap[1];
        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                loaded[0] = response.getBitmap();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any load error fails the test.
                throw new AssertionError(error);
            }
        };
        // The loader comes from the holder's single instance for the application.
        ImageLoader loader = ImageLoaderHolder.getInstance(RuntimeEnvironment.getApplication()).getImageLoader();
        loader.get(url, listener);
        await(() -> loaded[0] != null);
        assertTrue(near(colour(1), loaded[0].getPixel(24, 24)));
        // A second get for the same URL is answered from the cache with the same bitmap instance.
        assertSame(loaded[0], loader.get(url, listener).getBitmap());
    }
}
