/*
 * Refills an ImageItemAdapter in a background pass, then starts AdapterImageLoadTask to load the
 * real images. onPreExecute clears the adapter, doInBackground sets the placeholder on each item
 * and publishes it, and onProgressUpdate sets it again, adds the item and notifies the adapter.
 * The constructor fixes mode at 1, so the page-list path is the one taken.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.ImageItem;
import com.pelmedex.model.MediaItem;

public final class TypedLoadTask extends AsyncTask {
	private Context context;
	private ImageItemAdapter adapter;

	//the current display mode
	private int mode = 0;

	private static final String TAG = CachedItemLoadTask.class.getSimpleName();
	private Bitmap placeholder;
	private AdapterImageLoadTask downloadTask;

	public TypedLoadTask(final Context context, final ImageItemAdapter adapter) {
		super();

		Log.i(TAG, "FileLoadTask()");

		this.context = context;

		this.adapter = adapter;

		this.mode = 1;

		// One decoded placeholder bitmap is shared by every item added in this run.
		this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.zazhi);

	}

	@Override
	protected final Object doInBackground(final Object... array) {
		final String[] ids = (String[]) array;

		Log.i(TAG, "doInBackground()");

		switch (this.mode) {
		case 2:
			for (int i = 0; i < ids.length && !this.isCancelled(); ++i) {
				final MediaItem mediaItem = (MediaItem) NavManager.getInstance().getIdMap().get(ids[i]);

				// Mode 2 skips ids missing from the id map, so the adapter then holds fewer items
				// than there are ids.
				if (mediaItem != null) {
					mediaItem.setCover(placeholder);
					this.publishProgress(mediaItem);
				}
			}
			break;

		case 1:
			for (int j = 0; j < ids.length && !this.isCancelled(); ++j) {
				// Mode 1 ignores the id values and takes page entry j. The params only set how
				// many entries are read, so the page list must hold at least that many.
				final ImageItem imageItem = (ImageItem) NavManager.getInstance().getPages().get(j);
				if (imageItem != null) {
					imageItem.setImage(placeholder);
					this.publishProgress(imageItem);
				}
			}
			break;
		}

		return null;
	}

	@Override
	protected final void onPostExecute(final Object o) {
		Log.i(TAG, "onPostExecute()");

		// The previous downloader is cancelled, with interruption, only while its status is
		// RUNNING; a pending or finished one is simply replaced.
		if (this.downloadTask != null && this.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.downloadTask.cancel(true);
		}

		this.downloadTask = new AdapterImageLoadTask(this.adapter, mode);

		this.downloadTask.execute(new Void[0]);
	}

	@Override
	protected final void onPreExecute() {
		Log.i(TAG, "onPreExecute()");

		if (this.adapter != null && !this.adapter.isEmpty()) {
			this.adapter.clear();
		}
	}

	@Override
	public final void onProgressUpdate(final Object... array) {
		// After cancellation, delivered items are dropped, so the adapter keeps only what arrived
		// before.
		if (!this.isCancelled()) {
			switch (this.mode) {
			case 2: {
				final MediaItem mediaItem = (MediaItem) array[0];
				if (mediaItem != null) {
					mediaItem.setImage(placeholder);
					this.adapter.addItem(mediaItem);
					break;
				}
				break;
			}
			case 1: {
				final ImageItem imageItem = (ImageItem) array[0];
				if (imageItem != null) {
					imageItem.setImage(placeholder);
					this.adapter.addItem(imageItem);
				}
				break;
			}
			}
			this.adapter.notifyDataSetChanged();
		}
	}
}
