package com.alex.store.util;

import java.io.File;

public class AbFileUtil {

	/**
	 * Deletes a file, or a folder with all it holds.
	 * 
	 * @return true when nothing of it is left
	 */
	public static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
		return !file.exists();
	}
}
