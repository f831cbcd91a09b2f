/*
 * fetchConfig picks the address from a preference override or the caller, downloads it on a new
 * thread through download, and posts one listener call back to the main thread, so listeners may
 * touch views. getConfigDir supplies the folder under app-private files. decodeScaled stands
 * alone: it decodes a local image with power-of-two sampling and a final exact downscale.
 */
package utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the remote server config and decodes photos at a bounded size.
 */
public class ConfigManager {
    public static final String TAG = ConfigManager.class.getSimpleName();

    static final String CONFIG_FILE = "config.inf";
    // A non-empty value in the default SharedPreferences overrides the address given by the code.
    static final String PREF_CONFIG_URL = "config_url";
    /**
     * Applies to connecting and to each read separately, so a slow but steady download can take
     * longer than ten seconds overall.
     */
    static final int TIMEOUT_MILLIS = 10000;

    public interface ConfigListener {
        void loadDefaultConfig();

        void onConfigFile(String filePath);
    }

    /**
     * The path is files dir, base and name joined as plain strings, so base and name carry their
     * own separators; an empty base and a dirName starting with a separator put the folder
     * directly under the files dir.
     */
    public static File getConfigDir(Context context, String base, String name) {
        File dir = new File(context.getFilesDir().getAbsolutePath() + base + name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Downloads on a background thread, then reports on the main thread. The kept config.inf is
     * only replaced after a complete download.
     */
    public static void fetchConfig(Context context, String url, String dirName, final ConfigListener listener) {
        String override = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_CONFIG_URL, null);
        final String address = (override != null && !override.isEmpty()) ? override : url;
        final File target = new File(getConfigDir(context, "", dirName), CONFIG_FILE);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; only the boolean result crosses to the main
                // thread.
                final boolean ok = download(address, target);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onConfigFile(target.getAbsolutePath());
                        } else {
                            listener.loadDefaultConfig();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean download(String address, File target) {
        // The temp file sits beside the target, so renameTo stays within one folder.
        File temp = new File(target.getParentFile(), CONFIG_FILE + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status other than 200 counts as failure, and the listener then gets
            // loadDefaultConfig.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return temp.renameTo(target);
        } catch (Exception e) {
            Log.e(TAG, "config download failed: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs on every path: after a successful rename it finds nothing, and after a failure
            // it removes the partial temp file.
            temp.delete();
        }
    }

    /**
     * Returns the photo with its longer side at most max (max <= 0 means full size), or null if
     * it cannot be decoded.
     */
    public static Bitmap decodeScaled(String path, int max) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // When the bounds pass cannot read the file the sizes stay at -1 or 0, so longer is not
        // positive and null is returned.
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample while the next halving still leaves at least max pixels. Example:
        // longer 3000 with max 1000 stops at sample 2, decoding about 1500.
        while (max > 0 && longer / (options.inSampleSize * 2) >= max) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || max <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A sample that lands on max, e.g. 4000 at sample 4 giving 1000, needs no further scaling.
        if (Math.max(width, height) <= max) {
            return bitmap;
        }
        // Continuing 1500x1000 with max 1000: scale 0.667 gives 1000x667, and each side keeps at
        // least 1 pixel.
        float scale = (float) max / Math.max(width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
        // createScaledBitmap may return the same object when the size is unchanged, so the source
        // is recycled only when a new bitmap was made.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
