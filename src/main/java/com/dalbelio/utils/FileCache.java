/*
 * Maps each URL to a file in the app's cache directory, named by the decimal string of the URL's
 * hashCode. Lookup, removal and clearing all work on that one shared directory.
 */
package com.dalbelio.utils;

import android.content.Context;

import java.io.File;

public class FileCache {

	/**
	 * Static, so the directory resolved by the first instance is reused by every later instance.
	 */
	private static File cacheDir;

	public FileCache(Context context) {
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		}
	}

	public File getFile(String url) {
		if (url == null)
			return null;
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}
	
	public boolean remove(String url) {
		if (url == null)
			return true;
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename).delete();
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		for (File f : files) {
			f.delete();
		}
	}
}
