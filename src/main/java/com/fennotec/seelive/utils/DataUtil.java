/*
 * Formats a byte count in steps of 1024 with two decimals.
 */
package com.fennotec.seelive.utils;

import java.util.Locale;

public class DataUtil {

    /**
     * 字节数显示为 B / KB / MB，例如 1536 为 "1.50KB"
     */
    public static String formatTraffic(int bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", bytes / 1024f);
        }
        // 1,572,864 bytes gives "1.50MB"; negative counts fall into the first branch and print as
        // bytes.
        return String.format(Locale.US, "%.2fMB", bytes / (1024f * 1024f));
    }
}
