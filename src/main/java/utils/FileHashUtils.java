/*
 * Streams a file through MD5 in 8 KB chunks and renders the 16-byte digest as 32 hex characters.
 */
package utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashUtils {
    public static final String TAG = FileHashUtils.class.getSimpleName();

    /**
     * Lowercase hex MD5 of the file content, or null if it cannot be read.
     */
    public static String computeHash(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking to 0..255 gives exactly two digits per byte, e.g. -1 becomes ff rather
                // than a sign-extended int.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            Log.e(TAG, "computeHash failed: " + e);
            return null;
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch means a broken runtime rather
            // than bad input.
            throw new IllegalStateException(e);
        }
    }
}
