/*
 * Static helpers that unpack files from the app's own APK or other zip archives, read a single
 * long from text files and asset entries, and read manifest meta-data and resources by name. They
 * also pick a storage directory, classify screen size and load images. unpackZip and
 * unpackSingleFile build every output path through entryFile, which refuses names that resolve
 * outside the target directory. The value and resource readers fall back to -1, 0, null or an
 * empty string instead of throwing.
 */
package com.telvinix;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.telvinix.diag.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Utils {

	private final static String TAG = "TelvinixUtils";

	/**
	 * Reads the entry straight from the installed APK file rather than through the asset manager.
	 * It writes to a file named zipEntryName inside destFile, so destFile must be an existing
	 * directory. A missing entry closes the archive and throws IOException.
	 */
	public static void unpackAssetsFile(String zipEntryName, Activity activity, File destFile)
			throws IOException {
		ZipFile apk = new ZipFile(activity.getPackageResourcePath());
		ZipEntry ze = apk.getEntry("assets/" + zipEntryName);
		if (ze == null) {
			apk.close();
			throw new IOException("apk not contains file '" + zipEntryName + "'");
		}
		InputStream is = apk.getInputStream(ze);
		// The output stream closes in its own finally, then the entry stream and the archive, so
		// each is released even when a copy step throws.
		try {
			FileOutputStream fos = new FileOutputStream(new File(destFile, zipEntryName));
			try {
				byte[] buff = new byte[4096];
				for (;;) {
					int nBytesRead = is.read(buff);
					if (nBytesRead == -1)
						break;
					fos.write(buff, 0, nBytesRead);
				}
			} finally {
				fos.close();
			}
		} finally {
			is.close();
			apk.close();
		}
	}

	/**
	 * True only when the file exists, its first token parses as a long and that long equals value.
	 * For example, content "42" with value 42 gives true, and "v42" gives false, as do a missing
	 * file and an IOException.
	 */
	public static boolean checkFileValue(File checkFile, long value) {
		boolean result = false;
		if (checkFile.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(checkFile);
				try {
					Scanner sc = new Scanner(fis);
					if (sc.hasNextLong()) {
						long version = sc.nextLong();
						if (value == version)
							result = true;
						else {
							result = false;
						}
					}
					sc.close();
				} finally {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		return result;
	}

	/**
	 * Same parsing as checkFileValue, but returns the number itself, or -1 when the file is
	 * missing, unreadable or does not start with a long.
	 */
	public static long getFileValue(File checkFile) {
		long version = -1;
		if (checkFile.exists()) {
			FileInputStream fis;
			try {
				fis = new FileInputStream(checkFile);
				try {
					Scanner sc = new Scanner(fis);
					if (sc.hasNextLong()) {
						version = sc.nextLong();
					}
					sc.close();
				} finally {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		return version;
	}

	/**
	 * Reads the first long from an entry under assets/ in the APK and returns -1 if the entry is
	 * absent or not numeric. The early return still closes the archive through the finally block.
	 */
	public static long getAssetsFileValue(String assetsFile, Activity activity) {
		long version = -1;
		InputStream is;
		try {
			ZipFile apk = new ZipFile(activity.getPackageResourcePath());
			try {
				ZipEntry ze = apk.getEntry("assets/" + assetsFile);
				if (ze == null)
					return version;
				is = apk.getInputStream(ze);
				Scanner sc = new Scanner(is);
				if (sc.hasNextLong()) {
					version = sc.nextLong();
				}
				sc.close();
			} finally {
				apk.close();
			}
		} catch (IOException e) {
		}
		return version;
	}

  /**
   * Deletes each direct child of folder whose absolute path string matches none in ignore.
   * File.delete does not remove non-empty directories, so those remain.
   */
  public static void removeAllFiles(File folder, File[] ignore)
  {
    File[] files = folder.listFiles();
    for (int i = 0; i < files.length; ++i) {
      boolean ok = false;
      for (int j = 0; j < ignore.length; ++j) {
        if (ignore[j].getAbsolutePath().equals(files[i].getAbsolutePath())) {
          ok = true;
          break;
        }

      }

      if (!ok)
        files[i].delete();
    }
  }

	/**
	 * The warning and null come only when the package lookup fails or there is no meta-data
	 * bundle. A key missing from an existing bundle returns Bundle's null with no warning.
	 */
	public static String getManifestStringValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		Log.w(TAG, "key " + key + " not found in the AndroidManifest.xml");

		return null;
	}

	/**
	 * Same lookup, but a missing key, or one stored with another type, yields getInt's default of
	 * 0, the same as a stored 0.
	 */
	public static int getManifestIntegerValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getInt(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		Log.w(TAG, "key " + key + " not found in the AndroidManifest.xml");

		return 0;
	}

	/**
	 * Same lookup for a long, with 0 as both the missing-key and the failure value.
	 */
	public static long getManifestLongValue(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getLong(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		Log.w(TAG, "key " + key + " not found in the AndroidManifest.xml");

		return 0;
	}

	/**
	 * Masks the size bits out of screenLayout, and only sizes other than small, normal and large
	 * count. So xlarge gives true, and so does an undefined size.
	 */
	public static boolean isHdDevice(Context context) {
    Configuration configuration = context.getResources().getConfiguration();
    int screenLayout = configuration.screenLayout;
    screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
    switch (screenLayout) {
    case Configuration.SCREENLAYOUT_SIZE_LARGE:
    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
    case Configuration.SCREENLAYOUT_SIZE_SMALL:
      return false;
    default:
      return true;
    }
  }

	/**
	 * From API 8 it uses the app's external files directory and falls back to internal storage
	 * when that call returns null because external storage is unavailable. Older releases build
	 * the same Android/data/<package>/files path under external storage and create it if missing.
	 */
	public static File getExternalFilesDir(Context context) {
		File result;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			result = context.getExternalFilesDir(null);
			if (result == null) {
				result = context.getFilesDir();					
			}
		} else  {
			String packageName = context.getPackageName();
			File externalPath = Environment.getExternalStorageDirectory();
			result = new File(externalPath.getAbsolutePath() + "/Android/data/"
					+ packageName + "/files");
			if (!result.exists()) {
				result.mkdirs();
			}
		}
		return result;
	}

	/**
	 * getIdentifier returns 0 for an unknown name, and getString(0) throws
	 * Resources.NotFoundException. That exception is caught here, so the result is an empty
	 * string.
	 */
	public static String getStringResource(Context context, String resourceName) {
		String result = "";
		try {
			result = context.getString(getResourceId(context, "string",
					resourceName));
		} catch (RuntimeException e) {
			Log.e(TAG, "Can't get string resource!", e);
		}
		return result;
	}

	/**
	 * Returns the drawable's resource id, or 0 when the name is unknown.
	 */
	public static int getDrawable(Context context, String resourceName) {
		int result = 0;
		try {
			result = getResourceId(context, "drawable", resourceName);
		} catch (RuntimeException e) {
			Log.e(TAG, "Can't get drawable resource!", e);
		}
		return result;
	}

	public static int getResourceId(Context context, String resType,
			String resourceName) {
		int result = 0;
		try {
			result = context.getResources().getIdentifier(resourceName, resType,
					context.getPackageName());
		} catch (RuntimeException e) {
			Log.e(TAG, "Can't get resource!", e);
		}
		return result;
	}

	/**
	 * Extracts every entry whose full name equals filename, ignoring case. Each is written under
	 * dir_to by the entry's own name, so the output keeps the archive's letter case and any folder
	 * part.
	 */
	public static void unpackSingleFile(String zip, String dir_to, String filename) throws IOException
	{
		ZipFile zf = new ZipFile(zip);
		ZipEntry ze;
		Enumeration<? extends ZipEntry> entries = zf.entries();
		while(entries.hasMoreElements()){
			ze = entries.nextElement();
			if(ze.getName().equalsIgnoreCase(filename)){
				File outFile = entryFile(dir_to, ze.getName());
				InputStream is = zf.getInputStream(ze);
				OutputStream os = new FileOutputStream(outFile);
				byte[] buf = new byte[4096];
				while(true){
					int read = is.read(buf);
					if(read < 0)
						break;
					os.write(buf, 0, read);
				}
				is.close();
				os.close();
			}
		}
		zf.close();
	}

	/**
	 * Decodes the image and re-encodes it as PNG, so the bytes are PNG whatever the source format;
	 * PNG ignores the quality argument. Returns null if the image cannot be opened or decoded.
	 */
	public static byte[] getImageData(String imagePath, Context context) {
		byte[] bytes = null;
		try {
			InputStream stream = Utils.getImageInputStream(imagePath, context);
			if (stream == null)
				return bytes;
			Bitmap bi = BitmapFactory.decodeStream(stream);
			stream.close();
			if (bi == null)
				return bytes;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bi.compress(Bitmap.CompressFormat.PNG, 100, baos);

			bytes = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Returns null when neither the assets nor the file system has the path, or when decoding
	 * fails.
	 */
	public static Bitmap getImageBitmap(String imagePath, Context context) {
		Bitmap res = null;
		try {
			InputStream stream = Utils.getImageInputStream(imagePath, context);
			if (stream != null) {
				res = BitmapFactory.decodeStream(stream);

				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns an open stream that the caller must close, or null if imagePath is neither an asset
	 * nor a readable file.
	 */
	public static InputStream getImageInputStream(String imagePath, Context context) {
		InputStream stream = null;

		// try the assets first
		try {
			stream = context.getAssets().open(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// then try the file system
		if (stream==null){
			try {
				stream = new FileInputStream(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
				stream = null;
			}
		}												
		return stream;
	}

	
	/**
	 * Lists the names of files, not directories, stored under assets/ in the archive, relative to
	 * assets/.
	 */
	public static List<String> getFiles(String zip) throws IOException
	{
		String prefix= "assets/";
		ZipFile zf = new ZipFile(zip);
		ZipEntry ze;
		Enumeration<? extends ZipEntry> entries = zf.entries();
		LinkedList<ZipEntry> zfiles = new LinkedList<ZipEntry>();
		while(entries.hasMoreElements()){
			ze = entries.nextElement();
			if(!ze.isDirectory()){
				zfiles.add(ze);
			}
		}
		List <String> res=new LinkedList<String>();
		for(ZipEntry entry : zfiles){
			if (entry.getName().startsWith(prefix))
				// strip  "assets/" from path for example =>  "assets/fonts/roboto.otf" .substring(7) ->fonts/roboto.otf
				res.add(entry.getName().substring(prefix.length()));				
		}
		zf.close();
		return res;
	}

	/**
	 * The first pass creates directory entries with a single-level mkdir and collects the file
	 * entries under path. The second pass strips path from each name, creates each parent level,
	 * then copies the data. The archive is deleted afterwards only if delete is set.
	 */
	public static void unpackZip(String zip, String path, String dir_to, boolean delete) throws IOException
	{
		ZipFile zf = new ZipFile(zip);
		ZipEntry ze;
		Enumeration<? extends ZipEntry> entries = zf.entries();
		LinkedList<ZipEntry> zfiles = new LinkedList<ZipEntry>();
		while(entries.hasMoreElements()){
			ze = entries.nextElement();
			// An empty path selects every entry; the prefix is stripped from every entry's name.
			if(ze.getName().startsWith(path) || path.length() <= 0){
				if(!ze.isDirectory()){
					zfiles.add(ze);
					continue;
				}

				//directory
				File dirs = entryFile(dir_to, ze.getName().substring(path.length()));
				dirs.mkdir();
			}
		}

		int pos = 0;
		int tmp = 0;
		for(ZipEntry entry : zfiles){
			pos = 0;
			tmp = 0;
			String subdir = entry.getName().substring(path.length());
			File outFile = entryFile(dir_to, subdir);
			// Walks the slashes in subdir to create each ancestor in order. For "a/b/c.txt",
			// indexOf finds 1 then 3, creating "a" then "a/b", and stops at -1. Searching from pos
			// + 1 and requiring > 0 skips a slash at index 0.
			while((tmp = subdir.indexOf('/', pos + 1)) > 0){
				pos = tmp;
				File dirs = entryFile(dir_to, subdir.substring(0, pos));
				dirs.mkdir();
			}
			InputStream is = zf.getInputStream(entry);
			OutputStream os = new FileOutputStream(outFile);
			byte[] buf = new byte[1024];
			while(true){
				int read = is.read(buf);
				if(read < 0)
					break;
				os.write(buf, 0, read);
			}
			is.close();
			os.close();
		}
		zf.close();

		if(delete){
			File f = new File(zip);
			f.delete();
		}
	}

	/**
	 * Resolves dir_to/name and throws IOException unless its canonical path lies inside dir_to's
	 * canonical path. A name such as "../x", or one that leads out through a symbolic link, is
	 * refused.
	 */
	private static File entryFile(String dir_to, String name) throws IOException
	{
		File target = new File(dir_to + "/" + name);
		String basePath = new File(dir_to + "/").getCanonicalPath();
		// Both paths end in a separator before the prefix test. So "/data/outx" does not pass for
		// base "/data/out", while an empty name that resolves to dir_to itself still passes.
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		String targetPath = target.getCanonicalPath() + File.separator;
		if (!targetPath.startsWith(basePath))
			throw new IOException("zip entry '" + name + "' is outside of '" + dir_to + "'");
		return target;
	}

}
