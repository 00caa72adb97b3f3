/*
 * File helpers: the recursive size of a folder, an app directory that prefers external storage and
 * falls back to the app cache, and reads of a whole file or stream into memory. Read failures come
 * back as null, and a missing path gives 0 or null rather than an exception.
 */
package com.evnonix.utils;

import android.os.Environment;

import com.evnonix.TTYCApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件辅助类
 */
public final class FileUtils {

    /**
     * 获取文件或文件夹大小，单位为字节
     */
    public static long getFolderSize(File file) {
        long size = 0;
        // listFiles gives null for a plain file or an unreadable directory, so those count as 0;
        // only files found inside directories are summed.
        if (file.exists()) {
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length != 0) {
                for (File subFile : fileList) {
                    if (subFile.isDirectory()) {
                        // Each subdirectory is summed recursively, so files at any depth are
                        // counted.
                        size += getFolderSize(subFile);
                    } else {
                        size += subFile.length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * 获取TTYC目录，优先使用SDCARD/TTYC
     */
    public static String getTTYCDir() {
        String dir;
        // External storage is used only when it is mounted; otherwise the folder goes under the
        // app's cache directory.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getPath() + "/TTYC";
        } else {
            dir = TTYCApplication.mContext.getCacheDir().getAbsolutePath()
                    + "/TTYC";
        }
        File file = new File(dir);
        if (!file.exists()) {
            // Missing folders are created on each call, so callers receive the path of a directory
            // that exists.
            file.mkdirs();
        }
        return dir;
    }

    public static byte[] readFileBytes(File file) {
        byte[] buffer = null;
        if (file == null || !file.exists()) {
            return buffer;
        }
        // The buffer is sized to the file's length, so an empty file gives a zero-length array
        // rather than null.
        buffer = new byte[(int) file.length()];
        try {
            final BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(file));
            try {
                in.read(buffer, 0, buffer.length);
            } finally {
                in.close();
            }
        } catch (final FileNotFoundException e) {
            // A read error gives null, the same result as a missing file.
            buffer = null;
            e.printStackTrace();
        } catch (final IOException e) {
            buffer = null;
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it; null when reading fails.
     */
    public static String readInStream(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            int length;
            try {
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                // The stream is closed even when reading fails, so callers must not use it
                // afterwards.
                in.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
