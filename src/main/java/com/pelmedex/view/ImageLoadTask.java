/*
 * Fills in cover bitmaps for every MediaItem already in a MediaListAdapter. doInBackground walks
 * the adapter by position and first decodes the cached file img/<id> under the app cache
 * directory. If that fails, it downloads the image from the edition picture URL built with the
 * item's id. Each bitmap it finds is set as the cover, and a progress call makes the adapter
 * redraw. Downloads are saved under the same name, so later runs read the cache.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.model.MediaItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DialogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;

public class ImageLoadTask extends AsyncTask implements ResultCallback {
	private MediaListAdapter adapter;

	private static final String TAG = ImageLoadTask.class.getSimpleName();

	public ImageLoadTask(final MediaListAdapter adapter) {
		super();

		Log.i(TAG, "ImageLoadTask()");

		this.adapter = adapter;
	}

	private static Bitmap downloadBitmap(final String spec, final String mid) {
		Bitmap bitmap = null;
		try {
			// The whole response is read into memory in 1024-byte chunks until read returns zero
			// or -1.
			final InputStream byteStream = new InputSource(new URL(spec).openStream()).getByteStream();
			final byte[] buffer = new byte[1024];
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			while (true) {
				final int read = byteStream.read(buffer, 0, buffer.length);
				if (read <= 0) {
					break;
				}
				byteArrayOutputStream.write(buffer, 0, read);
			}
			final byte[] byteArray = byteArrayOutputStream.toByteArray();
			final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(byteArray));
			// the response starts with the length of the image data
			final int length = dataInputStream.readInt();
			// The declared length must be positive and no larger than the bytes left after the
			// 4-byte header; for example, a 10-byte response leaves 6 available, so a declared 6
			// passes and a declared 7 yields null.
			if (length > 0 && length <= dataInputStream.available()) {
				final byte[] imageBytes = new byte[length];
				dataInputStream.read(imageBytes);
				DialogUtils.saveFile("img", mid, imageBytes);
				bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			}
		} catch (Exception ex) {
		}
		// Any exception from the network, the header read or the save leaves bitmap null, and the
		// caller then skips the item.
		return bitmap;
	}

	@Override
	public final void onResult(final byte[] data, final int requestId, final Object tag) {
	}

	@Override
	protected Object doInBackground(final Object... array) {
		Log.i(TAG, "doInBackground()");

		// Cancelling stops the loop before the next item, but a download already under way still
		// runs to the end.
		for (int i = 0; i < this.adapter.getCount() && !this.isCancelled(); i++) {
			final MediaItem item = (MediaItem) this.adapter.getItem(i);

			StringBuffer sb = new StringBuffer(ApiConfig.mediaEditionPicReadUrl)
					.append("me=").append(0)
					.append("&muid=").append(ApiConfig.muid)
					.append("&pt=").append(3)
					.append("&nids=").append(-1)
					.append("&lid=").append(ApiConfig.lid)
					.append("&st=").append(AppConfig.stParam)
					.append("&ct=").append(AppConfig.ctParam)
					.append("&g=").append(AppConfig.gParam)
					.append("&mid=").append(item.getId());

			Bitmap bitmap = BitmapFactory.decodeFile(IbiduApplication.cacheDir + File.separator + "img" + File.separator + item.getId());

			if (bitmap == null) {
				Log.i(TAG, IbiduApplication.cacheDir + File.separator + "img" + File.separator + item.getId());
				bitmap = downloadBitmap(sb.toString(), item.getId());
			}

			if (bitmap != null) {
				item.setCover(bitmap);
				this.publishProgress(new Void[0]);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Object o) {
		Log.i(TAG, "onPostExecute()");
	}

	@Override
	protected void onPreExecute() {
		Log.i(TAG, "onPreExecute()");
	}

	@Override
	public void onProgressUpdate(final Object... array) {
		if (!this.isCancelled()) {
			this.adapter.notifyDataSetChanged();
		}
	}
}
