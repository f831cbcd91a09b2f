/*
 * Saves a bitmap as a JPEG file at the given quality (0 to 100), throwing IOException on any
 * failure.
 */
package nocropper;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes the bitmap as JPEG, creating missing parent directories and replacing the file.
     */
    public static void writeBitmapToFile(Bitmap bitmap, File file, int quality) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // If the folder still does not exist after mkdirs, the stream constructor throws
            // instead.
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("Cannot compress bitmap to " + file);
            }
        } finally {
            out.close();
        }
    }
}
