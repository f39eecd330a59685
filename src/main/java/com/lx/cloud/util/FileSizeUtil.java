/*
 * Sums the byte length of a file, or recursively of everything under a folder, and then scales the
 * total by a power of 1024.
 */
package com.lx.cloud.util;

import java.io.File;

/**
 * 文件大小工具
 */
public class FileSizeUtil {
    /**
     * sizeType: 1 字节，2 KB，3 MB，4 GB
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = getSize(new File(filePath));
        // The divisor is 1024^(sizeType-1), with sizeType below 1 treated as 1. For example,
        // 3145728 bytes with sizeType 3 gives 3145728 / 1048576 = 3.0.
        return size / Math.pow(1024, Math.max(sizeType, 1) - 1);
    }

    private static long getSize(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for a plain file or for a path it cannot list, so length is used.
        // A missing path gives 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }
}
