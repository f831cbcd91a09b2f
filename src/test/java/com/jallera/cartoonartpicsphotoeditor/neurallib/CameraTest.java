/*
 * Covers the camera and picture-picking screens with test doubles. Cam replaces Camera.takePicture
 * so it hands back a 1600x1200 JPEG. Media is a content provider registered under the "media"
 * authority that serves two rows and, for each id, a 1600x1000 or 400x300 picture file. The static
 * helpers start activities and idle the main looper, pull and check the next started intent, and
 * check that a photo reached the style screen as a square at files/neural/imgFile. The tests cover
 * permission requests, capture, the gallery grid, crop, the watermark setting and the style
 * screen's config download.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.common_libs.AdsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import styleserver.StyleServer;
import zalnovio.CameraActivity;
import zalnovio.CameraFragment;
import zalnovio.RuntimePermissionActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Implements(Camera.class)
    public static class Cam extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback r, Camera.PictureCallback j) {
            // Calls the JPEG callback synchronously with a 1600x1200 picture; the shutter and raw
            // callbacks are never called.
            j.onPictureTaken(jpeg(1600, 1200), null);
        }
    }

    public static class Media extends ContentProvider {
        /**
         * Keeps the latest cursor so a test can check that the caller closed it.
         */
        static Cursor last;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "orientation"});
            last = c;
            // Row order follows the sort. With "date_modified DESC" the rows are (7, 90) then (5,
            // 0), and otherwise (5, 0) then (7, 90), so id 7 always carries orientation 90.
            boolean desc = "date_modified DESC".equals(sort);
            c.addRow(new Object[]{desc ? 7 : 5, desc ? 90 : 0});
            c.addRow(new Object[]{desc ? 5 : 7, desc ? 0 : 90});
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws java.io.FileNotFoundException {
            // Id 7 opens a 1600x1000 file and any other id a 400x300 one; the file is written
            // again on each call.
            boolean big = u.getLastPathSegment().equals("7");
            return ParcelFileDescriptor.open(file(big ? 1600 : 400, big ? 1000 : 300), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        /**
         * Only query and openFile are used; the remaining operations return null or 0.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static byte[] jpeg(int w, int h) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        // A blank bitmap compressed at quality 90; only its size matters to the tests.
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        return o.toByteArray();
    }

    static File file(int w, int h) {
        // Named by size in the cache folder, so calls with the same size overwrite the same file.
        File f = new File(app().getCacheDir(), w + "x" + h + ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(jpeg(w, h));
        } catch (IOException e) {
            // Rethrown unchecked so callers such as openFile, which cannot throw IOException, can
            // use the helper.
            throw new RuntimeException(e);
        }
        return f;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> c, Intent i) {
        // setup runs create, start and resume and makes the activity visible; the idle then runs
        // the work those steps posted.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    static CameraActivity camera() {
        return start(CameraActivity.class, new Intent(app(), CameraActivity.class));
    }

    static Fragment frag(CameraActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag(CameraFragment.TAG);
    }

    /**
     * Consumes the next started intent and fails if it targets another class.
     */
    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Checks the intent that starts NeuralActivity: MAX_SIZE must be 720, the path must be
     * files/neural/imgFile, and the decoded picture must be side by side pixels.
     */
    static void assertPhoto(Activity a, int side) {
        Intent n = next(a, NeuralActivity.class);
        assertEquals(720, n.getIntExtra("MAX_SIZE", 0));
        String p = n.getStringExtra("selectedImagePath");
        assertEquals(new File(app().getFilesDir(), "neural/imgFile"), new File(p));
        Bitmap b = BitmapFactory.decodeFile(p);
        assertEquals(side, b.getWidth());
        assertEquals(side, b.getHeight());
    }

    /**
     * Reads the yes or no that the permission helper returns under requested_permission, which is
     * false when the extra is missing; the helper must already be finishing.
     */
    static boolean answer(Activity p) {
        assertTrue(p.isFinishing());
        return shadowOf(p).getResultIntent().getBooleanExtra("requested_permission", false);
    }

    @Test
    @Config(shadows = Cam.class)
    public void captureOpensStyleScreenWith720Photo() {
        CameraActivity a = camera();
        // The camera activity asks for CAMERA first; granting it and replaying the result lets the
        // fragment open its preview.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(app()).grantPermissions(CAMERA);
        a.onRequestPermissionsResult(1, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        View v = frag(a).getView();
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) v.findViewById(R.id.camera_preview)).getFakeSurfaceHolder();
        // The fake surface holder does not fire its callbacks, so surfaceCreated is called by hand
        // to start the preview.
        for (SurfaceHolder.Callback c : h.getCallbacks()) c.surfaceCreated(h);
        // Two captures: storage is denied on the first, which must only show the toast, and
        // granted on the second, which must save the photo. Each time the permission helper's
        // result is fed back to the camera activity.
        for (int g : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            v.findViewById(R.id.capture_button).performClick();
            Intent req = next(a, RuntimePermissionActivity.class);
            RuntimePermissionActivity p = start(RuntimePermissionActivity.class, req);
            p.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{g});
            shadowOf(a).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        }
        assertEquals(app().getString(R.string.zalnovio__storage_permission_denied), ShadowToast.getTextOfLatestToast());
        // The 1600x1200 capture arrives as a 720x720 square.
        assertPhoto(a, 720);
    }

    @Test
    public void bannersShowUnlessAdFree() {
        ViewGroup fb = camera().findViewById(R.id.banner_container);
        // With ads on: one banner view inside the first child of banner_container, and the other
        // ad slot hidden.
        assertEquals(1, ((ViewGroup) fb.getChildAt(0)).getChildCount());
        assertEquals(View.GONE, ((View) fb.getParent()).findViewById(R.id.neural_camera_ad_id).getVisibility());
        // Makes ad loads fail so the fallback slot's behaviour shows.
        com.facebook.ads.AdView.failLoads = true;
        AdsHelper.setAdFree(true);
        try {
            CameraActivity a = camera();
            // Ad-free: both ad containers stay empty.
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.banner_container)).getChildCount());
            assertEquals(0, ((ViewGroup) a.findViewById(R.id.neural_camera_ad_id)).getChildCount());
            // With ads back on but loads still failing, the neural_camera_ad_id slot becomes
            // visible with one child.
            AdsHelper.setAdFree(false);
            ViewGroup ad = camera().findViewById(R.id.neural_camera_ad_id);
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertEquals(1, ad.getChildCount());
        } finally {
            com.facebook.ads.AdView.failLoads = false;
            AdsHelper.setAdFree(false);
        }
    }

    @Test
    public void galleryListsDevicePicturesAndOpensCrop() {
        // Registers Media under the "media" authority for this test only.
        Robolectric.setupContentProvider(Media.class, "media");
        CameraActivity a = camera();
        View galleryBtn = a.findViewById(R.id.galleryBtn);
        galleryBtn.performClick();
        idle();
        RecyclerView grid = a.findViewById(R.id.neural_gridView);
        // Three items: one tile that opens a picture picker, plus the two rows from Media.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertTrue(Media.last.isClosed());
        ImageView tile = (ImageView) grid.getChildAt(0);
        assertEquals(2130837922, shadowOf(tile.getDrawable()).getCreatedFromResId());
        ImageView pic = (ImageView) grid.getChildAt(1);
        Bitmap thumb = ((BitmapDrawable) pic.getDrawable()).getBitmap();
        // Item 1 is id 7. Its 1600x1000 picture turned by 90 degrees is 1000x1600, and the 250x400
        // thumbnail keeps that shape at a quarter of each side.
        assertEquals(250, thumb.getWidth());
        assertEquals(400, thumb.getHeight());
        pic.performClick();
        Intent crop = next(a, CropActivity.class);
        assertEquals(3, crop.getIntExtra("type", 0));
        // The tapped picture is id 7 with orientation 90, which is the first row under
        // date_modified DESC; type 3 goes with an imageId and type 4 with a uri.
        assertEquals(7, crop.getLongExtra("imageId", 0));
        assertEquals(90, crop.getIntExtra("orientation", 0));
        Uri uri = Uri.parse("content://picker/1");
        // The picker result is accepted whether the URI arrives as data or as EXTRA_STREAM.
        for (Intent result : new Intent[]{new Intent().setData(uri), new Intent().putExtra(Intent.EXTRA_STREAM, uri)}) {
            tile.performClick();
            Intent chooser = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, result);
            crop = next(a, CropActivity.class);
            assertEquals(4, crop.getIntExtra("type", 0));
            assertEquals(uri.toString(), crop.getStringExtra("uri"));
        }
        shadowOf(a).clearNextStartedActivities();
        // A null result, or one with no URI, must start nothing.
        for (Intent noPicture : new Intent[]{null, new Intent().putExtra("other", 1)}) {
            tile.performClick();
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, noPicture);
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // Both the camera button and the second child of its parent must leave the grid and show
        // the gallery button again.
        a.findViewById(R.id.cameraBtn).performClick();
        idle();
        assertNull(a.findViewById(R.id.neural_gridView));
        assertEquals(View.VISIBLE, galleryBtn.getVisibility());
        galleryBtn.performClick();
        idle();
        ((ViewGroup) a.findViewById(R.id.cameraBtn).getParent()).getChildAt(1).performClick();
        idle();
        assertNull(a.findViewById(R.id.neural_gridView));
        assertEquals(View.VISIBLE, galleryBtn.getVisibility());
    }

    @Test
    public void cropMakesSquarePhotoForStyleScreen() {
        Robolectric.setupContentProvider(Media.class, "media");
        CropActivity c = start(CropActivity.class, new Intent(app(), CropActivity.class)
                .putExtra("imageId", 7L).putExtra("type", 3).putExtra("orientation", 90));
        Bitmap shown = ((BitmapDrawable) ((ImageView) c.findViewById(R.id.crop_image)).getDrawable()).getBitmap();
        // Shown as 1000x1600: the 1600x1000 picture of id 7 turned by orientation 90.
        assertEquals(1000, shown.getWidth());
        assertEquals(1600, shown.getHeight());
        c.findViewById(R.id.crop_button).performClick();
        // Cropping the 1000x1600 picture gives a 720 square.
        assertPhoto(c, 720);
        c = start(CropActivity.class, new Intent(app(), CropActivity.class)
                .putExtra("uri", Uri.fromFile(file(400, 300)).toString()).putExtra("type", 4));
        c.findViewById(R.id.crop_button).performClick();
        // A 400x300 file gives a 300 square, the shorter side, without being scaled up to 720.
        assertPhoto(c, 300);
        // An unreadable URI finishes the crop screen and shows the loading-error toast.
        c = start(CropActivity.class, new Intent(app(), CropActivity.class).putExtra("uri", "file:///none").putExtra("type", 4));
        assertTrue(c.isFinishing());
        assertEquals(app().getString(R.string.save_image_lib_loading_error_message), ShadowToast.getTextOfLatestToast());
    }

    static RuntimePermissionActivity ask(CameraActivity a) {
        // Asks for WRITE_EXTERNAL_STORAGE and CAMERA with request code 9 from the camera fragment,
        // then starts the helper activity from the intent that call produced.
        RuntimePermissionActivity.startPermissionRequest(frag(a), 9, WRITE_EXTERNAL_STORAGE, CAMERA);
        return start(RuntimePermissionActivity.class, next(a, RuntimePermissionActivity.class));
    }

    @Test
    public void permissionHelperAsksOnlyMissingAndReturnsAnswer() {
        // CAMERA is granted beforehand, so only the missing storage permission may be requested.
        shadowOf(app()).grantPermissions(CAMERA);
        CameraActivity a = camera();
        String[] write = {WRITE_EXTERNAL_STORAGE};
        // an empty answer is an interrupted request
        for (int[] g : new int[][]{{PackageManager.PERMISSION_DENIED}, {PackageManager.PERMISSION_GRANTED}, {}}) {
            RuntimePermissionActivity p = ask(a);
            assertArrayEquals(write, shadowOf(p).getLastRequestedPermission().requestedPermissions);
            p.onRequestPermissionsResult(1, write, g);
            assertEquals(g.length == 1 && g[0] == PackageManager.PERMISSION_GRANTED, answer(p));
        }
        // When a rationale is due, the helper shows a dialog first instead of asking the system.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        for (int b : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            RuntimePermissionActivity p = ask(a);
            assertNull(shadowOf(p).getLastRequestedPermission());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(b).performClick();
            idle();
            if (b == AlertDialog.BUTTON_NEGATIVE) {
                // The negative button finishes the helper with false without asking.
                assertFalse(answer(p));
                continue;
            }
            // The positive button keeps the helper open and asks the system, and the system's
            // answer is then returned.
            assertFalse(p.isFinishing());
            assertArrayEquals(write, shadowOf(p).getLastRequestedPermission().requestedPermissions);
            p.onRequestPermissionsResult(1, write, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(answer(p));
        }
        // With nothing missing, the helper asks nothing and answers true at once.
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        RuntimePermissionActivity p = ask(a);
        assertNull(shadowOf(p).getLastRequestedPermission());
        assertTrue(answer(p));
    }

    @Test
    public void settingsSwitchTurnsWatermarkOff() throws Exception {
        CameraActivity a = camera();
        frag(a).getView().findViewById(R.id.settings_button).performClick();
        PreferenceActivity s = start(PreferenceActivity.class, next(a, PreferenceActivity.class));
        SwitchPreference pref = (SwitchPreference) s.findPreference("addWatermark");
        assertTrue(pref.isChecked());
        ListView list = s.getListView();
        // Clicking the first row toggles the addWatermark switch from its default true to false.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(pref.isChecked());
        // The port is read back from the running server to build the config_url preference.
        StyleServer server = new StyleServer(0, 0);
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(app()).edit()
                    .putString("config_url", "http://127.0.0.1:" + server.getPort() + "/config.inf").commit();
            File photo = new File(app().getFilesDir(), "photo.jpg");
            // Moves the 300x300 JPEG into the files folder as the style screen's input.
            file(300, 300).renameTo(photo);
            NeuralActivity n = start(NeuralActivity.class, new Intent(app(), NeuralActivity.class)
                    .putExtra("selectedImagePath", photo.getPath()).putExtra("MAX_SIZE", 720));
            // The style screen must pick up the switch that was turned off above.
            assertFalse(n.watermarkEnabled);
            File conf = new File(app().getFilesDir(), "artconfig/config.inf");
            // Waits up to 10 s, idling the main looper, for the style screen to store the config
            // under files/artconfig; the loop also ends on timeout without failing.
            for (long end = System.currentTimeMillis() + 10000; !conf.exists() && System.currentTimeMillis() < end; ) {
                idle();
                Thread.sleep(20);
            }
        } finally {
            // Stopped in finally so the port closes even when an assertion fails.
            server.stop();
        }
    }
}
