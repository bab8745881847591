package com.pelmedex.single;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import com.pelmedex.model.ImageItem;
import com.pelmedex.model.MeNews;
import com.pelmedex.nav.NavManager;

import java.util.ArrayList;

/**
 * Lists ImageItem pages copied from NavManager's pages at construction. It is rebuilt, not
 * refreshed, when the pages change.
 */
public final class PageListAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private ArrayList pages;

	ImageLoadTask loadTask;

	public PageListAdapter(final Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		pages = new ArrayList();
		refreshPages();
	}

	/**
	 * Null or empty pages leave the list empty. A running image task is cancelled before a new
	 * one starts, so only one loads at a time.
	 */
	private void refreshPages() {
		pages.clear();
		if (NavManager.getInstance().getPages() != null
				&& !NavManager.getInstance().getPages().isEmpty()) {
			for (int i = 0; i < NavManager.getInstance().getPages().size(); i++) {
				ImageItem p = (ImageItem) NavManager.getInstance().getPages()
						.elementAt(i);
				pages.add(p);
			}
		}
		notifyDataSetChanged();
		if (loadTask != null
				&& loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}

		loadTask =  new ImageLoadTask(
				this);
		loadTask.execute();
	}



	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final Object getItem(final int position) {
		return pages.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// Ids are positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public final View getView(final int position, View convertView,
			final ViewGroup container) {
		
		PageViewHolder holder = null;


		// Rows are inflated once and then reused with their cached PageViewHolder.
		if (convertView == null) {
			
			
			convertView = inflater.inflate(R.layout.page_info_layout, container,false);
			
			holder = new PageViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.page_title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.news_1);
			holder.detail = (TextView) convertView.findViewById(R.id.news_2);
			convertView.setTag(holder);
			
			
		} else {
			holder = (PageViewHolder) convertView.getTag();
		}


		ImageItem page = (ImageItem) pages.get(position);

		// A page without a bitmap yet shows no icon, not the one a recycled row held.
		if (page.getBitmap() != null) {
			holder.icon.setImageBitmap(page.getBitmap());
		} else {
			holder.icon.setImageDrawable(null);
		}
		holder.title.setText(page.getTitle());
		MeNews[] news = page.getNews();
		
		// Only the first two news titles are shown. A missing or null entry leaves that line empty.
		holder.subtitle.setText("");
		holder.detail.setText("");
		if (news != null) {
			if (news.length > 0 && news[0] != null) {
				holder.subtitle.setText(news[0].getTitle());
			}

			if (news.length > 1 && news[1] != null) {
				holder.detail.setText(news[1].getTitle());

			}
		}

		return convertView;
	}
}
