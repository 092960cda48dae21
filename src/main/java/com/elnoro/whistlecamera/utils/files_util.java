/*
 * Creates and reads the camera's media files. GetFolder resolves the storage folder from
 * preferences, and getOutputMediaFile uses it to name new images and videos by timestamp.
 * GetFileMediaType reads the same IMG_ prefix back from a name. getFileScaleSize builds on
 * getIMGSize, which asks getExifOrientation whether to swap width and height. getFilesFromFolder
 * lists a folder newest first, scanFile hands a path to the media scanner and can delete the
 * resulting entry, and GetFilePathFromUri turns a URI into a file path.
 */
package com.elnoro.whistlecamera.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.elnoro.whistlecamera.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class files_util {

	public static final int	MEDIA_TYPE_IMAGE = 1;
	public static final int	MEDIA_TYPE_VIDEO = 2;

	public static String	pSDFolderName	 = "WhistleCamera";
	public static String	pSDFolder		 = "";

	/**
	 * The default is a WhistleCamera subfolder of the public DCIM directory; the path is only
	 * built here, not created.
	 */
	public static File GetDefaultFolder() {
		File m_mediaStorageDir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				pSDFolderName);

		return m_mediaStorageDir;
	}

	/**
	 * Reads the folder path stored under the PRF_FOLDER preference key and falls back to the
	 * default folder's absolute path when nothing is stored.
	 */
	public static File GetFolder(Context ctx) {
		String sVal = util_sharedprf.GetSharedPreferences(ctx,
				ctx.getResources().getString(R.string.PRF_FOLDER),
				GetDefaultFolder().getAbsolutePath());

		File m_mediaStorageDir = new File(sVal);

		return m_mediaStorageDir;

	}

	/**
	 * Returns a File named prefix + timestamp + extension inside the chosen folder, or null if the
	 * folder cannot be created. The file itself is not created, and two calls within the same
	 * second produce the same name.
	 */
	public static File getOutputMediaFile(Context t, String Prefix, String Ext) {
		File mediaStorageDir = GetFolder(t);

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator
				+ Prefix + timeStamp + Ext);

		return mediaFile;
	}

	/**
	 * Any type other than MEDIA_TYPE_IMAGE, including unknown values, gets a VID_ name with a .mp4
	 * extension.
	 */
	public static File getOutputMediaFile(Context t, int type) {
		return (type == MEDIA_TYPE_IMAGE) ? (getOutputMediaFile(t, "IMG_",
				".jpg")) : (getOutputMediaFile(t, "VID_", ".mp4"));

	}

	public static File[] getFilesFromFolder(File Folder) {
		File[] saFiles = Folder.listFiles();

		// listFiles gives null when the folder is not a readable directory; an empty folder also
		// leads to a null result below.
		if (saFiles == null) {
			return null;
		} else {

			if (saFiles.length > 0)

			{
				Pair[] pairs = new Pair[saFiles.length];

				for (int i = 0; i < saFiles.length; i++)
					pairs[i] = new Pair(saFiles[i]);

				// sort them by timestamp
				Arrays.sort(pairs);

				// take the sorted pairs and extract only the file part, discard
				// the timestamp

				for (int i = 0; i < saFiles.length; i++) {
					// The pairs are sorted oldest first, so filling the array from its end
					// reverses the order and leaves the most recently modified file at index 0.
					saFiles[saFiles.length - 1 - i] = pairs[i].f;
				}

				return saFiles;
			}

			return null;
		}
	}

	/**
	 * Reads each file's lastModified once, so the sort compares fixed values rather than querying
	 * the file system on every comparison.
	 */
	private static class Pair implements Comparable<Pair> {
		public long	 t;
		public File	 f;

		public Pair(File file) {
			f = file;
			t = file.lastModified();
		}

		@Override
		public int compareTo(Pair o) {
			long u = o.t;
			return t < u ? -1 : t == u ? 0 : 1;
		}
	};

	// add file to gallery
	public static void scanFile(final Context c, final String path,
			final boolean isDelete) {
		try {

			MediaScannerConnection.scanFile(c, new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							// Only when isDelete is set is the scanned entry removed, through the
							// content resolver by the URI the scanner reported.
							if (isDelete) {
								if (uri != null) {
									c.getContentResolver().delete(uri, null,
											null);
								}
							}
						}
					});
		} catch (Exception e) {
		}

	}

	// get file media type
	public static int GetFileMediaType(String file) {
		// A name containing IMG_ anywhere counts as an image; every other name is treated as
		// video.
		if (file.contains("IMG_"))
			return MEDIA_TYPE_IMAGE;
		else
			return MEDIA_TYPE_VIDEO;

	}

	public static int[] getFileScaleSize(String Uri, int mOutputWidth,
			int mOutputHeight) {
		int[] size = getIMGSize(Uri);

		int width = size[0];
		int height = size[1];

		float newWidth = mOutputWidth;
		float newHeight = mOutputHeight;
		float widthRatio = (float) mOutputWidth / width;
		float heightRatio = (float) mOutputHeight / height;
		// The larger ratio makes the result cover the output box. For example, 2000x1000 into
		// 800x600 gives ratios 0.4 and 0.6, so 0.6 scales it to 1200x600. When the larger ratio is
		// 1 or more, the requested size is returned unchanged.
		float Ratio = Math.max(widthRatio, heightRatio);

		if (Ratio >= 1.0f) {
			newWidth = mOutputWidth;
			newHeight = mOutputHeight;
		} else if (Ratio < 1.0f) {
			newWidth = width * Ratio;
			newHeight = height * Ratio;
		}

		size[0] = Math.round(newWidth);
		size[1] = Math.round(newHeight);

		return size;
	}

	public static int[] getIMGSize(String Uri) {
		int[] r = new int[2];
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the header, which fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(Uri).getAbsolutePath(), options);
		r[0] = options.outWidth;
		r[1] = options.outHeight;

		// rotation
		int o = getExifOrientation(Uri);
		// 6 and 8 are ExifInterface.ORIENTATION_ROTATE_90 and ORIENTATION_ROTATE_270; for these
		// quarter turns the reported width and height are swapped.
		if (o == 6 || o == 8) {
			r[1] = options.outWidth;
			r[0] = options.outHeight;
		}

		return r;
	}

	private static int getExifOrientation(String Uri) {

		// Stays 0 if the EXIF data cannot be read, which leaves the dimensions unswapped.
		int orientation = 0;
		try {
			ExifInterface exifr = new ExifInterface(new File(Uri)
					.getAbsolutePath());
			orientation = exifr.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

		} catch (IOException e) {
			e.printStackTrace();
		}

		return orientation;
	}

	public static String GetFilePathFromUri(Uri _uri, Context c) {

		String filePath;
		// Content URIs are resolved through the MediaStore DATA column of the first row; any other
		// scheme uses the URI's path part directly.
		if (_uri != null && "content".equals(_uri.getScheme())) {
			Cursor cursor = c.getContentResolver().query(_uri,
					new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
					null, null, null);
			try {
				cursor.moveToFirst();
				filePath = cursor.getString(0);
			} finally {
				cursor.close();
			}
		} else {
			filePath = _uri.getPath();
		}

		return filePath;
	}
}
