/*
 * Manages the game's stored state: a shared preferences file for settings and flags, deletion of
 * app folders, size formatting, and extraction of a bundled zip of game data. The preferences and
 * their editor live in static fields that only initLanguage sets up, so it must run before any
 * getter or save call, and releasePrefs undoes it. unzipGameData extracts on a background thread,
 * reports start, progress, failure and completion to GameActivity's message handler, and records
 * whether extraction finished and for which version code.
 */
package com.brivitor.dragon.helper.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.brivitor.dragon.GameActivity;
import com.brivitor.dragon.utils.common.CommonUtils;
import com.brivitor.dragon.utils.common.LocaleUtils;
import com.brivitor.dragon.utils.system.DeviceInfo;
import com.brivitor.dragon.utils.system.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DataUtils {
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor prefsEditor;
	/**
	 * Set only by isOlderThanAppVersion; until that runs it stays 0, which is the value
	 * unzipGameData would then save.
	 */
	private static int appVersionCode;

	/**
	 * Any exception during deletion is logged and swallowed, so callers get no sign of a partial
	 * delete.
	 */
	public static void clearData(boolean clearDocuments) {
		try {
			deleteRecursively(DeviceInfo.getAppPath());
			if (clearDocuments) {
				deleteRecursively(DeviceInfo.getDocPath());
			}
		} catch (Exception e) {
			Logger.logException("DataUtils", e);
		}
	}

	private static void deleteRecursively(String path) throws IOException {
		File f = new File(path);
		if (!f.exists()) {
			Logger.debug("DataUtils", "delete file does not exist: " + path);
			return;
		}
		// Children go first because File.delete fails on a non-empty directory.
		if (f.isDirectory()) {
			File[] contents = f.listFiles();
			if (contents.length != 0) {
				for (int i = 0; i < contents.length; i++) {
					deleteRecursively(contents[i].getAbsolutePath());
				}
			}
		}
		f.delete();
	}

	public static String formatSize(long size) {
		return formatSizeWithPrecision(size, false);
	}

	/**
	 * Divides by 1024 while the value exceeds 900, up to PB, then picks decimals by size: 1536
	 * becomes 1.5 and prints as 1.50KB, or as 1.5KB when precision is true; 950 bytes prints as
	 * 0.93KB.
	 */
	public static String formatSizeWithPrecision(long size, boolean precision) {
		String suffix = "B";
		float fSize = size;
		if (fSize > 900) {
			fSize /= 1024;
			suffix = "KB";
		}
		if (fSize > 900) {
			fSize /= 1024;
			suffix = "MB";
		}
		if (fSize > 900) {
			fSize /= 1024;
			suffix = "GB";
		}
		if (fSize > 900) {
			fSize /= 1024;
			suffix = "TB";
		}
		if (fSize > 900) {
			fSize /= 1024;
			suffix = "PB";
		}
		String result;
		// String.format uses the default locale, so the decimal separator may be a comma.
		if (fSize < 1) {
			result = String.format("%.2f", fSize);
		}
		else if (fSize < 10) {
			if (precision) {
				result = String.format("%.1f", fSize);
			} else {
				result = String.format("%.2f", fSize);
			}
		}
		else if (fSize < 100) {
			if (precision) {
				result = String.format("%.0f", fSize);
			} else {
				result = String.format("%.2f", fSize);
			}
		}
		else {
			result = String.format("%.0f", fSize);
		}
		result += suffix;
		return result;
	}
	
	public static String getDefaultLanguage() {
		String sys_lang = Locale.getDefault().getLanguage();
		return LocaleUtils.getLanguageName(sys_lang);
	}
	
	public static String getUserLanguage() {
		return prefs.getString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
	}

	public static SharedPreferences getPrefs() {
		return prefs;
	}

	private static void initPrefs() {
		prefs = GameActivity.instance.getSharedPreferences("dragon_config", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
	}

	public static void initLanguage() {
		initPrefs();
		
		getPrefs().getInt("KEY_LAST_UNZIP_GAME_VERSION_CODE", -1);
		// Until game data has been unzipped, each call resets the saved language to the system
		// default.
		boolean hasUnzip = prefs.getBoolean("KEY_HAS_UNZIP_DATA", false);
		if(hasUnzip == false)
		{
			prefsEditor.putString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
			prefsEditor.commit();
		}
	}


	public static boolean isOlderThanAppVersion(String key) {
		PackageManager packageManager = GameActivity.instance.getPackageManager();
		try {
			appVersionCode = packageManager.getPackageInfo(GameActivity.instance.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException("DataUtils", e);
		}
		// A key never stored reads as -1, so it counts as older than any version code of 0 or
		// more.
		return (getPrefs().getInt(key, -1) < appVersionCode);
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
	}

	public static void releasePrefs() {
		prefs = null;
		prefsEditor = null;
	}

	/**
	 * Each save commits synchronously at once; calling before initLanguage or after releasePrefs
	 * throws NullPointerException because the editor is null.
	 */
	public static void saveBoolean(String key, boolean value) {
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}

	public static void saveInt(String key, int value) {
		prefsEditor.putInt(key, value);
		prefsEditor.commit();
	}

	public static void saveString(String key, String value) {
		prefsEditor.putString(key, value);
		prefsEditor.commit();
	}

	/**
	 * Writes each entry under path, creating the target folder if needed; with overwrite false,
	 * existing files and folders are left as they are. Progress runs over all entries against
	 * total bytes.
	 */
	public static void unzip(InputStream is, String path, boolean overwrite, int messageId, long total) throws IOException {
		File targetFolder = new File(path);
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}

		CheckedInputStream check = new CheckedInputStream(is, new Adler32());
		BufferedInputStream bi = new BufferedInputStream(check);
		@SuppressWarnings("resource")
		ZipInputStream zis = new ZipInputStream(bi);
		ZipEntry ze = null;
		int count;
		byte[] buf = new byte[20480];
		float currentSize = 0.0f;
		int lastPercent = 0;
		while ((ze = zis.getNextEntry()) != null) {
			if (ze.isDirectory()) {
				File dir = new File(path + File.separator + ze.getName());
				if (!overwrite && dir.exists()) {
					continue;
				}
				dir.mkdir();
				continue;
			}
			// The parent folder must already exist, which holds when the zip lists a directory
			// entry before its files; otherwise createNewFile throws IOException.
			File file = new File(path + File.separator + ze.getName());
			if (!overwrite && file.exists()) {
				continue;
			}
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			CheckedOutputStream checkedOutputStream = new CheckedOutputStream(fileOutputStream, new Adler32());
			BufferedOutputStream stream = new BufferedOutputStream(checkedOutputStream);
			while ((count = zis.read(buf)) > 0) {
				stream.write(buf, 0, count);
				currentSize += count;
				// report progress only when the whole percentage changes
				int percent = (int) (100 * currentSize / total);
				// lastPercent starts at 0, so with a total of 1000 the first message goes out
				// after 10 bytes, when percent becomes 1; arg1 carries the percent.
				if (lastPercent != percent) {
					lastPercent = percent;
					GameActivity.messageHandler.sendMessage(GameActivity.messageHandler.obtainMessage(messageId, lastPercent, 0));
				}
			}
			stream.close();
		}
		zis.close();
	}

	public static void unzipGameData() {
		// Clearing the flag before work starts means an extraction that fails or is cut off leaves
		// it false, and initLanguage keeps resetting the language.
		saveBoolean("KEY_HAS_UNZIP_DATA", false);

		new Thread() {
			@Override
			public void run() {
				try {
					CommonUtils.AddFlurryEvent("unzipGameData","");
					GameActivity.messageHandler.sendEmptyMessage(1000);
					// Old app files are deleted while the documents folder is kept; the archive is
					// then extracted over the files directory, with its fixed byte count as the
					// progress total.
					clearData(false);
					unzip(GameActivity.instance.getAssets().open("brivitor.zip"), GameActivity.instance.getFilesDir().getAbsolutePath(), true, 1002, 94216309L);
				} catch (Exception e) {
					Logger.logException("DataUtils", e);
					// On failure neither the flag nor the version code is saved.
					GameActivity.messageHandler.sendEmptyMessage(1001);
					CommonUtils.AddFlurryEvent("unzipGameDataException","");
					return;
				}

				saveBoolean("KEY_HAS_UNZIP_DATA", true);
				saveInt("KEY_LAST_UNZIP_GAME_VERSION_CODE", appVersionCode);
				GameActivity.messageHandler.sendEmptyMessage(1003);
			};
		}.start();

	}
}
