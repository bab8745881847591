/*
 * Loads thumbnails for the Media entries named by the id strings passed to execute, preferring a
 * copy in the app's cache directory and downloading only on a miss. Each id is looked up in
 * NavManager's id map, and null or unknown ids are skipped. A downloaded image is written into the
 * cache under its media id before it is decoded, so a later run can read it from disk. After each
 * thumbnail is set, the Refreshable callback is told to refresh on the UI thread.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.model.Media;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DialogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;

public final class CachedImageLoadTask extends AsyncTask implements ResultCallback {
	private static final String TAG = ImageLoadTask.class.getSimpleName();
	/**
	 * Told to refresh after each thumbnail; when null, updates are simply not reported.
	 */
	private Refreshable callback;

	public CachedImageLoadTask(Refreshable cb) {
		super();
		Log.i(TAG, "ImageLoadTask()");
		callback = cb;
	}

	/**
	 * Uses the same length-prefixed read as the other loaders, but saves the image bytes as file
	 * mid in the img folder before decoding them. Failures are logged rather than ignored, and
	 * null is returned for a bad length header or any exception.
	 */
	private static Bitmap downloadBitmap(String url, String mid) {
		Bitmap bitmap = null;
		Log.i("GetImage===============", "" + url);
		try (InputStream is = new InputSource(new URL(url).openStream()).getByteStream()) {
			int readBytes = 0;
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((readBytes = is.read(buffer, 0, buffer.length)) > 0) {
				bos.write(buffer, 0, readBytes);
			}
			byte[] data = bos.toByteArray();
			// The response is a 4-byte length followed by the image bytes.
			DataInputStream read = new DataInputStream(new ByteArrayInputStream(data));
			int fileLen = read.readInt();
			if (fileLen <= 0 || fileLen > read.available())
				return bitmap;
			byte imageBytes[] = new byte[fileLen];
			read.read(imageBytes);
			DialogUtils.saveFile("img", mid, imageBytes);
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			Log.i("GetImage===============", "" + (bitmap == null));
		} catch (Exception e) {
			Log.i("GetImage===============", "Error:" + e.getMessage());
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// The cast succeeds only when the caller passes an actual String[] as the parameter array;
		// an Object[] that holds strings throws ClassCastException.
		String[] mids = (String[]) params;
		Log.i(TAG, "doInBackground()");
		if (mids != null && mids.length > 0) {
			for (int i = 0; i < mids.length && !isCancelled(); i++) {
				if (mids[i] != null) {
					Media media = (Media) NavManager.getInstance().getIdMap().get(mids[i]);
					if (media != null) {
						// Thumbnail request with pt 3 and paging values from AppConfig, keyed by
						// the media id.
						StringBuffer url = new StringBuffer(ApiConfig.mediaEditionPicReadUrl).append("me=")
								.append(0).append("&muid=").append(ApiConfig.muid).append("&pt=").append(3)
								.append("&nids=").append(-1).append("&lid=")
								.append(ApiConfig.lid).append("&st=").append(AppConfig.startIndex)
								.append("&ct=").append(AppConfig.count).append("&g=")
								.append(AppConfig.group).append("&mid=").append(media.getId());
						// Use the cached file first and download only when it is missing.
						Bitmap bitmap = BitmapFactory.decodeFile(IbiduApplication.cacheDir
								+ File.separator + "img" + File.separator + media.getId());
						// decodeFile returns null both when the cached file is missing and when it
						// cannot be decoded, and either case falls through to a download.
						if (bitmap == null) {
							Log.i(TAG, IbiduApplication.cacheDir + File.separator + media.getId());
							bitmap = downloadBitmap(url.toString(), media.getId());
						}
						if (bitmap != null) {
							media.setThumbnail(bitmap);
							publishProgress();
						}
					}
				}
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Log.i(TAG, "onPostExecute()");
	}

	@Override
	protected final void onPreExecute() {
		Log.i(TAG, "onPreExecute()");
	}

	@Override
	public final void onProgressUpdate(Object... values) {
		if (!isCancelled() && callback != null) {
			callback.refresh();
		}
	}

	@Override
	public final void onResult(byte[] data, int blockId, Object obj) {
	}
}
