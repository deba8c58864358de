/*
 * Deletes the direct children of the app's files/tmp directory, and does nothing when that path is
 * missing or is not a directory.
 */
package com.dalbelio.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

	public static void clearTmpDir(Context context) {
		File tmpDir = new File(context.getFilesDir(), "tmp");
		if (tmpDir.exists() && tmpDir.isDirectory())
			for (String child : tmpDir.list())
				new File(tmpDir, child).delete();
	}
}
