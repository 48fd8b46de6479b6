/*
 * Measures and empties cache folders by walking them recursively. getFolderSize gives a byte count
 * that getCacheSize turns into short text, and cleanApplicationData deletes files without
 * measuring them.
 */
package com.drarolia.common.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

import org.kymjs.kjframe.utils.FileUtils;

/**
 * Measures and clears the app's cached files: the internal and external cache folders and the
 * "pjob" save folder.
 */
public class CacheUtil {

	/**
	 * Size in bytes of all files under the folder; 0 for a missing folder.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return size;
		}
		// listFiles returns null for a plain file or for a missing or unreadable path, so such a
		// path is measured by its own length, which is 0 when missing.
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return file.length();
		}
		for (File f : fileList) {
			if (f.isDirectory()) {
				size += getFolderSize(f);
			} else {
				size += f.length();
			}
		}
		return size;
	}

	/**
	 * Size as text with two decimals: "0K", "12.50K", "3.20M", "1.05G".
	 */
	public static String getCacheSize(long size) {
		// e.g. 1,600,000 bytes gives 1562.5 K, then about 1.526 M, which is under 1 G, so the
		// result is "1.53M".
		double kiloByte = size / 1024d;
		// Anything under 1024 bytes, 0 included, shows as "0K".
		if (kiloByte < 1) {
			return "0K";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			// BigDecimal with HALF_UP gives exactly two decimals, e.g. 512.0 becomes "512.00";
			// toPlainString keeps exponent notation out.
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
	}

	/**
	 * Deletes the files in the three folders that getFolderSize measures; the folders stay.
	 */
	public static void cleanApplicationData(Context context) {
		deleteFiles(context.getCacheDir());
		deleteFiles(context.getExternalCacheDir());
		deleteFiles(FileUtils.getSaveFolder("pjob"));
	}

	private static void deleteFiles(File directory) {
		if (directory == null || directory.listFiles() == null) {
			return;
		}
		// The method recurses into subfolders and deletes only files, so the folder tree itself
		// remains.
		for (File item : directory.listFiles()) {
			if (item.isDirectory()) {
				deleteFiles(item);
			} else {
				item.delete();
			}
		}
	}
}
