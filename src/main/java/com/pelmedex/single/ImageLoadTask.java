/*
 * AsyncTask that downloads one picture per adapter entry in the background, stores each bitmap on
 * its ImageItem and publishes progress so the adapter redraws on the UI thread. Each request uses
 * the same query from ApiConfig, AppConfig and SingleActivity.selectedMiid and differs only in me,
 * the 1-based item position.
 */
package com.pelmedex.single;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.pelmedex.model.ImageItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.parser.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

final class ImageLoadTask extends AsyncTask {
	private PageListAdapter adapter;

	ImageLoadTask(PageListAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * The body is read in full and then treated as a 4-byte big-endian length followed by image
	 * bytes: a length of 1000 with 1000 bytes left decodes, while 0, a negative value or 1200
	 * returns null. Any I/O or decode failure also yields null.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			InputStream is = new URL(url).openStream();
			int readBytes = 0;
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((readBytes = is.read(buffer, 0, buffer.length)) > 0) {
				bos.write(buffer, 0, readBytes);
			}
			is.close();
			DataInputStream read = new DataInputStream(new ByteArrayInputStream(bos.toByteArray()));
			int fileLen = read.readInt();
			if (fileLen <= 0 || fileLen > read.available())
				return bitmap;
			byte imageBytes[] = new byte[fileLen];
			read.read(imageBytes);
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Cancellation is checked before each item, so a cancelled task stops after the current
		// download.
		for (int i = 0; i < adapter.getCount() && !isCancelled(); i++) {
			ImageItem item = (ImageItem) adapter.getItem(i);
			StringBuffer url = new StringBuffer(ApiConfig.mediaEditionPicReadUrl);
			url.append("&nids=").append(-1);
			url.append("&pt=").append(1);
			url.append("&lid=").append(ApiConfig.lid);
			url.append("&muid=").append(ApiConfig.muid);
			url.append("&mid=").append(ApiConfig.channelId);
			url.append("&miid=").append(SingleActivity.selectedMiid);
			url.append("&st=").append(AppConfig.startIndex);
			url.append("&ct=").append(AppConfig.count);
			url.append("&g=").append(AppConfig.group);
			url.append("&me=").append(i + 1);
			Bitmap bitmap = downloadBitmap(url.toString());
			// An item whose download fails keeps its previous image and triggers no refresh.
			if (bitmap != null) {
				item.setImage(bitmap);
				publishProgress();
			}
		}
		return null;
	}

	@Override
	public final void onProgressUpdate(Object... values) {
		// Runs on the UI thread, and the refresh is skipped once the task is cancelled.
		if (!isCancelled()) {
			adapter.notifyDataSetChanged();
		}
	}
}
