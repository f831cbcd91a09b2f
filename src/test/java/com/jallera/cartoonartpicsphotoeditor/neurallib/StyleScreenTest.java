/*
 * Runs NeuralActivity end to end under Robolectric, against a local StyleServer or a hand-built
 * HttpServer. open points the config_url preference at the local port, writes a plain 90 by 90
 * JPEG photo and launches the activity on it. start does the same with a fresh StyleServer and
 * waits until the activity takes up that server's port. tap, click and waitFor drive the UI: work
 * that runs on other threads is polled in real time, while the main looper is idled so that posted
 * UI steps run. The ad classes' static failLoads flags are shared by every test and reset in
 * tearDown.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdLoader;
import com.jallera.cartoon.art.pics.photo.editor.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import styleserver.StyleServer;
import utils.ConfigManager;
import utils.FileHashUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StyleScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    StyleServer server;
    NeuralActivity a;
    /**
     * open rewrites this file each time, and cached names the styled results after its content
     * hash.
     */
    File photo = new File(NeuralHelper.getOrCreateSubdir(app, "/neural/"), "imgFile");

    @After
    public void tearDown() {
        // Tests that never call start leave server null.
        if (server != null) server.stop();
        // These static flags would otherwise carry over into the next test.
        NativeAd.failLoads = AdLoader.failLoads = false;
    }

    void open(int port) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("config_url", "http://127.0.0.1:" + port + "/config.inf").commit();
        Bitmap b = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        // A single colour lets the tests compare one centre pixel between the source, styled and
        // shown images.
        b.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        a = Robolectric.buildActivity(NeuralActivity.class, new Intent(app, NeuralActivity.class)
                .putExtra("selectedImagePath", photo.getPath()).putExtra("isSession", false)
                .putExtra("MAX_SIZE", 720)).setup().get();
    }

    void start() throws Exception {
        server = new StyleServer(0, 0);
        server.start();
        open(server.getPort());
        // The activity takes up its server on another thread, so the wait ends only when
        // serverPort shows this server's port.
        waitFor(() -> a.serverPort == server.getPort());
    }

    void style(int pos) throws Exception {
        // The old bitmap is kept by reference, so the wait ends on any newly assigned result,
        // including one read from the cache.
        Bitmap before = a.filteredBitmap;
        tap(pos);
        waitFor(() -> a.filteredBitmap != before);
        // One more simulated second lets the posted UI steps, such as hiding the progress panel,
        // finish before the caller checks them.
        idleFor(1000);
    }

    void tap(int pos) {
        RecyclerView rv = a.findViewById(R.id.recycler_view_neural);
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so only
        // positions that are already on screen can be tapped.
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // Runs the work that the click posted, without moving time forward.
        idleFor(0);
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A real-time limit of 10 s, because background threads don't follow the looper's
        // simulated clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Fails the test on timeout instead of letting it hang.
            assertTrue(System.currentTimeMillis() < end);
            idleFor(0);
            // Gives the worker threads time to run before the next check.
            Thread.sleep(20);
        }
    }

    View preview() {
        return ((ViewGroup) a.findViewById(R.id.relativeLayout)).getChildAt(0);
    }

    int center(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    Bitmap render() {
        View v = preview();
        // Uses the view's current size: a view that is not laid out yet has width 0, and
        // createBitmap then throws.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    File cached(int pos) {
        // The name joins the photo's content hash and the style id with an underscore, so one
        // photo and one style always map to one .jpg.
        return new File(NeuralHelper.getOrCreateSubdir(app, "/neural/"),
                FileHashUtils.computeHash(photo) + "_" + a.filterStyles[pos].getStyleId() + ".jpg");
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void click(int id) {
        a.findViewById(id).performClick();
        idleFor(0);
    }

    @Test
    public void stylesPhotoCachesResultAndAlternatesAds() throws Exception {
        start();
        File conf = new File(ConfigManager.getConfigDir(app, "", "/artconfig"), "config.inf");
        assertEquals("127.0.0.1," + server.getPort() + ",0", new String(Files.readAllBytes(conf.toPath())));
        assertEquals(0, a.minimumDurationMillis);
        MyViewPager pager = a.findViewById(R.id.simpleViewSwitcher);
        // A native ad is already filled in before any styling, as the single child of the
        // container.
        assertEquals("Test ad", ((TextView) a.findViewById(R.id.nativeAdTitle)).getText());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.nativeAdContainer)).getChildCount());
        assertEquals(0, pager.getCurrentItem());
        // An array, so that the anonymous listener can count ads added from here on.
        int[] adsAdded = {0};
        ((ViewGroup) a.findViewById(R.id.nativeAdContainer)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) { adsAdded[0]++; }
            public void onChildViewRemoved(View parent, View child) { }
        });

        // Tapping item 0 starts styling: the panel shows and the hint hides before any looper time
        // passes.
        tap(0);
        View panel = a.findViewById(R.id.progress_view_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_choose_filter).getVisibility());
        // Ten simulated ms are enough for the first progress message to appear.
        idleFor(10);
        assertEquals("Analyzing photo style.", ((TextView) a.findViewById(R.id.text_view_progress)).getText());
        waitFor(() -> a.filteredBitmap != null);
        idleFor(1000);
        // Once the result is in, the panel hides, the pager moves to page 1 and the ad is
        // refreshed exactly once.
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("one ad request a refresh", 1, adsAdded[0]);
        Bitmap shown = render();
        // The preview centre matches the styled bitmap and differs from the source colour.
        assertEquals(center(a.filteredBitmap), center(shown));
        assertNotEquals(center(a.sourceBitmap), center(shown));
        // With addWatermark left at its default, the corner differs from the centre;
        // swipeBlendsStyledLayer turns it off and expects the two to be equal.
        assertNotEquals(center(shown), shown.getPixel(shown.getWidth() - 3, shown.getHeight() - 3));
        // The cache file appears after the bitmap is shown, so its length is polled.
        waitFor(() -> cached(0).length() > 0);

        // Style 1 costs a second request and sends the pager back to page 0. Style 0 again is read
        // from its cached file, so the count stays at 2.
        style(1);
        assertEquals(2, server.requests);
        assertEquals(0, pager.getCurrentItem());
        style(0);
        assertEquals(2, server.requests);
    }

    @Test
    public void busyAndUndecodableAnswersWithKeptConfigAndFailedAds() throws Exception {
        // A Vector, because the handler thread adds entries while the test thread reads them.
        List<String> seen = new Vector<>();
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers in the order of calls: first a 404, then a 200 with a body that is not a picture
        // plus a cookie, then the photo's JPEG bytes.
        busy.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            int n = seen.size();
            // Records whether the body starts with 0xFF, as JPEG data does, and which Cookie
            // header came with it.
            seen.add((body[0] == (byte) 0xFF) + " " + ex.getRequestHeaders().getFirst("Cookie"));
            byte[] out = n == 1 ? "no picture".getBytes() : Files.readAllBytes(photo.toPath());
            // Max-Age makes this a persistent cookie rather than a session cookie.
            if (n == 1) ex.getResponseHeaders().add("Set-Cookie", "sid=7; Max-Age=999");
            ex.sendResponseHeaders(n == 0 ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        busy.start();
        // The stored config names the busy server, while open gets a port that nothing listens on,
        // so the activity can only reach the server through the kept file.
        try (FileOutputStream out = new FileOutputStream(
                new File(ConfigManager.getConfigDir(app, "", "/artconfig"), "config.inf"))) {
            out.write(("127.0.0.1," + busy.getAddress().getPort() + ",0").getBytes());
        }
        // Starting and then stopping the server frees a port that is then known to be closed.
        StyleServer gone = new StyleServer(0, 0);
        int port = gone.getPort();
        gone.start();
        gone.stop();
        // Both ad sources fail during launch, so the container starts empty; they are reset before
        // the first tap so the next load fills it.
        NativeAd.failLoads = AdLoader.failLoads = true;
        open(port);
        waitFor(() -> a.serverPort == busy.getAddress().getPort());
        ViewGroup admob = a.findViewById(R.id.nativeAdContainer);
        assertEquals(0, admob.getChildCount());
        NativeAd.failLoads = AdLoader.failLoads = false;

        tap(0);
        // The 404 gives the too-busy dialog, and the ad, loaded again, now fills the container.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Servers are too busy, please try again later.", ((TextView) ShadowDialog
                .getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        idleFor(0);
        assertEquals(1, admob.getChildCount());
        assertEquals("Test ad", ((TextView) a.findViewById(R.id.nativeAdTitle)).getText());

        tap(1);
        waitFor(() -> a.filteredBitmap != null);
        // Three requests in all; the cookie from the second answer comes back with the third,
        // whose JPEG body is answered with a picture that decodes.
        assertEquals(Arrays.asList("true null", "false null", "true sid=7"), seen);

        busy.stop(0);
        // With the busy server stopped too, the failed connection gives a toast rather than a
        // dialog.
        tap(2);
        waitFor(() -> "Servers are too busy, please try again after a few minutes.".equals(toast()));
        // With no active network the tap is refused at once, so the toast is read without waiting.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(3);
        assertEquals("You need to connected to internet to use this app!", toast());
    }

    @Test
    public void swipeBlendsStyledLayer() throws Exception {
        // With no watermark, the corner of a fully styled image should match its centre.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("addWatermark", false).commit();
        start();
        style(0);
        View v = preview();
        TextView label = a.findViewById(R.id.menu_label);
        int w = v.getWidth();
        Bitmap full = render();
        assertEquals(center(full), full.getPixel(w - 3, v.getHeight() - 3));
        // Pressing at three quarters of the width shows the label at 100 %.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 3 / 4, 10, 0));
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("% 100", label.getText().toString());
        // Dragging half the width to the left lowers the value to 31 %, and the centre pixel is
        // then neither the styled colour nor the source colour.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w / 4, 10, 0));
        assertEquals("% 31", label.getText().toString());
        int half = center(render());
        assertNotEquals(center(full), half);
        assertNotEquals(center(a.sourceBitmap), half);
        // Dragging past the right edge gives 100 % again.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w * 5 / 4, 10, 0));
        assertEquals("% 100", label.getText().toString());
        // Lifting the finger hides the label.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, w, 10, 0));
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void saveShareRateAndBack() throws Exception {
        start();
        click(R.id.share_save);
        // Saving before any style is chosen is refused with a toast.
        assertEquals("Please select a filter first!", toast());
        style(0);
        render();
        File dir = new File(Environment.getExternalStorageDirectory() + a.getString(R.string.directory));
        Files.write(dir.toPath(), new byte[0]); // a file where the folder goes: the save fails
        click(R.id.share_save);
        waitFor(() -> "Image could not be saved!".equals(toast()));
        // With the blocking file gone, the next save can create the folder.
        dir.delete();
        click(R.id.share_save);
        waitFor(() -> "Image saved in gallery!".equals(toast()));
        File file = dir.listFiles()[0];
        int c = center(BitmapFactory.decodeFile(file.getPath())), f = center(a.filteredBitmap);
        // JPEG compression shifts the colours slightly, so the red and blue differences together
        // may reach 8 at most.
        assertTrue(Math.abs(Color.red(c) - Color.red(f)) + Math.abs(Color.blue(c) - Color.blue(f)) < 9);
        // The saved file is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));

        // share_others sends with no target package, while the other two name an app's package.
        String[] packages = {null, "com.instagram.android", "com.facebook.katana"};
        int[] ids = {R.id.share_others, R.id.share_instagram, R.id.share_face};
        for (int i = 0; i < 3; i++) {
            click(ids[i]);
            Intent[] sent = new Intent[1];
            // The share starts after background work, so the next started activity is polled; its
            // EXTRA_STREAM must point to a file that exists.
            waitFor(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_SEND, sent[0].getAction());
            assertEquals(packages[i], sent[0].getPackage());
            assertTrue(new File(((android.net.Uri) sent[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
        }
        click(R.id.share_rate);
        assertEquals("market://details?id=" + a.getPackageName(),
                shadowOf(app).getNextStartedActivity().getDataString());
        // From here, starting an activity that no installed app can handle throws, so the
        // Instagram share reports the app as missing.
        shadowOf(app).checkActivities(true);
        click(R.id.share_instagram);
        waitFor(() -> "Instagram is not installed.".equals(toast()));

        click(R.id.neural_back);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.save_image_lib_save_image_message),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(exit.getButton(AlertDialog.BUTTON_NEGATIVE));
        // On the save prompt that opens when leaving with an image, the neutral button finishes
        // the activity.
        exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idleFor(0);
        assertTrue(a.isFinishing());
    }

    @Test
    public void trimCacheEmptiesFolderPastLimit() throws Exception {
        File dir = NeuralHelper.getOrCreateSubdir(app, "/neural/");
        File sub = new File(dir, "sub");
        sub.mkdir();
        try (RandomAccessFile f = new RandomAccessFile(new File(sub, "big"), "rw")) {
            // A 29,999,999-byte file in a subfolder; no bytes are written, only the length is set.
            f.setLength(29999999);
        }
        // big plus x makes exactly 30,000,000 bytes, which trimCache leaves in place.
        Files.write(new File(dir, "x").toPath(), new byte[1]);
        NeuralHelper.trimCache(app);
        assertTrue(new File(sub, "big").exists());
        // y brings the total to 30,000,001, past the limit, so trimCache empties the whole folder,
        // subfolders included.
        Files.write(new File(dir, "y").toPath(), new byte[1]);
        NeuralHelper.trimCache(app);
        assertFalse(new File(dir, "x").exists());
        assertFalse(sub.exists());
    }
}
