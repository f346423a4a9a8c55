/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize adds
 * up the bytes of both trees and formats the sum. clearAllCache empties both trees. Both go
 * through null checks, so a null external cache adds 0 bytes and is skipped when clearing.
 */
package com.bradelor.util;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The app's cache directories (internal and external): their size and their clearing.
 */
public class DataCleanUtil {

    /**
     * The sum is in bytes before formatting: 600 internal plus 1000 external gives 1600, shown as
     * "1.56KB".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * Deletes what the directory holds; the directory itself stays.
     */
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied first because File.delete fails on a directory that still
            // holds files; delete results are not checked.
            if (file.isDirectory()) {
                deleteDir(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null when a directory cannot be read, and that directory then counts
        // as 0 bytes.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    /**
     * E.g. 0 gives "0.00KB", 1536 gives "1.50KB", 3 * 1024 * 1024 gives "3.00MB".
     */
    private static String getFormatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        double kb = size / 1024.0;
        // The unit check runs before rounding, so 1048575 bytes is 1023.999 KB and prints as
        // "1024.00KB".
        if (kb < 1024) {
            return format.format(kb) + "KB";
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return format.format(mb) + "MB";
        }
        return format.format(mb / 1024) + "GB";
    }
}
