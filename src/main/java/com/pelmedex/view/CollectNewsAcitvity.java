/*
 * Lists the news items NavManager holds, each copied into a map of title, nid, type and in, and
 * opens NewsContentView with those values when a row is tapped. A long press offers one delete
 * entry. It shows a wait dialog and sends request 49 to the collect-delete URL. A non-empty reply
 * removes the row, refreshes the adapter and closes the dialog. Dismissing the dialog cancels the
 * pending request.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.NewsItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollectNewsAcitvity extends Activity implements
		DialogInterface.OnDismissListener, AdapterView.OnItemClickListener,
		ResultCallback {
	private View rootView;
	private ListView listView = null;
	List newsList = null;
	private Bundle extras;
	private CollectNewsAdapter adapter;
	private Dialog progressDialog;
	/**
	 * The latest delete request, kept so onDismiss can cancel it.
	 */
	private HttpFetcher pendingRequest;
	/**
	 * A value of 0 sends im=0 with a delete, any other value sends im=1; it stays 0 when the
	 * intent has no extras.
	 */
	private int pageType;

	/**
	 * Only a non-empty response counts as success, so an empty one leaves the wait dialog open.
	 * Request 49 is the delete request sent below.
	 */
	@Override
	public final void onResult(byte[] data, int requestId, Object param) {
		if (data != null && data.length > 0) {

			switch (requestId) {
			case 49:
				// param is read as the row position; the delete request below stores that position
				// in its tag.
				int position = (Integer) param;
				// Removing a row shifts later rows up by one, which matches the list shown after
				// notifyDataSetChanged.
				newsList.remove(position);
				adapter.notifyDataSetChanged();

				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Toast.makeText(CollectNewsAcitvity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// A menu item without adapter context info is ignored.
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e("CollectNewsAcitvity", "bad menuInfo", e);
			return false;
		}

		switch (item.getItemId()) {

		// Item 1 is the only entry onCreateContextMenu adds.
		case 1:

			progressDialog = DialogUtils
					.showWaitDialog(CollectNewsAcitvity.this,
							IbiduApplication.waitDialogTitle,
							IbiduApplication.waitDialogMessage,
							CollectNewsAcitvity.this);
			progressDialog.show();

			HttpFetcher request = new HttpFetcher();
			request.addParam("mid", "0");
			request.addParam("muid", ApiConfig.muid);
			if (pageType == 0) {
				request.addParam("im", "0");
			} else
				request.addParam("im", "1");
			// The nid comes from the long-pressed row, so the server deletes the item shown at
			// that position.
			request.addParam("nid",
					(String) ((HashMap) newsList.get(info.position))
							.get("nid"));
			request.tag = info.position;

			pendingRequest = request;
				request.start(
						ApiConfig.collectDeleteUrl,
						CollectNewsAcitvity.this, 49);

			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_read_list_layout_notitle);
		extras = getIntent().getExtras();
		if (extras != null) {
			pageType = extras.getInt("pageType");
		}
		rootView = this.findViewById(R.id.root);
		listView = (ListView) findViewById(R.id.listview);
		List list = new ArrayList();
		NewsItem[] items = NavManager.getInstance().getItems();
		// With no items, the list stays empty and nothing can be opened or deleted.
		if (items != null && items.length > 0) {
			for (int i = 0; i < items.length; i++) {
				HashMap map = new HashMap();
				map.put("title", items[i].getTitle());
				map.put("nid", items[i].getNid());
				map.put("type", items[i].getType());
				map.put("in", items[i].getIn());
				list.add(map);
			}
		}
		newsList = list;
		adapter = new CollectNewsAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("菜单");
		menu.add(0, 1, 0, getResources().getString(R.string.menu_delete));

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (pendingRequest != null) {
			// Closing the wait dialog cancels the request, whether the dialog closes because the
			// reply arrived or because the user dismissed it.
			pendingRequest.cancel();

		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Log.i("sensor", "position=============" + position);
		Log.i("sensor", "id===================" + id);

		Intent intent = new Intent(this, NewsContentView.class);
		Bundle bundle = new Bundle();

		String nid = (String) ((HashMap) newsList.get(position)).get("nid");
		// Rows whose nid is "-1" open nothing.
		if (!nid.trim().equals("-1")) {
			bundle.putString("title",
					(String) ((HashMap) newsList.get(position)).get("title"));
			bundle.putString("nid",
					(String) ((HashMap) newsList.get(position)).get("nid"));
			bundle.putBoolean("hw", false);
			bundle.putString("type",
					(String) ((HashMap) newsList.get(position)).get("type"));
			bundle.putInt("in",
					((Integer) ((HashMap) newsList.get(position)).get("in")));

			// All values travel in one Bundle under a single extra key.
			intent.putExtra("android.intent.extra.newsTitle", bundle);

			this.startActivity(intent);

		}
	}

}
