/*
 * Shows a list of media items whose ids come from the launching intent or from updateIds or
 * updatePages. Each id is looked up in NavManager's id map, and found items are added to a
 * MediaListAdapter. A long press opens a context menu built from the type extra: its entries open
 * another activity or send an HttpFetcher request, and the reply comes back to onResult keyed by
 * request number. Every request first shows a wait dialog, and dismissing that dialog cancels the
 * latest request through onDismiss. Clicking the footer row loads the next page of ids when pages
 * were given; otherwise it removes the footer.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.MediaItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;

public class MediaSortListAcitvity extends Activity implements
		DialogInterface.OnDismissListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ResultCallback, Refreshable {

	private static String TAG = "MediaSortListAcitvity";
	protected ProgressBar progressBar;
	protected TextView askForMore;
	ListView listView = null;
	View footerView = null;
	private Bundle extras = null;
	/**
	 * Read from the "type" extra, and 0 when it is absent: 1 and 2 change the context menu, and 0
	 * also changes the back key.
	 */
	private int type = 0;
	private HttpFetcher request;
	private CachedImageLoadTask task;
	private MediaListAdapter adapter;
	private String[] ids;
	private Dialog dialog;
	/**
	 * The constructor overwrites this with each new activity, so getInstance returns the most
	 * recently constructed one.
	 */
	private static MediaSortListAcitvity instance = null;
	boolean hasMore = true;
	/**
	 * Each inner array is one page of ids, and pageIndex is the index of the last page appended to
	 * the adapter.
	 */
	private String[][] pages;
	private int pageIndex = 0;

	public static synchronized MediaSortListAcitvity getInstance() {
		if (instance == null) {
			instance = new MediaSortListAcitvity();
		}
		return instance;
	}

	public MediaSortListAcitvity() {
		super();

		log(TAG + "=========================MediaSortListAcitvity");
		instance = this;
	}

	private static final void log(String text) {
		Log.i(TAG, ">>>>>" + text);
	}

	/**
	 * Appends the items of ids that have an entry in NavManager's id map and skips the others,
	 * then starts the image task over the whole array. A null or empty array changes nothing, so
	 * the footer progress bar keeps its visibility. progressBar must already be set, which
	 * ensureFooter does.
	 */
	private void loadIds(String[] ids) {

		if (ids != null && ids.length > 0) {

			for (int i = 0; i < ids.length; i++) {
				if (ids[i] != null) {
					MediaItem item = (MediaItem) NavManager.getInstance()
							.getIdMap().get(ids[i]);
					if (item != null) {
						adapter.addItem(item);
					}
				}
			}

			task = new CachedImageLoadTask(this);
			task.execute(ids);
			progressBar.setVisibility(View.GONE);

		}

	}

	/**
	 * Adds the footer only when the list has none, so calls from onCreate, updateIds and
	 * updatePages never stack footers. It also fetches the footer widgets that loadIds and
	 * onItemClick use.
	 */
	private void ensureFooter() {
		if (listView.getFooterViewsCount() <= 0) {
			footerView = View.inflate(this, R.layout.listview_footer, null);
			listView.addFooterView(footerView, null, true);
			askForMore = (TextView) findViewById(R.id.ask_for_more);
			progressBar = (ProgressBar) findViewById(R.id.rectangleProgressBar);
		}
	}

	// ResultCallback
	public final void onResult(byte[] buf, int requestId, Object tag) {

		// An empty reply returns before any case, so the wait dialog is left showing.
		if (buf == null || buf.length <= 0) {
			return;
		}

		switch (requestId) {

		case 48:// 删除收藏
			// tag is the adapter position that case 4 of onContextItemSelected stored as the
			// fetcher tag.
			int position = (Integer) tag;
			// Removing the item shifts every later row down by one position.
			adapter.removeItem(position);
			adapter.notifyDataSetChanged();
			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(MediaSortListAcitvity.this, "删除成功",
					Toast.LENGTH_SHORT).show();
			break;
		case 47:// 收藏
			// Defaults to success, and a parse exception switches it to failure.
			String collectText = "收藏成功";
			try {
				DataParser.getInstance().parseCollect(buf);
			} catch (Exception e) {
				e.printStackTrace();
				collectText = "收藏失败";
			}

			if (dialog != null) {
				dialog.dismiss();
			}
			Toast.makeText(MediaSortListAcitvity.this, collectText,
					Toast.LENGTH_SHORT).show();

			break;
		case 42:
			try {
				// A decoding failure only prints the stack trace.
				DataParser.getInstance().decodeBitmapWithHeader(buf);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 31:// 广告图
			try {
				DataParser.getInstance().parseAds(buf);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// The advert screen opens even if parsing failed, and the wait dialog from onClick
			// stays until onRestart dismisses it on return.
			Intent adIntent = new Intent();
			adIntent.setClass(MediaSortListAcitvity.this,
					AdvertiseViewAcitvity.class);
			startActivity(adIntent);

			break;
		case 32:// 媒体介绍
			try {
				DataParser.getInstance().parseMediaIntro(buf);
			} catch (Exception e) {
				e.printStackTrace();
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(
					MediaSortListAcitvity.this);
			builder.setTitle("媒体介绍");
			// Shows whatever DataParser.mediaIntro holds after the parse attempt.
			builder.setMessage(DataParser.mediaIntro);
			builder.create();
			builder.show();

			if (dialog != null) {
				dialog.dismiss();
			}

			break;
		default:
			break;
		}
	}

	public final void updateIds(String[] ids) {

		log(TAG + "=========================updateData");

		// A first id of "-1" marks no data, and the current list is then kept as it is.
		if (ids == null || ids.length == 0) {
			return;
		}

		if (ids[0].equals("-1")) {
			return;
		}

		ensureFooter();
		// A fresh adapter drops earlier items; pages and pageIndex are left untouched.
		adapter = new MediaListAdapter(this);
		loadIds(ids);

		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(this);

		// Set the ListAdapter to the ListView
		listView.setAdapter(adapter);
	}

	public final void updatePages(String[][] pages) {

		log(TAG + "=========================updateData");

		// The first id of the first page uses the same "-1" sentinel. Only page 0 is loaded here,
		// and later pages are appended to this same adapter by footer clicks.
		if (pages == null || pages.length == 0) {
			return;
		}

		if (pages[0][0].equals("-1")) {
			return;
		}

		this.pages = pages;

		ensureFooter();
		pageIndex = 0;
		adapter = new MediaListAdapter(this);
		loadIds(pages[0]);

		listView.setOnCreateContextMenuListener(this);
		listView.setOnItemClickListener(this);

		// Set the ListAdapter to the ListView
		listView.setAdapter(adapter);

	}

	// Refreshable
	public final void refresh() {
		// Does nothing until the first adapter exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onClick(View v) {

		// Expects v to be a ViewFlipper whose current child is an ImageView tagged with the advert
		// id string; any other view throws ClassCastException.
		ImageView iv = (ImageView) ((ViewFlipper) v).getCurrentView();
		Log.i(TAG, (String) iv.getTag());
		String adId = (String) iv.getTag();

		dialog = DialogUtils.createWaitDialog(this, IbiduApplication.waitDialogTitle,
				IbiduApplication.waitDialogMessage, this);
		dialog.show();

		HttpFetcher httpFetcher = new HttpFetcher();
		httpFetcher.addParam("muid", ApiConfig.muid);
		httpFetcher.addParam("adid", adId);
		httpFetcher.addParam("pt", String.valueOf(2));
		request = httpFetcher;
		// The reply arrives as request 31 in onResult.
		request.start(ApiConfig.adPicReadUrl, this, 31);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;

		Intent intent;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e(TAG, "bad menuInfo", e);
			return false;
		}
		// The footer row has no adapter item.
		if (info.position >= adapter.getCount()) {
			return false;
		}
		// These ids match those added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 0:
			intent = new Intent();

			// The chosen id reaches the next activity through the static ApiConfig.channelId, not
			// through intent extras.
			ApiConfig.channelId = ((MediaItem) adapter.getItem(info.position))
					.getId();
			ApiConfig.issueId = "0";
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, OriginalActivity.class);
			startActivity(intent);

			return true;
		case 1:
			intent = new Intent();

			ApiConfig.channelId = ((MediaItem) adapter.getItem(info.position))
					.getId();
			ApiConfig.issueId = "0";
			intent.setClass(this, SimpleReadList.class);
			startActivity(intent);
			return true;
		case 2:// 媒体介绍

			// The request field holds only this latest fetch, so dismissing the dialog cancels
			// this one.
			dialog = DialogUtils.createWaitDialog(this, IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			dialog.show();

			HttpFetcher httpFetcher = new HttpFetcher();

			httpFetcher.addParam("mid", ((MediaItem) adapter
					.getItem(info.position)).getId());
			httpFetcher.addParam("muid", ApiConfig.muid);
			request = httpFetcher;
			request.start(ApiConfig.mediaIntroReadUrl, this, 32);

			return true;
		case 3:// 收藏

			dialog = DialogUtils.createWaitDialog(this, IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			dialog.show();

			HttpFetcher collectRequest = new HttpFetcher();
			collectRequest.addParam("mid", ((MediaItem) adapter
					.getItem(info.position)).getId());
			collectRequest.addParam("muid", ApiConfig.muid);
			collectRequest.addParam("miid", "0");
			collectRequest.addParam("im", "1");
			request = collectRequest;
			request.start(ApiConfig.collectAddUrl, this, 47);

			return true;
		case 4:// 删除收藏

			dialog = DialogUtils.createWaitDialog(this, IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			dialog.show();

			HttpFetcher deleteRequest = new HttpFetcher();
			deleteRequest.addParam("mid", ((MediaItem) adapter
					.getItem(info.position)).getId());
			deleteRequest.addParam("muid", ApiConfig.muid);
			deleteRequest.addParam("nid", "0");
			deleteRequest.addParam("im", "1");
			//以adapter下标为TAG
			deleteRequest.tag = info.position;
			request = deleteRequest;
			request.start(ApiConfig.collectDeleteUrl, this, 48);

			return true;

		default:
			break;
		}
		return false;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		log(TAG + "=========================onCreate");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.complete_medialist_notitle);

		// getInt returns 0 for a missing key, so type falls back to the default menu.
		extras = getIntent().getExtras();
		if (extras != null) {
			ids = extras.getStringArray("ids");
			type = extras.getInt("type");
		}

		listView = (ListView) findViewById(R.id.complete_newlistview);

		// Must run before updateIds so that progressBar is set; the second call inside updateIds
		// does nothing.
		ensureFooter();

		if (ids != null && ids.length > 0 && !ids[0].equals("-1")) {
			updateIds(ids);
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For type 0, back selects the main tab activity's default tab instead of closing this
		// one. Other keys, such as volume, go to the default handling.
		if (type == 0) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				CompleteMainTabActivity.getInstance().selectDefaultTab();
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
	@Override
	protected void onRestart() {
		log("onRestart");
		super.onRestart();
		// The dialogs are created with this activity as listener, so this dismissal also reaches
		// onDismiss.
		if(dialog!=null)
			dialog.dismiss();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("菜单");

		// Type 1 offers delete (4) in place of collect, type 2 offers only 0 to 2, and any other
		// type adds collect (3).
		switch (type) {
		case 1:
			menu.add(0, 0, 0, getResources().getString(R.string.menu_original));
			menu.add(0, 1, 0, getResources().getString(R.string.menu_simple));
			menu.add(0, 2, 0,
					getResources().getString(R.string.menu_introduce));
			menu.add(0, 4, 0, getResources().getString(R.string.menu_delete));
			break;
		case 2:
			menu.add(0, 0, 0, getResources().getString(R.string.menu_original));
			menu.add(0, 1, 0, getResources().getString(R.string.menu_simple));
			menu.add(0, 2, 0,
					getResources().getString(R.string.menu_introduce));
			break;
		default:
			menu.add(0, 0, 0, getResources().getString(R.string.menu_original));
			menu.add(0, 1, 0, getResources().getString(R.string.menu_simple));
			menu.add(0, 2, 0,
					getResources().getString(R.string.menu_introduce));
			menu.add(0, 3, 0, getResources().getString(R.string.menu_collect));
			break;
		}
	}

	public void onDismiss(DialogInterface dialog) {
		// Cancels only the most recent request.
		if (request != null) {
			request.cancel();
		}
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {

		// When the footer is present it is the last position.
		if (position == listView.getCount() - 1
				&& listView.getFooterViewsCount() != 0) {

			progressBar.setVisibility(View.VISIBLE);

			if (pages != null) {
				log("currentPage=============================================" + pageIndex);
				// For example, with 3 pages and pageIndex 0, clicks load pages 1 and 2, and the
				// third click makes pageIndex 3, which removes the footer.
				if ((++pageIndex) < pages.length) {
					loadIds(pages[pageIndex]);
				} else {
					progressBar.setVisibility(View.GONE);
					listView.removeFooterView(footerView);
				}
			} else {
				progressBar.setVisibility(View.GONE);
				listView.removeFooterView(footerView);
			}

		} else {

			Intent intent = new Intent();

			// A normal row opens OriginalActivity just like context menu item 0.
			ApiConfig.channelId = ((MediaItem) adapter.getItem(position)).getId();
			ApiConfig.issueId = "0";

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, OriginalActivity.class);
			startActivity(intent);
		}
	}

}
