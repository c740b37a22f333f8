/*
 * Computes free space on the partition that holds a path, in whole megabytes, from StatFs block
 * counts, and logs the total and available sizes using the path as the tag.
 */
package com.dortefen.android.lib.util.storage;

import android.os.StatFs;

import com.dortefen.android.lib.util.commons.Logger;

import java.io.File;

// 提供获取磁盘空间大小等操作
public final class StorageUtils {
	/**
	 * 获取path路径的分区剩余空间大小
	 *
	 * @param path 指定的路径
	 * @return long 剩余空间大小，单位MB
	 */
	public static long getAvailableSizeMb(File path) {
		// A null or missing path returns 0.
		long mbLeft = 0l;
		if (path != null && path.exists()) {
			StatFs fs = new StatFs(path.getPath());
			long blockSize = fs.getBlockSize();
			long totalBlocks = fs.getBlockCount();
			long availablesBlocks = fs.getAvailableBlocks();
			Logger.debug(path + "", "block大小:" + blockSize
					+ ",block数目:" + totalBlocks + ",总大小:" + totalBlocks
					* blockSize / 1024 / 1024 + "MB");
			Logger.debug(path + "", "可用的block数目：:" + availablesBlocks
					+ ",可用大小:" + availablesBlocks * blockSize / 1024
					/ 1024 + "MB");
			// The result is truncated: 1000 available blocks of 4096 bytes is 4096000 bytes, and
			// dividing by 1024 twice gives 3 MB. The counts are longs, so the product does not
			// overflow int.
			mbLeft = availablesBlocks * blockSize / 1024 / 1024;
		}
		return mbLeft;
	}

}
