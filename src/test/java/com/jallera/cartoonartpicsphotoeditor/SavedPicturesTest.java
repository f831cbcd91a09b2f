/*
 * Drives the saved-pictures flow. The setup writes two small JPEGs into the folder the app saves
 * to, and Gallery_Main must list both in its grid. A tapped cell must start GalleryActivity with
 * the file path in the imageID extra, and GalleryActivity's share and delete menu items are then
 * checked against that same file. openFromGrid is the shared entry point, and open builds
 * GalleryActivity from the intent it returns. Thumbnails load asynchronously, so idleUntil pumps
 * the main looper until a condition holds.
 */
package com.jallera.cartoonartpicsphotoeditor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;

import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.neurallib.HomeActivity;
import com.jallera.cartoonartpicsphotoeditor.otherlib.GalleryActivity;
import com.jallera.cartoonartpicsphotoeditor.otherlib.Gallery_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;

/** The saved pictures grid and one saved picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPicturesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by savePictures before each test; its length of 2 is also the number of cells the
     * grid must show.
     */
    private File[] saved = new File[2];

    @Before
    public void savePictures() throws Exception {
        // where the style screen saves (NeuralActivity.buildOutputPath)
        File dir = new File(Environment.getExternalStorageDirectory() + app.getString(R.string.directory));
        // Creates the whole path under the emulated external storage; the result is not used
        // because the folder may already exist.
        dir.mkdirs();
        for (int i = 0; i < saved.length; i++) {
            saved[i] = new File(dir, i + ".jpg");
            // Widths differ (40 for 0.jpg, 60 for 1.jpg, both 30 high), so the picture shown later
            // tells which file was opened.
            Bitmap b = Bitmap.createBitmap(40 + 20 * i, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(saved[i])) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    /**
     * Polls every 20 ms for up to 10 s and idles the main looper between checks so posted work can
     * run; it fails with "timed out" instead of hanging.
     */
    private static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns null while the view shows nothing or a non-bitmap drawable, which idleUntil treats
     * as not loaded yet.
     */
    private static Bitmap shown(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
    }

    private Intent openFromGrid(int position) throws Exception {
        Gallery_Main main = Robolectric.buildActivity(Gallery_Main.class).setup().get();
        GridView grid = main.findViewById(R.id.gridView1);
        // Waits for the second cell's bitmap, because loading order is not fixed.
        idleUntil(() -> grid.getChildCount() == 2 && shown((ImageView) grid.getChildAt(1)) != null);
        // Thumbnails must be decoded as RGB_565, not as the ARGB_8888 they were written with.
        assertEquals(Bitmap.Config.RGB_565, shown((ImageView) grid.getChildAt(0)).getConfig());
        // Compared as sets because the order of the two files in the grid is not asserted.
        assertEquals(new HashSet<>(Arrays.asList(saved[0].getPath(), saved[1].getPath())),
                new HashSet<>(Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(1))));
        // The position is passed as both position and row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        assertEquals(2, grid.getAdapter().getCount());
        // getNextStartedActivity consumes the intent, so each started intent is returned once.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(grid.getItemAtPosition(position), open.getStringExtra("imageID"));
        return open;
    }

    @Test
    public void gridListsSavedFolderAndOpensPicture() throws Exception {
        openFromGrid(1);
    }

    private GalleryActivity open() throws Exception {
        // Opens whichever file sits at grid position 0, so the tests read the path back from the
        // intent instead of assuming 0.jpg.
        GalleryActivity g = Robolectric.buildActivity(GalleryActivity.class, openFromGrid(0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return g;
    }

    @Test
    public void savedPictureShowsAndShares() throws Exception {
        GalleryActivity g = open();
        File file = new File(g.getIntent().getStringExtra("imageID"));
        // Example: 0.jpg was written 40 pixels wide and 1.jpg 20 more, so 60.
        assertEquals(file.getName().equals("0.jpg") ? 40 : 60,
                shown((ImageView) g.findViewById(R.id.displayimage)).getWidth());
        shadowOf(g).clickMenuItem(R.id.mn_share);
        Intent chooser = shadowOf(g).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser under EXTRA_INTENT and carries the file URI
        // as EXTRA_STREAM.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenDeletesOrKeeps() throws Exception {
        // The No pass runs first, so the file still exists when the second pass reopens it from a
        // fresh grid and answers Yes.
        for (boolean yes : new boolean[]{false, true}) {
            GalleryActivity g = open();
            File file = new File(g.getIntent().getStringExtra("imageID"));
            shadowOf(g).clickMenuItem(R.id.mn_delete);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            ask.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // No keeps both the file and the screen; Yes deletes the file and finishes
            // GalleryActivity.
            assertEquals(!yes, file.exists());
            assertEquals(yes, g.isFinishing());
            // Read from the application's shadow because the home screen is started from the
            // application context.
            Intent home = shadowOf(app).getNextStartedActivity();
            ShadowContentResolver media = shadowOf(app.getContentResolver());
            if (!yes) {
                assertNull(home);
                // No media-store row may be removed when the user keeps the picture.
                assertTrue(media.getDeleteStatements().isEmpty());
                continue;
            }
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            // started from the application context: Android 9+ requires NEW_TASK (CLEAR_TASK needs it too)
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            ShadowContentResolver.DeleteStatement row = media.getDeleteStatements().get(0);
            // The media-store row is deleted by the file's canonical path, given as the only
            // selection argument.
            assertEquals(MediaStore.Files.getContentUri("external"), row.getUri());
            assertArrayEquals(new String[]{file.getCanonicalPath()}, row.getSelectionArgs());
        }
    }
}
