/*
 * Fetches cover images for the rows behind a CoverFlowAdapter in the background and redraws the
 * adapter after each one. The mode decides what the rows hold and how each request is keyed. Mode
 * 1 uses Edition rows with a position-based me value and the current channel and issue ids. Mode 2
 * uses Media rows keyed by their own id. Mode 3 reads Article objects from LoadingActivity.items
 * at the same index and keys each request by the article's id. Bitmaps are stored on the models
 * that the adapter then shows.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cn.pelmedex.ibidu.LoadingActivity;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.model.Article;
import com.pelmedex.model.Edition;
import com.pelmedex.model.Media;
import com.pelmedex.parser.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.InputSource;

public final class ListImageLoadTask extends AsyncTask {
	private static final String		TAG	= ImageLoadTask.class.getSimpleName();
	private CoverFlowAdapter		adapter;
	/**
	 * The values 1, 2 and 3 select a loop in doInBackground; any other value loads nothing.
	 */
	private int	mode = 0;

	public ListImageLoadTask(CoverFlowAdapter adapter, int mode) {
		super();
		Log.i(TAG, "ImageLoadTask()");
		this.adapter = adapter;
		this.mode = mode;
	}
	
	/**
	 * Buffers the whole response and takes its leading int as the image length. Returns null when
	 * that length is not positive or exceeds the remaining bytes, or when any exception is thrown
	 * and silently caught.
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
	protected final Object doInBackground(Object... params) {
		Log.i(TAG, "doInBackground()");
		switch(mode){
			case 1:
				// Each Edition at position i asks for me = i + 1, so the first row sends me=1 and
				// the third sends me=3.
				for (int i = 0; i < adapter.getCount() && !isCancelled(); i++) {
					Edition item = (Edition) adapter.getItem(i);
					StringBuffer url = new StringBuffer(ApiConfig.mediaEditionPicReadUrl);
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
					// Mode 2 casts each row to Media and sends its own id as mid, with fixed
					// paging values of 3, 100 and 1.
					Media item = (Media) adapter.getItem(i);
					StringBuffer url = new StringBuffer(ApiConfig.mediaEditionPicReadUrl);
					url.append("me=").append(0);
					url.append("&nids=").append(-1);
					url.append("&pt=").append(1);
					url.append("&lid=").append(ApiConfig.lid);
					url.append("&muid=").append(ApiConfig.muid);
					url.append("&mid=").append(item.getId());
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
			case 3:
				// Mode 3 takes its bound from the adapter's count but reads from
				// LoadingActivity.items, so that list needs an Article at every index the adapter
				// reports.
				for (int i = 0; i < adapter.getCount() && !isCancelled(); i++) {
					/**
					 * 拼接网络请求URL
					 */
					adapter.getItem(i);
					StringBuffer url = new StringBuffer(
							ApiConfig.mediaEditionPicReadUrl);
					url.append("&nids=").append(-1);
					url.append("&pt=").append(1);
					url.append("&lid=").append(ApiConfig.lid);
					url.append("&muid=").append(ApiConfig.muid);
					url.append("&mid=").append(ApiConfig.channelId);
					Article article = (Article) LoadingActivity.items.get(i);
					url.append("&miid=").append(
							article.getId().toString());
					url.append("&st=").append(AppConfig.startIndex);
					url.append("&ct=").append(AppConfig.count);
					url.append("&g=").append(AppConfig.group);
					// Here me is fixed at 1, and only miid varies from one article to the next.
					url.append("&me=").append(1);

					Bitmap bitmap = downloadBitmap(url.toString());
					Log.i("iss==================================",
							url.toString());
					if (bitmap != null) {
						// The cover is stored on the article taken from LoadingActivity.items,
						// which the adapter then redraws.
						article.setCover(bitmap);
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
