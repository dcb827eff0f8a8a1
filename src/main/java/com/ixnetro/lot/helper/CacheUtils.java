/*
 * Measures and empties the app's internal and external cache directories. getCacheSize adds up the
 * byte sizes of both trees through the recursive sizeOf and turns the total into a short text with
 * formatSize. clearCache walks each tree with deleteChildren and removes everything inside it, but
 * keeps the two cache directories themselves.
 */
package com.ixnetro.lot.helper;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小计算与清理（内部缓存目录和外部缓存目录）
 */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        // getExternalCacheDir returns null when external storage is unavailable; sizeOf counts a
        // null or missing directory as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        // A plain file contributes its length. A directory contributes the sum of its children,
        // found recursively.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles returns null on an I/O error, so that subtree counts as 0 bytes instead of
        // throwing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A directory's contents go first because File.delete cannot remove a non-empty
                // directory.
                deleteChildren(child);
                child.delete();
            }
        }
    }

    private static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // For example, 500 gives "500B", 1536 gives "1.50KB", and 3 * 1024 * 1024 gives "3.00MB".
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return format.format(size / 1024.0) + "KB";
        if (size < 1024 * 1024 * 1024) return format.format(size / (1024.0 * 1024)) + "MB";
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
