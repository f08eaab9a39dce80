package com.dr.cleaner.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Sizes in bytes as text, and the total and free space of the internal storage and the SD card.
 */
public class StorageUtil {
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    /**
     * Examples: 1023 gives "1023 B", 1024 gives "1.0 KB", 1610612736 gives "1.5 GB".
     */
    public static String convertStorage(long size) {
        StorageSize storageSize = convertStorageSize(size);
        if (size < KB) {
            return size + " " + storageSize.suffix;
        }
        return String.format("%.1f %s", (double) size / unit(size), storageSize.suffix);
    }

    /**
     * The size in its largest whole unit, rounded to one decimal: 1572864 gives 1.5 and "MB".
     */
    public static StorageSize convertStorageSize(long size) {
        StorageSize storageSize = new StorageSize();
        long unit = unit(size);
        storageSize.value = Math.round((double) size * 10 / unit) / 10f;
        storageSize.suffix = unit == GB ? "GB" : unit == MB ? "MB" : unit == KB ? "KB" : "B";
        return storageSize;
    }

    private static long unit(long size) {
        if (size >= GB) {
            return GB;
        } else if (size >= MB) {
            return MB;
        } else if (size >= KB) {
            return KB;
        }
        return 1;
    }

    /**
     * Null unless a removable SD card is mounted. Emulated external storage shares the internal
     * partition, which getSystemSpaceInfo already counts.
     */
    public static SDCardInfo getSDCardInfo() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            return getSpaceInfo(Environment.getExternalStorageDirectory());
        }
        return null;
    }

    public static SDCardInfo getSystemSpaceInfo(Context context) {
        return getSpaceInfo(Environment.getDataDirectory());
    }

    private static SDCardInfo getSpaceInfo(File path) {
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSize();
        SDCardInfo info = new SDCardInfo();
        info.total = blockSize * statFs.getBlockCount();
        info.free = blockSize * statFs.getAvailableBlocks();
        return info;
    }
}
