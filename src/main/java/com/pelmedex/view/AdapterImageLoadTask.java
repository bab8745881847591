/*
 * Fetches a cover image for each row of an ImageItemAdapter on a background thread and stores it
 * on the row's model. The mode picks the request shape: mode 1 treats rows as Edition and keys
 * each request by position, and mode 2 treats rows as Media and keys it by each item's id. Each
 * decoded image is set on its item and followed by publishProgress, so onProgressUpdate redraws
 * the list on the UI thread after every image rather than once at the end.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.model.Edition;
import com.pelmedex.model.Media;
import com.pelmedex.parser.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;

public final class AdapterImageLoadTask extends AsyncTask {
	private static final String	TAG	= ImageLoadTask.class.getSimpleName();
	private ImageItemAdapter	adapter;
	/**
	 * Selects the loop in doInBackground; any value other than 1 or 2 makes the task load nothing.
	 */
	private int					mode = 0;

	public AdapterImageLoadTask(ImageItemAdapter adapter, int mode) {
		super();
		Log.i(TAG, "ImageLoadTask()");
		this.adapter = adapter;
		this.mode = mode;
	}
	
	/**
	 * Reads the whole response into memory and then takes the leading int as the image size.
	 * Returns null when that size is zero, negative or larger than the bytes left, or when any
	 * exception is thrown, because the catch swallows it. For example, a header of 5000 followed
	 * by 3000 bytes yields null.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			InputSource input = new InputSource(new URL(url).openStream());
			InputStream is = input.getByteStream();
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
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		Log.i(TAG, "doInBackground()");
		switch(mode){
			case 1:
				// The count is read again on every pass, and the loop stops between downloads once
				// the task is cancelled. A row whose image fails keeps its old cover.
				for (int i = 0; i < adapter.getCount() && !isCancelled(); i++) {
					// Mode 1 requires every row to be an Edition; any other type throws
					// ClassCastException on this worker thread.
					Edition item = (Edition) adapter.getItem(i);
					StringBuffer url = new StringBuffer(ApiConfig.mediaEditionPicReadUrl);
					// In mode 1 every request uses the same channel and issue ids. Only me changes,
					// counting from 1, so position 0 asks for me=1.
					url.append("&nids=").append(-1);
					url.append("&pt=").append(1);
					url.append("&lid=").append(ApiConfig.lid);
					url.append("&muid=").append(ApiConfig.muid);
					url.append("&mid=").append(ApiConfig.channelId);
					url.append("&miid=").append(ApiConfig.issueId);
					url.append("&st=").append(AppConfig.startIndex);
					url.append("&ct=").append(AppConfig.count);
					url.append("&g=").append(AppConfig.group);
					url.append("&me=").append(i+1);
					Bitmap bitmap = downloadBitmap(url.toString());
					if (bitmap != null) {
						item.setCover(bitmap);
						publishProgress();
					}
				}
				break;
			case 2:
				for (int i = 0; i < adapter.getCount() && !isCancelled(); i++) {
					// Mode 2 requires Media rows and sends each item's own id as mid, not the
					// shared channel id.
					Media item = (Media) adapter.getItem(i);
					StringBuffer url = new StringBuffer(ApiConfig.mediaEditionPicReadUrl);
					url.append("me=").append(0);
					url.append("&nids=").append(-1);
					url.append("&pt=").append(1);
					url.append("&lid=").append(ApiConfig.lid);
					url.append("&muid=").append(ApiConfig.muid);
					url.append("&mid=").append(item.getId());
					// Paging values here are fixed at 3, 100 and 1 rather than read from AppConfig
					// as in mode 1.
					url.append("&st=").append(3);
					url.append("&ct=").append(100);
					url.append("&g=").append(1);
					Bitmap bitmap = downloadBitmap(url.toString());
					if (bitmap != null) {
						item.setCover(bitmap);
						publishProgress();
					}
				}
				break;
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
		if (!isCancelled()) {
			adapter.notifyDataSetChanged();
		}
	}
}
