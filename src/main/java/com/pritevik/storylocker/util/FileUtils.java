/*
 * Small file helpers: deleting a path and turning a byte count into readable text.
 */
package com.pritevik.storylocker.util;

import java.io.File;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * A byte count for people: "512 B", "1.5 KB", "2.0 MB", "1.2 GB".
     */
    public static String getDataSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or GB is reached, so 1536 gives "1.5 KB"
        // and larger sizes stay in GB, e.g. "2048.0 GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
