/*
 * Refills a MediaListAdapter from a list of ids in two stages. onPreExecute empties the adapter on
 * the UI thread, doInBackground looks each id up in NavManager's id map and publishes each
 * MediaItem it finds, and onProgressUpdate gives that item the placeholder cover and adds it. When
 * the pass ends, onPostExecute starts an ImageLoadTask on the same adapter, first cancelling the
 * one held by this task if it is still running.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.MediaItem;

public class CachedItemLoadTask extends AsyncTask {
	private ImageLoadTask downloadTask;
	private Bitmap placeholder;
	private MediaListAdapter adapter;
	private Context context;

	public CachedItemLoadTask(final Context context, final MediaListAdapter adapter) {
		Log.i("FileLoadTask", "FileLoadTask()");
		this.context = context;
		this.adapter = adapter;
		// The placeholder is decoded once here and shared by every item this task adds.
		this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.zazhi);
	}

	@Override
	protected Object doInBackground(final Object... array) {
		final String[] ids = (String[]) array;
		Log.i("FileLoadTask", "doInBackground()");
		for (int i = 0; i < ids.length && !this.isCancelled(); ++i) {
			// Null ids and ids missing from the map are skipped without any notice.
			if (ids[i] != null) {
				final MediaItem mediaItem = (MediaItem) NavManager.getInstance().getIdMap().get(ids[i]);
				if (mediaItem != null) {
					this.publishProgress(new MediaItem[] { mediaItem });
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(final Object o) {
		Log.i("FileLoadTask", "onPostExecute()");
		if (this.downloadTask != null && this.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.downloadTask.cancel(true);
		}
		this.downloadTask = new ImageLoadTask(this.adapter);
		this.downloadTask.execute(new Void[0]);
	}

	@Override
	protected void onPreExecute() {
		Log.i("FileLoadTask", "onPreExecute()");
		if (this.adapter != null && !this.adapter.isEmpty()) {
			this.adapter.clear();
		}
	}

	@Override
	public void onProgressUpdate(final Object... array) {
		final MediaItem[] items = (MediaItem[]) array;
		if (!this.isCancelled()) {
			final MediaItem mediaItem = items[0];
			if (mediaItem != null) {
				mediaItem.setCover(this.placeholder);
				this.adapter.addItem(mediaItem);
				this.adapter.notifyDataSetChanged();
			}
		}
	}
}
