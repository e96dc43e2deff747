/*
 * Static helpers for local storage: recursive deletion, free-space queries on internal and
 * external storage, directory creation and copying streams into files. copyFile opens the source
 * and passes it to copyToFile. copyToFile prepares the target, either deleting the old file or
 * creating its parent directory, then writes in 4 KB chunks and syncs to disk before closing.
 */
package com.sohu.android.plugin.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	/**
	 * 递归 删除废弃文件夹或文件
	 */
	public static void deleteRecyle(File file) {
		if (file != null) {
			if (file.isDirectory()) {
				File[] sonFiles = file.listFiles();
				for (File sonFile : sonFiles) {
					deleteRecyle(sonFile);
				}
			}
			// Children go first because a directory must be empty before delete can remove it.
			file.delete();
		}
	}

	public static boolean isExternalMediaMounted() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}

	/**
	 * 获取磁盘可用空间
	 */
	public static long getAvailableSpace(String path) {
		long available = 0;
		try {
			StatFs stat = new StatFs(path);
			// API 18 and later report bytes directly; older releases multiply available blocks by
			// block size, for example 1000 blocks of 4096 bytes give 4,096,000.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				available = stat.getAvailableBytes();
			} else {
				long blockSize = stat.getBlockSize();
				long blocks = stat.getAvailableBlocks();
				available = blocks * blockSize;
			}
		} catch (Exception e) {
			// A bad path or any StatFs failure reports 0 bytes.
			available = 0;
		}
		return available;
	}

	/**
	 * 获取内存剩余空间
	 */
	public static long getInternalAvailableSpace() {
		return getAvailableSpace(Environment.getDataDirectory()
				.getAbsolutePath());
	}

	/**
	 * 获取SDCard剩余存储空间
	 */
	public static long getExternalAvailableSpace() {
		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return 0;
		}
		return getAvailableSpace(Environment.getExternalStorageDirectory()
				.getAbsolutePath());
	}

	/**
	 * create dir
	 */
	public static boolean mkdirs(String path) {
		return FileUtils.mkdirs(new File(path));
	}

	/**
	 * Returns true only when it creates the directory, so an existing directory gives false. A
	 * plain file at that path is deleted first so mkdirs can take its place.
	 */
	public static boolean mkdirs(File directory) {
		boolean result = false;
		if (!directory.isDirectory()) {
			directory.delete();
			result = directory.mkdirs();
		}
		return result;
	}

	/**
	 * 拷贝文件
	 */
	public static boolean copyFile(File source, File target) {
		try {
			InputStream in = new FileInputStream(source);
			boolean ret = false;
			try {
				copyToFile(in, target);
				ret = true;
			} finally {
				in.close();
			}
			return ret;
		} catch (IOException e) {
			return false;
		}
	}

	public static void copyToFile(InputStream inputStream, File targetFile)
			throws IOException {
		FileUtils.copyToFile(inputStream, targetFile, false);
	}

	public static void copyToFile(InputStream inputStream, File targetFile,
			boolean append) throws IOException {
		// Overwriting deletes an existing target; appending, or writing a missing target, creates
		// the parent directory when needed.
		if (!append && targetFile.exists()) {
			targetFile.delete();
		} else {
			FileUtils.mkdirs(targetFile.getParentFile());
		}

		FileOutputStream os = new FileOutputStream(targetFile, append);
		try {
			byte[] buffer = new byte[4096];
			int count = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = inputStream.read(buffer)) >= 0) {
				os.write(buffer, 0, count);
			}
		} finally {
			// Flush, sync and close run even after a failed write; a sync failure is ignored so
			// that close still runs.
			os.flush();
			try {
				os.getFD().sync(); // 确保EIO异常的不再抛出
			} catch (IOException e) {
			}
			os.close();
		}
	}
}
