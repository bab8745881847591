/*
 * Lists the issues of the current channel and reopens OriginalActivity at a chosen one. onCreate
 * binds a SimpleAdapter over the items list and asks HttpFetcher for the issue list with muid and
 * ApiConfig.channelId as request 6. onResult parses the reply with DataParser and sends message 0
 * to an IssueListHandler. buildIssueItems turns NavManager's issue vector into title/niid maps
 * appended to the activity's items. A click stores the item's niid as ApiConfig.issueId, finishes
 * the current OriginalActivity and SimpleReadList, and starts a new OriginalActivity with extra
 * "me" = 1.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.ArticleItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.DataParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueListActivity extends Activity implements AdapterView.OnItemClickListener, ResultCallback {
	private ListView listView = null;
	/**
	 * Backing data for listAdapter: each row is a map with keys "title" and "niid", and only the
	 * title is displayed.
	 */
	List items = new ArrayList();
	SimpleAdapter listAdapter ;
	private Handler handler = new IssueListHandler(this);
	private View rootView;

	/**
	 * 把各期条目加入列表数据，返回的列表为空
	 */
	static List buildIssueItems(IssueListActivity activity)
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < NavManager.getInstance().getIssues().size(); i++) {
			// Each element of the issue list is an ArticleItem array.
			ArticleItem[] issues = (ArticleItem[]) NavManager.getInstance().getIssues().elementAt(i);
			if (issues != null && issues.length > 0) {
				// Rows go straight into activity.items, flattened across all arrays in order.
				for (int j = 0; j < issues.length; j++) {
					Map map = new HashMap();
					map.put("title", issues[j].getTitle());
					map.put("niid", issues[j].getId());
					activity.items.add(map);
				}
			}
		}
		return list;
	}
	
	/**
	 * ResultCallback的实现
	 */
	@Override
	public final void onResult(byte[] data, int id, Object extra)
	{
		// Null or empty data, and any id other than 6, produce no action.
		if (data != null && data.length > 0) {
			switch (id) {
			case 6:
				// A parse failure is only printed; the handler message is still sent afterwards.
				try {
					DataParser.getInstance();
					DataParser.parsePi(data);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.issue_list_layout);
		
		IbiduApplication.loadBackground(this, 0);
		
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);

		listView = (ListView) findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		String[] from = { "title" };
		int[] to = { R.id.text1 };
		// The adapter reads the items list itself, so rows added to items are the rows it shows.
		listAdapter = new SimpleAdapter(this, (List<? extends Map<String, ?>>) items, R.layout.simple_read_list_item_layout, from, to);
		listView.setAdapter(listAdapter);
		
		HttpFetcher fetcher = new HttpFetcher();
		
		fetcher.addParam("muid", ApiConfig.muid);
		fetcher.addParam("mid", ApiConfig.channelId);
		// The reply arrives in onResult with id 6.
		fetcher.start(ApiConfig.passIssueReadUrl, this, 6);
		
	}
	
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// position indexes items directly. The item's "niid" becomes ApiConfig.issueId for the
		// relaunched OriginalActivity.
		HashMap map = (HashMap) items.get(position);
		String issueId = (String) map.get("niid");
		
		Intent intent = new Intent();
		ApiConfig.issueId = issueId;
		// The existing OriginalActivity and SimpleReadList are finished through their static
		// getInstance accessors before the fresh OriginalActivity starts.
		OriginalActivity.getInstance().finish();
		SimpleReadList.getInstance().finish();
		
		
		Bundle bundle = new Bundle();
		bundle.putInt("me", 1);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, OriginalActivity.class);
		this.startActivity(intent);
		// This list closes as well, leaving the new OriginalActivity on top.
		finish();
	}

}
