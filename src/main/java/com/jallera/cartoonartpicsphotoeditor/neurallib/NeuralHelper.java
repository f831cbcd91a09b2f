/*
 * Static file and network helpers for the app's private storage. They resolve a named folder under
 * the files directory, measure it recursively, and wipe it once it grows past a byte limit. They
 * also shuffle an array of filter styles and check connectivity. trimCache chains the file helpers
 * in order: getOrCreateSubdir, then folderSize, then deleteRecursive.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;
import java.util.Random;

public class NeuralHelper
{
    /**
     * Byte threshold for trimCache: a folder holding 30,000,001 bytes or more is deleted, and one
     * of exactly 30,000,000 is kept.
     */
    static long maxFolderSize = 30000000L;

    /**
     * Builds dataDir + "/files" from the package info. Any lookup failure is swallowed and null is
     * returned.
     */
    public static String getAppFilesPath(Context context) {
        String path = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            path = packageInfo.applicationInfo.dataDir + "/files";
        }
        catch (Exception e){

        }
        return path;
    }

    public static String getSubdirPath(Context context, String name) {
        File dir = getOrCreateSubdir(context, name);
        if (dir != null) {
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * Depth-first: children are deleted before the folder itself, because File.delete fails on a
     * directory that is not empty.
     */
    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            int count = files.length;
            for (int j = 0; j < count; j++) {
                deleteRecursive(files[j]);
            }
        }
        if ((file != null) && (file.exists()))
        {
            Log.e("NeuralHelper", "fileOrDirectory ");
            file.delete();
        }
    }

    /**
     * In-place Fisher–Yates shuffle where each slot i, walking back from the end, swaps with a
     * random index in 0..i. For length 3, j is drawn from 0..2 and then from 0..1.
     */
    static void shuffle(NeuralActivity.FilterStyle[] styles) {
        Random random = new Random();
        for (int i = styles.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            NeuralActivity.FilterStyle tmp = styles[j];
            styles[j] = styles[i];
            styles[i] = tmp;
        }
    }

    /**
     * Sums file lengths in bytes and recurses into every entry that is not a plain file.
     */
    public static long folderSize(File dir) {
        File[] files = dir.listFiles();
        long size = 0L;
        int count = files.length;
        for (int j = 0; j < count; j++) {
            if (files[j].isFile()) {
                size += files[j].length();
            } else {
                size += folderSize(files[j]);
            }
        }
        return size;
    }

    /**
     * Prefers getFilesDir() and falls back to getAppFilesPath only when that is null. mkdir
     * creates just the last level and its result is ignored, so the returned File may not exist.
     * Returns null when context is null or no base path is found.
     */
    public static File getOrCreateSubdir(Context context, String name) {
        File dir = null;
        if (context != null) {
            File filesDir = context.getFilesDir();
            if (filesDir == null) {
                String path = getAppFilesPath(context);
                if (path != null) {
                    dir = new File(path + "/" + name);
                    dir.mkdir();
                }
            } else {
                dir = new File(filesDir.getAbsolutePath() + "/" + name);
                dir.mkdir();
            }
        }

        return dir;
    }


    /**
     * Deletes the whole cache folder, not single files, once its total size exceeds maxFolderSize.
     * The next getOrCreateSubdir call with the same name makes the folder again.
     */
    public static void trimCache(Context context) {
        File dir = getOrCreateSubdir(context, "/neural/");
        if ((dir != null) && (dir.exists()) && (dir.isDirectory())) {
            long size = folderSize(dir);
            Log.e("NeuralHelper", "folderSize " + size);
            if (size > maxFolderSize) {
                deleteRecursive(dir);
            }
        }
    }

    /**
     * True only when an active network exists and reports connected; a null active network info
     * counts as offline.
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

}
