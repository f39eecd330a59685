/*
 * File helpers: recursive delete, directory creation, splitting a file into numbered chunk files,
 * whole-file Base64, and streaming MD5. split and encodeBase64File share the private read, which
 * fills the buffer unless the stream ends first. As a result, every chunk except the last holds
 * exactly bytesPerChunk bytes.
 */
package com.lx.cloud.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具：删除、建目录、切分、Base64 与 MD5
 */
public class FileUtils {
    public static final String TAG = "FileUtils";

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    /**
     * Children are deleted first because File.delete does not remove a non-empty directory.
     * Failures are ignored, so the caller is never told whether anything was removed.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static boolean makeDir(String path) {
        File dir = new File(path);
        // Returns true when the directory already exists or was created, missing parents included.
        // Returns false when a plain file occupies the path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 把文件按 bytesPerChunk 切成编号的小文件，写入 dir，按顺序返回它们的路径；出错时返回 null
     */
    public static List<String> split(File file, String dir, long bytesPerChunk) {
        // The result of makeDir is ignored. If dir cannot be made, the first FileOutputStream
        // throws and split returns null.
        makeDir(dir);
        List<String> paths = new ArrayList<>();
        // Each chunk is held whole in memory, so bytesPerChunk must fit in an int and in the heap;
        // the cast cuts off larger values.
        byte[] buffer = new byte[(int) bytesPerChunk];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            // Example: a 250000-byte file with bytesPerChunk 100000 gives name_1 and name_2 with
            // 100000 bytes each and name_3 with 50000. An empty file gives an empty list, not
            // null.
            while ((read = read(in, buffer)) > 0) {
                // Numbers start at 1 and follow the list size, so the returned order matches the
                // file order. A chunk file that already exists under the same name is overwritten.
                File chunk = new File(dir, file.getName() + "_" + (paths.size() + 1));
                try (FileOutputStream out = new FileOutputStream(chunk)) {
                    out.write(buffer, 0, read);
                }
                paths.add(chunk.getAbsolutePath());
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "文件切分失败：" + e.getMessage());
            // Chunks already written stay in dir when an error stops the split.
            return null;
        }
        return paths;
    }

    /**
     * 读满 buffer 或读到文件尾，返回读到的字节数
     */
    private static int read(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int read;
        // One InputStream.read may return fewer bytes than asked for, so this loops. It stops when
        // the buffer is full, at end of stream (-1), or on a zero-length read.
        while (total < buffer.length && (read = in.read(buffer, total, buffer.length - total)) > 0) {
            total += read;
        }
        return total;
    }

    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        // The whole file is read into one array sized from length(), so a file larger than an int
        // can hold cannot be encoded this way.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            read(in, data);
        }
        // NO_WRAP gives a single line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * 文件的 MD5（小写十六进制），读取失败时为 null
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two lowercase hex digits, so the 16-byte digest always
                // becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            LogUtils.d(TAG, "文件MD5失败：" + e.getMessage());
            return null;
        }
    }
}
