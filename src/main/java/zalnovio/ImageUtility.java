/*
 * Both decoders make two passes: a bounds-only decode feeds calculateInSampleSize, then a real
 * decode at that sample. The uri variant reopens the stream for the second pass, since the first
 * pass consumed it, and rotates the result with a matrix when orientation is non-zero.
 */
package zalnovio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * Sampled bitmap decoding: the largest power-of-two sample that keeps both sides at least the
 * requested size.
 */
public class ImageUtility {

    private static final String TAG = ImageUtility.class.getSimpleName();

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Returns null when the file cannot be decoded; unlike the uri variant it neither rotates
        // nor catches.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Same sampling for a content or file uri, then turned by orientation degrees. Returns null if
     * the picture cannot be read.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight,
                                             int orientation) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null || orientation == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // A 90 or 270 degree turn yields a new bitmap with width and height swapped.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            // Any failure, such as an uri that cannot be opened, ends in null after logging.
            Log.e(TAG, "Cannot decode " + uri, e);
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfWidth = options.outWidth / 2;
        int halfHeight = options.outHeight / 2;
        // Testing halves means the loop doubles only while the doubled sample still leaves both
        // sides at least the requested size. Example: 4000x3000 with 1440x1440 stops at 2 and
        // decodes 2000x1500; a picture smaller than the request stays at 1.
        while (halfWidth / inSampleSize >= reqWidth && halfHeight / inSampleSize >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
