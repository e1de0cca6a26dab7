package org.anddev.andengine.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the AndEngine engine: files under the app's own folder on external storage.
 */
public class FileUtils {
	private FileUtils() {
	}

	public static boolean isFileExistingOnExternalStorage(final Context pContext, final String pFilePath) {
		return getFile(pContext, pFilePath).isFile();
	}

	public static void ensureDirectoriesExistOnExternalStorage(final Context pContext, final String pDirectory) {
		// Returns nothing, unlike AndEngine, which tells whether the folder exists afterwards.
		getFile(pContext, pDirectory).mkdirs();
	}

	public static void copyToExternalStorage(final Context pContext, final String pSourceAssetPath, final String pFilePath) throws IOException {
		final InputStream in = pContext.getAssets().open(pSourceAssetPath);
		try {
			final OutputStream out = new FileOutputStream(getFile(pContext, pFilePath));
			try {
				final byte[] buffer = new byte[8192];
				for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static String getAbsolutePathOnExternalStorage(final Context pContext, final String pFilePath) {
		return getFile(pContext, pFilePath).getAbsolutePath();
	}

	private static File getFile(final Context pContext, final String pFilePath) {
		return new File(pContext.getExternalFilesDir(null), pFilePath);
	}
}
