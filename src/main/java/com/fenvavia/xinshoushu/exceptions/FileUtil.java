/*
 * Small file-writing helpers: private routines copy a raw app resource to a path, save a bitmap as
 * JPEG under the external storage root, and make a directory, while the public and private
 * one-line wrappers hand bytes, or a string's default-charset bytes, on to SkinResources. Helpers
 * that catch exceptions report failure as false after printing the stack trace.
 */
package com.fenvavia.xinshoushu.exceptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.fenvavia.xinshoushu.resources.SkinResources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class FileUtil {

	/**
	 * Any existing file is deleted first, so the copy replaces it; the result is createNewFile's
	 * outcome, forced to false if anything throws.
	 */
	private static boolean copyRawResourceToFile(Context context, int resid, String path) {
		boolean ret = false;
		try {
			File f = new File(path);
			if (f.exists())
				f.delete();
			// A bare file name has no parent, so getParentFile is null here; the
			// NullPointerException is caught and the method returns false.
			f.getParentFile().mkdirs();
			ret = f.createNewFile();
			try (InputStream is = context.getResources().openRawResource(resid);
					FileOutputStream os = new FileOutputStream(f)) {
				// Copies in 32 KB chunks, writing only the count each read returned.
				byte[] buffer = new byte[0x8000];
				int count = 0;

				while ((count = is.read(buffer)) != -1) {
					os.write(buffer, 0, count);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	/**
	 * Quality 100 is the highest JPEG setting; the result is compress's return value, or false
	 * when file creation or writing throws.
	 */
	private static boolean saveBitmapToSdCard(Bitmap bitmap, String filename) {
		boolean result = false;
		try {
			File f = new File(Environment.getExternalStorageDirectory() + "/"
					+ filename);
			f.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(f)) {
				result = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static boolean ensureDirectory(String path) {
		boolean result = true;
		try {
			File f = new File(path);
			// Returns true for any existing path, including one that is a plain file.
			result = f.exists() ? true : f.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Writes the string's default-charset bytes to the given path unchanged via
	 * SkinResources.writeBytesToFile.
	 */
	public static boolean writeStringToSdCard(String text, String path) {
		return SkinResources.writeBytesToFile(text.getBytes(), path);
	}

	/**
	 * Passes a file name, not a full path, to SkinResources.writeBytesToExternalFile.
	 */
	public static boolean writeBytesToSdCard(byte[] bytes, String filename) {
		return SkinResources.writeBytesToExternalFile(bytes, filename);
	}

	private static boolean writeStringToPath(String text, String path) {
		return SkinResources.writeBytesToExternalFile(text.getBytes(), path);
	}

	public static boolean writeBytesToPath(byte[] bytes, String filename) {
		return SkinResources.writeBytesToFile(bytes, filename);
	}
}
