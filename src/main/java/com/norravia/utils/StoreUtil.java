/*
 * Caches a page's list data as text in a file. writeData concatenates each element's toString and
 * writes the result, and readData returns the stored text or null. Both first call initDiskCache,
 * which sets the shared static diskCachePath and creates that folder. The file path is
 * diskCachePath plus the passed context's simple class name plus the suffix str. A read therefore
 * finds a write only when both get a context of the same class and the same suffix.
 */
package com.norravia.utils;

import android.content.Context;
import android.os.Environment;

import com.norravia.framework.BaseApplication;
import com.evnonix.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StoreUtil {
	private static String diskCachePath;
	private static final String DISK_CACHE_PATH = BaseApplication.mAppName + "/pageCache/disk";
	private static final String DATA_CACHE_PATH = BaseApplication.mAppName + "/pageCache/data";

	/**
	 * Items are concatenated with no separator, e.g. "a","b" gives "ab"; a null list yields null
	 * rather than "".
	 */
	private static <T> String changeToStr(ArrayList<T> list) {
		String str = "";
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				T item = list.get(i);
				str = str + item.toString();
			}

		} else {
			str = null;
		}

		return str;
	}

	/**
	 * 初始化缓存路径：有SD卡时使用SD卡，否则使用应用缓存目录
	 */
	private static void initDiskCache(Context context) {
		// Uses external storage only when it is mounted read-write; otherwise it falls back to the
		// app's own cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			diskCachePath = Environment.getExternalStorageDirectory().getPath() + DISK_CACHE_PATH;
		} else {
			Context appcontext = context.getApplicationContext();
			diskCachePath = appcontext.getCacheDir().getAbsolutePath() + DATA_CACHE_PATH;
		}

		File folder = new File(diskCachePath);
		// mkdirs returns false when the folder already exists; the result is ignored.
		folder.mkdirs();
	}

	/**
	 * 从文件获取缓存的数据
	 */
	public static <T> String readData(Context context, String str) {
		initDiskCache(context);
		String src = null;

		try {
			// Different context classes give different files, so an Activity and its application
			// context do not share a cache entry.
			String fileName = context.getClass().getSimpleName();
			// The pieces are concatenated with no separator, e.g. a path ending "/disk" plus
			// "MainActivity" and "_list" gives ".../diskMainActivity_list".
			File file = new File(diskCachePath + fileName + str);
			// A missing file leaves src as null, which callers must handle.
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				src = FileUtils.readInStream(fis);
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		}

		return src;
	}

	/**
	 * 从页面将数据缓存到本地文件
	 */
	public static <T> void writeData(Context context, ArrayList<T> list,
			String str) {
		initDiskCache(context);
		FileOutputStream fos = null;
		String strout = changeToStr(list);
		try {
			String fileName = context.getClass().getSimpleName();
			// FileOutputStream truncates any existing file, so each write replaces the previous
			// cache entry.
			fos = new FileOutputStream(new File(diskCachePath + fileName + str));
			fos.write(strout.getBytes());
			fos.flush();
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			// Closing in finally releases the stream even when the write throws.
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
