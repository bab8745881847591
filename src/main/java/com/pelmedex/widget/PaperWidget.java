/*
 * Shows one of three locally cached push lists (tweets, haowai, youhui) in a ListView, chosen by
 * the "layoutType" extra: 2 picks tweets, 1 youhui, and 0 or a missing extra haowai, since the int
 * field starts at 0. Each load method empties a shared static list and refills it from an
 * IbiduApplication.dataManager cursor. showList then binds that list to a fresh adapter and makes
 * it the list that item clicks index into. An incoming "nid" or "id" extra highlights and scrolls
 * to the matching row until the next touch or key press clears the highlight, and the bottom
 * MenuView swaps lists in place, opens settings or leaves for WeatherWidget.
 */
package com.pelmedex.widget;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.WidgetNews;
import com.pelmedex.parser.CacheManager;
import com.pelmedex.parser.ItemMapper;
import com.pelmedex.view.MenuView;
import com.pelmedex.view.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PaperWidget extends Activity implements AdapterView.OnItemClickListener,
		View.OnKeyListener, View.OnTouchListener, OnSelectListener {
	/**
	 * Assigned in showList; null until the first list is shown.
	 */
	private ListView newsListView = null;

	/**
	 * Read from the "layoutType" extra in onCreate only; it stays 0 when the intent has no extras,
	 * which selects the haowai branch.
	 */
	private int layoutType;

	/**
	 * The list currently bound to the adapter. onItemClick indexes into it, so showList must
	 * replace it whenever the shown list changes or clicks would open the wrong row.
	 */
	public List items = new ArrayList();

	private NewsListAdapter adapter = null;

	/**
	 * Static, so it is shared by every PaperWidget instance; loadTweets clears and refills this
	 * same object and creates a new one only if the field is null.
	 */
	public static List tweetList = new ArrayList();

	public static List haowaiList = new ArrayList();

    public static List youhuiList = new ArrayList();

	/**
	 * Matched against WidgetNews.newsId, and only in the tweet list.
	 */
	private String newsId;

	private TextView titleView; // 标题：报刊、号外、优惠

	/**
	 * Matched against WidgetNews.id in the haowai and youhui lists.
	 */
	private String itemId;

	private View rootView;

	/**
	 * onSelect handles each of the five ids passed to setItems in onCreate.
	 */
	private MenuView menuView;

	// 菜单项：天气、报刊、号外、优惠、设置
	private int[] menuIds = new int[] { 23, 16, 22, 21, 17 };

	/**创建读报内容界面的intent
	 */
	public static Intent createReadIntent(String layout, String id, String nid) {
		// Builds an intent that opens this screen at one item. layout must be a decimal integer
		// string, because Integer.parseInt throws NumberFormatException otherwise; for example "2"
		// selects the tweet list and nid picks the row.
		Intent readIntent = new Intent("com.pelmedex.widget.READ");
		Bundle b = new Bundle();
		b.putInt("layoutType", Integer.parseInt(layout));
		b.putString("id", id);
		b.putString("nid", nid);
		readIntent.putExtras(b);
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are finished instead of another copy being stacked on top.
		readIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return readIntent;
	}
	
	/**加载本地的报刊推送item
	 * 
	 */
	private static void loadTweets() {
		// Clearing instead of reallocating keeps repeated loads from appending duplicates to the
		// shared list.
		if (tweetList == null) {
			tweetList = new ArrayList();
		} else {
			tweetList.clear();
		}
		CacheManager manager = IbiduApplication.dataManager;
		Cursor cursor = manager.queryTweets();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				WidgetNews news = ItemMapper.toNewsItem(cursor);
				// Inserting at index 0 reverses the cursor order: rows A, B, C become C, B, A, so
				// the last row the query returns ends up first.
				tweetList.add(0, news);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.d("PaperWidget", "Tweets size " + tweetList.size());
	}
	
	/**加载本地的号外推送item
	 * 
	 */
	private static void loadHaowai() {
		if (haowaiList == null) {
			haowaiList = new ArrayList();
		} else {
			haowaiList.clear();
		}
		CacheManager manager = IbiduApplication.dataManager;
		Cursor cursor = manager.queryHaowai();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				WidgetNews news = ItemMapper.toNewsItem(cursor);
				// Same index-0 insert as loadTweets, so the cursor order is reversed here too.
				haowaiList.add(0, news);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.d("PaperWidget", "haowai size " + haowaiList.size());
	}
	
	/**加载本地的优惠推送item
	 * 
	 */
	private static void loadYouhui() {
        if (youhuiList == null) {
            youhuiList = new ArrayList();
        } else {
            youhuiList.clear();
        }
        CacheManager manager = IbiduApplication.dataManager;
        Cursor cursor = manager.queryYouhui();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                WidgetNews news = ItemMapper.toNewsItem(cursor);
                youhuiList.add(0,news);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Log.d("PaperWidget", "youhui size " + youhuiList.size());
    }
	
	/**展示列表内容
	 */
	private void showList(List items){
		this.items = items;
		// A new adapter is built on each call, so a highlight set on the previous adapter does not
		// carry over. The listeners are registered again on the same ListView.
		adapter = new NewsListAdapter(this, items);
		newsListView = (ListView) findViewById(R.id.news_widget_list);
		newsListView.setAdapter(adapter);
		newsListView.setOnItemClickListener(this);
		newsListView.setOnTouchListener(this);
		newsListView.setOnKeyListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paper_widget);

		// getExtras returns null when the intent carries no extras; layoutType then stays 0 and
		// the nid/id lookups below are skipped.
		Bundle bundle = getIntent().getExtras();// 获取传递过来的数据
		if (bundle != null) {
			layoutType = bundle.getInt("layoutType");
		}
		
		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.paper_root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);//设置背景图片
		if(titleView==null)
			titleView = (TextView) findViewById(R.id.soft_name);
		
		if (layoutType == 2) {//报刊
			titleView.setText("晨星悦读-报刊");
			loadTweets();
			showList(tweetList);
			
			//定位到传入的nid对应的item位置
			if(bundle!=null)
				newsId = bundle.getString("nid");
			// The linear scan stops at the first match, so with duplicate ids the row closest to
			// index 0 wins. With no match, nothing is highlighted and the list is not scrolled.
			if (newsId != null) {
				for (int i = 0; i < tweetList.size(); i++) {
					Log.i("PaperWidget", newsId);
					Log.i("PaperWidget", "========================="
							+ ((WidgetNews) tweetList.get(i)).newsId);
					if (newsId.equals(((WidgetNews) tweetList.get(i)).newsId)) {
						// The highlight stays until onKey or onTouch resets the position to -1.
						adapter.setSelectedPosition(i);// 通知适配器设置选中节点
						newsListView.setSelection(i);// 定位到指定的节点
						adapter.notifyDataSetChanged();// 刷新适配器
						break;
					}
				}
			}

		} else if (layoutType == 0) {//号外
			titleView.setText("晨星悦读-号外");
			loadHaowai();
			showList(haowaiList);
			
			// Haowai and youhui rows are matched by WidgetNews.id, not by newsId as in the tweet
			// branch.
			if(bundle!=null)
				itemId = bundle.getString("id");
			if(itemId!=null){
				for(int i=0;i<haowaiList.size();i++){
					if(itemId.equals(((WidgetNews)haowaiList.get(i)).id))
					{
						adapter.setSelectedPosition(i);// 通知适配器设置选中节点
						newsListView.setSelection(i);// 定位到指定的节点
						adapter.notifyDataSetChanged();// 刷新适配器
						break;
					}	
				}
			}

		} else if (layoutType == 1) {//优惠
			titleView.setText("晨星悦读-优惠");
			loadYouhui();
			showList(youhuiList);
			
			if(bundle!=null)
				itemId = bundle.getString("id");
			if(itemId!=null){
				for(int i=0;i<youhuiList.size();i++){
					if(itemId.equals(((WidgetNews)youhuiList.get(i)).id))
					{
						adapter.setSelectedPosition(i);// 通知适配器设置选中节点
						newsListView.setSelection(i);// 定位到指定的节点
						adapter.notifyDataSetChanged();// 刷新适配器
						break;
					}	
				}
			}

		}
		
		menuView = (MenuView) findViewById(R.id.gridview);
		menuView.setListener(this);
		menuView.setItems(menuIds);
		
	}


	public void onItemClick(AdapterView adapterView, View view, int position,
			long id) {
		// Copies seven fields of the tapped WidgetNews into extras under the keys below and opens
		// WidgetNewsContent. position indexes items, which is the list given to the most recent
		// showList call.
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putString("title", ((WidgetNews) items.get(position)).title);
		mBundle.putString("t", ((WidgetNews) items.get(position)).time);
		mBundle.putString("nid", ((WidgetNews) items.get(position)).newsId);
		mBundle.putString("content", ((WidgetNews) items.get(position)).content);
		mBundle.putString("type", ((WidgetNews) items.get(position)).type);
		mBundle.putString("id", ((WidgetNews) items.get(position)).id);
		mBundle.putString("mid", ((WidgetNews) items.get(position)).mid);

		intent.putExtras(mBundle);
		intent.setClass(this, WidgetNewsContent.class);
		startActivity(intent);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// 按键时取消列表的选中状态
		if (adapter != null) {
			// Notifies the adapter only when a row is highlighted, so ordinary key presses do not
			// redraw the list.
			if (adapter.getSelectedPosition() != -1) {
				adapter.setSelectedPosition(-1);// 通知适配器设置选中节点
				adapter.notifyDataSetChanged();// 刷新适配器
			}
		}

		// Returning false leaves the event unconsumed, so the ListView still handles the key
		// normally.
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 触摸时取消列表的选中状态
		if (adapter != null) {
			if (adapter.getSelectedPosition() != -1) {
				adapter.setSelectedPosition(-1);// 通知适配器设置选中节点
				adapter.notifyDataSetChanged();// 刷新适配器
			}
		}
		// Also passes the event to the activity's own onTouchEvent. Returning false lets the
		// ListView still scroll and take taps.
		super.onTouchEvent(event);
		return false;
	}

	/**
	 * Back finishes this activity; false is returned for every key, Back included.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return false;
	}

	//select menuview 中的某个菜单项时回调
	@Override
	public final void onSelect(int menuid) {
		// Cases 16, 22 and 21 reload and rebind inside this same activity and leave layoutType
		// unchanged. Case 23 replaces this activity with WeatherWidget, and case 17 opens settings
		// on top while keeping this one.
		switch (menuid) {
		case 23:// 天气
			if(titleView!=null)
				titleView.setText("晨星悦读-天气");
			Intent weather_intent = new Intent();
			weather_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			weather_intent.setClass(this, WeatherWidget.class);
			startActivity(weather_intent);
			// Finishing after the start removes this screen from the task, so it is not left under
			// the weather screen.
			finish();
			break;
		case 16:// 报刊
			if(titleView!=null)
				titleView.setText("晨星悦读-报刊");
			loadTweets();
			showList(tweetList);
			break;
		case 22:// 号外
			if(titleView!=null)
				titleView.setText("晨星悦读-号外");
			loadHaowai();
			showList(haowaiList);
			break;
		case 21:// 优惠
			if(titleView!=null)
				titleView.setText("晨星悦读-优惠");
			loadYouhui();
			showList(youhuiList);
			break;
		case 17:// 设置
			startActivity(new Intent().setClass(this,
					WidgetSettingActivity.class));
			break;
		}
	}
}
