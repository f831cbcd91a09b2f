/*
 * Asks the system media scanner to index every entry in the app's saved-images folder on external
 * storage, so gallery apps see the current files.
 */
package com.jallera.cartoonartpicsphotoeditor.common_libs;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import com.jallera.cartoon.art.pics.photo.editor.R;

import java.io.File;

public class MediaUtils {
    public static final String TAG = MediaUtils.class.getSimpleName();

    /**
     * Rescans the saved-images folder so the gallery shows new and removed pictures.
     */
    public static void refreshGallery(Activity activity, Context context) {
        // The folder path is the storage root with the string resource appended as plain text, so
        // that resource must begin with a separator.
        File dir = new File(Environment.getExternalStorageDirectory() + context.getString(R.string.directory));
        File[] files = dir.listFiles();
        // listFiles gives null for a missing or unreadable folder; an empty folder also stops here
        // and nothing is scanned.
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        Log.e(TAG, "scanning " + paths.length + " files");
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
