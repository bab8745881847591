/*
 * Shows the comments on one news item, whose id comes from the "nid" extra, with an input box and
 * send button for posting and a MenuView grid of actions. Comments are flattened from NavManager's
 * stored pages into title/message maps. Posting a comment and collecting the news go through
 * HttpFetcher and return to onResult as requests 11 and 9, each behind a wait dialog whose
 * dismissal cancels the latest request. Menu ids 12 and 14 open other screens and finish this one,
 * and id 28 acts as a back press.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.CommentItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class NewsCommentListActivity extends Activity implements
		DialogInterface.OnDismissListener, View.OnClickListener, ResultCallback,
		OnSelectListener {

	private Dialog dialog;
	private HttpFetcher request;
	private TextView inputView;
	private ImageView sendButton;
	private ListView commentList = null;
	private CommentListAdapter adapter;
	private MenuView menuView;
	List comments = null;
	/**
	 * The array order sets the grid order. Id 13 has no case in onSelect, so tapping it does
	 * nothing.
	 */
	private int[] menuIds = { 12, 13, 14, 11, 28 };

	private String newsId;
	private String content;

	private Bundle extras;

	static void log(String m) {
		Log.i("NewsCommentListActivity", ">>>>>" + m);
	}

	/**
	 * Each Vector element is a CommentItem array, and all arrays are flattened in order. For
	 * example, arrays of 3 and 2 comments give 5 maps. Missing results give an empty list, never
	 * null.
	 */
	private static List loadComments() {

		List items = new ArrayList();

		Vector results = NavManager.getInstance().getComments();

		if (results == null || results.isEmpty()) {
			return items;
		}

		for (int i = 0; i < results.size(); i++) {
			CommentItem[] comments = (CommentItem[]) results.elementAt(i);

			for (int j = 0; j < comments.length; j++) {
				HashMap item = new HashMap();
				item.put("title", comments[j].getTitle());
				item.put("message", comments[j].getMessage());
				items.add(item);
			}
		}

		return items;
	}

	// OnSelectListener
	public final void onSelect(int id) {
		switch (id) {

		case 28:
			// Calls the superclass handler directly, which skips this class's onKeyDown and gives
			// the default back behaviour.
			super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			break;
		case 12:
			Intent intent = new Intent(NewsCommentListActivity.this,
					NewsContentView.class);

			// Writes into the Bundle from the launching intent and passes the whole Bundle under
			// one extra key.
			extras.putString("title", NavManager.getInstance().getCurrentTitle());

			extras.putString("nid", newsId);
			extras.putBoolean("hw", NavManager.getInstance().isFinished());
			extras.putString("type", String.valueOf((NavManager.getInstance()
					.getCurrentType())));
			extras.putInt("in", 1);

			intent.putExtra("android.intent.extra.newsTitle", extras);

			startActivity(intent);

			finish();
			break;
		case 14:// 关联新闻

			Intent relatedIntent = new Intent();

			Bundle bundle = new Bundle();
			bundle.putString("nid", newsId);

			relatedIntent.putExtras(bundle);

			relatedIntent.setClass(NewsCommentListActivity.this,
					AboutNewsActivity.class);
			startActivity(relatedIntent);
			finish();

			break;

		case 11:// 收藏新闻

			dialog = DialogUtils.createWaitDialog(this, IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			dialog.show();

			HttpFetcher httpFetcher = new HttpFetcher();
			httpFetcher.addParam("muid", ApiConfig.muid);
			// The news is collected under the global ApiConfig.channelId.
			httpFetcher.addParam("mid", ApiConfig.channelId);
			httpFetcher.addParam("im", "0");
			httpFetcher.addParam("nid", newsId);
			request = httpFetcher;
			request.start(ApiConfig.collectAddUrl, this, 9);

			break;

		}
	}

	// ResultCallback
	public final void onResult(byte[] buf, int requestId, Object tag) {

		if (buf == null || buf.length <= 0) {
			return;
		}

		switch (requestId) {

		case 11:// 发表评论

			try {
				DataParser.getInstance().parseVotes(buf);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reloads from NavManager after parsing and rebinds the comments field before
			// refreshing the adapter.
			comments = loadComments();
			adapter.notifyDataSetChanged();

			inputView.setText(null);
			dialog.dismiss();

			Toast.makeText(NewsCommentListActivity.this, "评论发表成功",
					Toast.LENGTH_SHORT).show();

			break;
		case 9:// 收藏新闻

			try {
				DataParser.getInstance().parseNewsAndUser(buf);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (dialog != null) {
				dialog.dismiss();
			}
			// The toast reports success even when parsing throws.
			Toast.makeText(NewsCommentListActivity.this, "收藏新闻成功",
					Toast.LENGTH_SHORT).show();

			break;

		}
	}

	public void onClick(View v) {
		content = inputView.getText().toString();

		// Empty input shows only a hint and sends nothing.
		if (content == null || content.equals("")) {

			Toast.makeText(NewsCommentListActivity.this, "请输入评论内容",
					Toast.LENGTH_SHORT).show();

		} else {
			dialog = DialogUtils.createWaitDialog(this, IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			dialog.show();

			HttpFetcher httpFetcher = new HttpFetcher();
			httpFetcher.addParam("vt", "0");
			httpFetcher.addParam("nid", newsId);
			httpFetcher.addParam("muid", ApiConfig.muid);
			// The one-argument URLEncoder.encode uses the platform default encoding.
			httpFetcher.addParam("cstr", URLEncoder.encode(content));
			request = httpFetcher;
			request.start(ApiConfig.newsVoteCommentAddUrl, this, 11);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.comment_view);

		barHeight = getResources().getDimensionPixelSize(
				R.dimen.menu_bar_hieght);

		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);

		extras = getIntent().getExtras();
		if (extras != null) {
			newsId = extras.getString("nid");
		}

		inputView = (TextView) findViewById(R.id.coment_input);

		sendButton = (ImageView) findViewById(R.id.confirm_button);
		sendButton.setOnClickListener(this);

		commentList = (ListView) findViewById(R.id.comment_listview);

		comments = loadComments();
		adapter = new CommentListAdapter(this, this);

		// Set the ListAdapter to the ListView
		commentList.setAdapter(adapter);

		menuView = (MenuView) findViewById(R.id.gridview);
		menuView.setListener(this);
		menuView.setItems(menuIds);

		ListView listView = (ListView) findViewById(R.id.comment_listview);

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// Leaves room for the menu bar; for example, a screen height of 800 and a bar of 60 give a
		// list height of 740.
		params.height = AppConfig.screenHeight - barHeight;
		commentList.setLayoutParams(params);

	}

	public void onDismiss(DialogInterface dialog) {
		if (request != null) {
			request.cancel();
		}
	}

	private View rootView;
	private int barHeight;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed. Other keys go to the superclass, but its result is ignored
		// because true is always returned.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;

		default:
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
