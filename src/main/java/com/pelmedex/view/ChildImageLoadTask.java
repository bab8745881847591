/*
 * Downloads a thumbnail for every child of one group in a MediaExpandableAdapter and stores each
 * on its Media. The adapter is redrawn on the UI thread after each success. Children are walked by
 * index and null children are skipped. Images arrive in the same length-prefixed form as in the
 * other loaders and are not cached here.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.model.Media;
import com.pelmedex.parser.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;

public class ChildImageLoadTask extends AsyncTask {
	private static final String TAG = ChildImageLoadTask.class
			.getSimpleName();
	private MediaExpandableAdapter adapter;
	/**
	 * Index of the group whose children are loaded; it is fixed for the life of the task.
	 */
	private int groupPosition;

	public ChildImageLoadTask(MediaExpandableAdapter adapter,int groupPosition) {
		super();
		Log.i(TAG, "ImageLoadTask()");
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	/**
	 * Returns null for a length header that is not positive or exceeds the remaining bytes, or on
	 * any exception, which is swallowed. Try-with-resources closes the network stream in every
	 * case.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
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
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
		} catch (Exception e) {
		}
		return bitmap;
	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.i(TAG, "doInBackground()");
		// getChildrenCount is read again on every pass, so a group that shrinks during loading
		// ends the loop sooner. Cancellation also stops the loop between downloads.
		for (int i = 0; i < adapter.getChildrenCount(groupPosition) && !isCancelled(); i++) {
			Media media = (Media) adapter.getChild(groupPosition, i);
			if (media != null) {
				StringBuffer url = new StringBuffer(ApiConfig.mediaEditionPicReadUrl);
				url.append("me=").append(0);
				url.append("&muid=").append(ApiConfig.muid);
				// pt 3 matches the thumbnail request built by CachedImageLoadTask.
				url.append("&pt=").append(3);
				url.append("&nids=").append(-1);
				url.append("&lid=").append(ApiConfig.lid);
				url.append("&st=").append(AppConfig.startIndex);
				url.append("&ct=").append(AppConfig.count);
				url.append("&g=").append(AppConfig.group);
				url.append("&mid=").append(media.getId());
				Bitmap bitmap = downloadBitmap(url.toString());
				Log.i("url.toString()====================", url.toString());
				if (bitmap != null) {
					media.setThumbnail(bitmap);
					publishProgress();
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		Log.i(TAG, "onPostExecute()");
	}

	@Override
	protected void onPreExecute() {
		Log.i(TAG, "onPreExecute()");
	}

	@Override
	public void onProgressUpdate(Object... values) {
		if (!isCancelled()) {
			adapter.notifyDataSetChanged();
		}
	}
}
