/*
 * Refills a CoverFlowAdapter from a set of ids in one of three modes chosen at construction, then
 * starts ListImageLoadTask for the real images. onPreExecute clears the adapter. doInBackground
 * gives each item it finds the placeholder cover and media image and publishes it, and
 * onProgressUpdate sets the placeholders again, adds the item and notifies the adapter.
 * onPostExecute cancels the downloader held by this task if it is running, then starts a new one
 * with the same mode.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.ArticleItem;
import com.pelmedex.model.ImageItem;
import com.pelmedex.model.MediaItem;

public final class MultiTypeLoadTask extends AsyncTask {
	private Context context;
	private CoverFlowAdapter adapter;

	/**
	 * 当前显示模式
	 */
	private int mode = 0;

	private static final String TAG = CachedItemLoadTask.class.getSimpleName();
	private Bitmap placeholder;
	private ListImageLoadTask downloadTask;
	private Bitmap mediaPlaceholder;

	public MultiTypeLoadTask(final Context context, final CoverFlowAdapter adapter, final int mode) {
		super();

		Log.i(TAG, "FileLoadTask()");

		this.context = context;

		this.adapter = adapter;

		this.mode = mode;

		this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.zazhi);
		// The media placeholder goes into each item's media image slot.
		this.mediaPlaceholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.media_image);

	}

	@Override
	protected final Object doInBackground(final Object... array) {
		final String[] ids = (String[]) array;

		Log.i(TAG, "doInBackground()");

		// Mode 1 reads page entries by position, mode 2 looks ids up in the id map, mode 3 reads
		// LoadingActivity.items by position. Any other mode adds nothing but still starts the
		// downloader.
		switch (this.mode) {
		case 2:
			for (int i = 0; i < ids.length && !this.isCancelled(); ++i) {
				// Ids absent from the map publish nothing, so the adapter can end up with fewer
				// items than there are ids.
				final MediaItem mediaItem = (MediaItem) NavManager.getInstance().getIdMap().get(ids[i]);

				if (mediaItem != null) {
					// Here mode 2 sets the placeholder through setCover, while onProgressUpdate
					// sets it on the same item through setImage.
					mediaItem.setCover(placeholder);
					mediaItem.setMediaImage(mediaPlaceholder);
					this.publishProgress(mediaItem);
				}
			}
			break;

		case 1:
			for (int j = 0; j < ids.length && !this.isCancelled(); ++j) {
				// The params only count the iterations here, so the page list needs at least
				// ids.length entries or get throws.
				final ImageItem imageItem = (ImageItem) NavManager.getInstance().getPages().get(j);
				if (imageItem != null) {
					imageItem.setImage(placeholder);
					imageItem.setMediaImage(mediaPlaceholder);
					this.publishProgress(imageItem);
				}
			}
			break;

		case 3:
			for (int m = 0; m < ids.length && !this.isCancelled(); ++m) {
				// The same holds for mode 3: LoadingActivity.items must hold at least ids.length
				// entries.
				final ArticleItem articleItem = (ArticleItem) LoadingActivity.items.get(m);
				if (articleItem != null) {
					articleItem.setImage(placeholder);
					articleItem.setMediaImage(mediaPlaceholder);
					this.publishProgress(articleItem);
				}
			}
			break;
		}

		return null;
	}

	@Override
	protected final void onPostExecute(final Object o) {
		Log.i(TAG, "onPostExecute()");

		if (this.downloadTask != null && this.downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			this.downloadTask.cancel(true);
		}

		this.downloadTask = new ListImageLoadTask(this.adapter, mode);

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
		// Once the task is cancelled, items that were published but not yet delivered are dropped
		// and never reach the adapter.
		if (!this.isCancelled()) {
			switch (this.mode) {
			case 3:
				final ArticleItem articleItem = (ArticleItem) array[0];
				if (articleItem != null) {
					articleItem.setImage(this.placeholder);
					articleItem.setMediaImage(this.mediaPlaceholder);
					this.adapter.addItem(articleItem);
					break;
				}
				break;

			case 2: {
				final MediaItem mediaItem = (MediaItem) array[0];
				if (mediaItem != null) {
					mediaItem.setImage(placeholder);
					mediaItem.setMediaImage(mediaPlaceholder);
					this.adapter.addItem(mediaItem);
				}
				break;
			}
			case 1: {
				final ImageItem imageItem = (ImageItem) array[0];
				if (imageItem != null) {
					imageItem.setImage(placeholder);
					imageItem.setMediaImage(mediaPlaceholder);
					this.adapter.addItem(imageItem);
				}
				break;
			}
			}
			// notifyDataSetChanged runs for each delivered item, even when the mode matched no
			// case.
			this.adapter.notifyDataSetChanged();
		}
	}
}
