/*
 * Shows offer categories as tabs. Each tab lists the titles and dates of the items in one
 * category's pages, with an ad strip that flips between ad views. Categories come from
 * NavManager.getSections at creation. All tabs share one ListView, and createTabContent refills it
 * through loadCategory for the tab's index. loadCategory also clears the ad flipper and sends one
 * request per ad id, and each reply is added in onResult only if its id still belongs to the
 * current tab's category. onResult also handles item-content and ad-list replies by opening the
 * matching screen.
 */
package com.pelmedex.view;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.AcrGroup;
import com.pelmedex.model.AcrNews;
import com.pelmedex.model.AdItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouHuiViewActivity extends TabActivity implements
		DialogInterface.OnDismissListener, TabHost.TabContentFactory, ResultCallback {
	private SimpleAdapter listAdapter = null;
	/**
	 * Set again in onCreate from the screen width; 100 only holds until then.
	 */
	private int tabWidth = 100;
	private int defaultTabHeight = 40;
	/**
	 * Categories behind the tabs: tab i, whose tag is String.valueOf(i), shows categories[i].
	 */
	private AcrGroup[] categories = null;
	private View rootView;
	/**
	 * Flattened items of the category loaded last. When no entry is null, they are in the same
	 * order as the list rows.
	 */
	AcrNews[] youhuiItems = null;
	private ListView listView = null;
	/**
	 * The request that onDismiss cancels. loadCategory's ad fetches use a local of the same name
	 * and are never stored here.
	 */
	HttpFetcher request;
	Dialog progressDialog = null;
	String youhuiTitle = null;
	ViewFlipper adFlipper = null;

	public TabHost tabHost;
	public TabWidget tabWidget;
	/**
	 * These and youhuiTitle go to YouhuiContent as string extras when the content reply, id 27,
	 * arrives. They must be set before that reply is handled.
	 */
	int youhuiId;
	int imageType;

	/**
	 * TabHost calls this with a tab's tag, which is its category index as a string. Every tab gets
	 * the same ListView back, refilled here for that category, and a new click listener is
	 * attached each time. With no categories the list is returned unfilled.
	 */
	public View createTabContent(String tag) {
		int position = Integer.parseInt(tag);
		Log.i(tag+"============================", tag);
		listView = (ListView) findViewById(R.id.youhui_list);
		if (categories != null && categories.length > 0) {
			loadCategory(position);
			listView.setOnItemClickListener(new YouHuiViewItemClickListener(YouHuiViewActivity.this));
		}
		return listView;
	}

	/**
	 * Turns items into SimpleAdapter rows keyed "Title" and "Date", the keys loadCategory binds to
	 * the row's two text views. Null items are skipped, so each null shifts later rows up by one.
	 * Null or empty input gives an empty list.
	 */
	private static List buildListData(AcrNews[] items) {
		List listData = new ArrayList();
		if (items != null && items.length > 0) {
			int i = 0;
			while (i < items.length) {
				if (items[i] != null) {
					Map item = new HashMap();
					item.put("Title", items[i].title);
					item.put("Date", items[i].date);
					listData.add(item);
				}
				i++;
			}
		}
		return listData;
	}

	/**
	 * Flattens one category's pages into youhuiItems and shows them in the list, then resets the
	 * ad flipper and requests each of the category's ads. The first loop sums the page counts to
	 * size the array. For example, pages with counts 3 and 2 give 5 slots, filled with page 0's
	 * news 0 to 2 and then page 1's news 0 and 1. Each page's news array must hold at least count
	 * entries.
	 */
	public final void loadCategory(int categoryIndex) {
		if (categories != null && categories.length > 0) {
			int youhuiItemsCount = 0;
			for (int j = 0; j < categories[categoryIndex].pages.length; j++) {
				youhuiItemsCount += categories[categoryIndex].pages[j].count;
			}
			youhuiItems = new AcrNews[youhuiItemsCount];
			int index = 0;
			for (int j = 0; j < categories[categoryIndex].pages.length; j++) {
				for (int k = 0; k < categories[categoryIndex].pages[j].count; k++) {
					youhuiItems[index] = categories[categoryIndex].pages[j].news[k];
					index++;
				}
			}
			listAdapter = new SimpleAdapter(this, buildListData(youhuiItems), R.layout.youhui_list_item, 
					new String[] { "Title", "Date" },
					new int[] { R.id.youhui_title, R.id.youhui_date });
			listView.setAdapter(listAdapter);
		}
		String[] adsIds = categories[categoryIndex].getAdIds();
		if (adFlipper != null) {
			// Ads of the category shown before are removed and the strip hidden. Replies in
			// onResult add new views and show it again.
			adFlipper.removeAllViews();
			adFlipper.setVisibility(View.GONE);
		}
		if (adsIds != null && adsIds.length > 0) {
			for (int i = 0; i < adsIds.length; i++) {
				// "-1" marks a slot with no ad. The ad id goes out as the tag and comes back as tag
				// in onResult, where it finds the parsed AdItem.
				if (!adsIds[i].equals("-1")) {
					// This local shadows the request field, so onDismiss does not cancel these ad
					// fetches.
					HttpFetcher request = new HttpFetcher();
					request.addParam("muid", ApiConfig.muid);
					request.addParam("adid", adsIds[i]);
					request.addParam("pt", String.valueOf(1));
					request.addParam("ct", "400");
					request.tag = adsIds[i];
					request.start(ApiConfig.adClickUrl, this,72);
				}
			}
			// Flipping starts only when the category lists more than one ad id, counting "-1"
			// slots. It changes view every 4000 ms with push-left animations.
			if (adsIds.length > 1 && adFlipper != null) {
				adFlipper.startFlipping();
				adFlipper.setFlipInterval(4000);
				adFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				adFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both must be set before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.youhui_tab_view);
		// NavManager must already hold the sections, since the tab loop below reads
		// categories.length.
		categories = NavManager.getInstance().getSections();
		IbiduApplication.loadBackground(this, 0);
		rootView = (View) findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		// A tab is a third of the screen width plus 30, and the height below is a ninth of it. A
		// 480-pixel-wide screen gives (480 + 30) / 3 = 170 wide and 510 / 9 = 56 high.
		tabWidth = (AppConfig.screenWidth + 30) / 3;
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		// Looked up before the tabs are added, since the first tab's content is made by addTab.
		adFlipper = (ViewFlipper) findViewById(R.id.vf_flipper);
		for (int i = 0; i < categories.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(categories[i].name).setContent(
							this));
			Log.i(String.valueOf(i),categories[i].name);
		}
		// Makes tab 0 current before the tab views are styled, so the background loop below can
		// test for it.
		tabHost.setCurrentTab(0);
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = (AppConfig.screenWidth + 30) / 9;
			tabWidget.getChildAt(i).getLayoutParams().width = tabWidth;
			TextView textView = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(this.getResources().getColorStateList(
					R.drawable.tab_text_color));
			// The tab widget's private strip drawables are swapped by reflection. The field names
			// differ between SDK level 7 and below and later levels. Any failure, such as a
			// missing field, is only logged, and the tab keeps the styling set above.
			Field leftStrip, rightStrip;
			try {
				if (Float.valueOf(Build.VERSION.SDK_INT) <= 7.0f) {
					/* 取得私有成员变量mBottomLeftStrip、mBottomRightStrip */
					leftStrip = tabWidget.getClass().getDeclaredField(
							"mBottomLeftStrip");
					rightStrip = tabWidget.getClass().getDeclaredField(
							"mBottomRightStrip");
				} else {
					/* 取得私有成员变量mLeftStrip、mRightStrip */
					leftStrip = tabWidget.getClass()
							.getDeclaredField("mLeftStrip");
					rightStrip = tabWidget.getClass().getDeclaredField(
							"mRightStrip");
				}

				/* 设置对象私有访问 */
				if (!leftStrip.isAccessible()) {
					leftStrip.setAccessible(true);
				}
				if (!rightStrip.isAccessible()) {
					rightStrip.setAccessible(true);
				}

				/* 修改掉系统原有的Strip */
				leftStrip.set(tabWidget, this.getResources().getDrawable(
						R.drawable.test2));
				rightStrip.set(tabWidget, this.getResources().getDrawable(
						R.drawable.test1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only the current tab, tab 0 at this point, gets the selected background. Later tab
			// changes go to the change listener set below.
			View tab = tabWidget.getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
				tab.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.tab_button_select));
			} else {
				tab.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.tab_button_unselect));
			}
		}
		tabHost.setOnTabChangedListener(new YouHuiViewTabChangeListener(this));
		adFlipper.setOnClickListener(new YouHuiViewFlipClickListener(this));
		// Clears the flipper again after tab 0's content was loaded, so it stays hidden until an
		// ad reply in onResult adds a view.
		if (adFlipper != null) {
			adFlipper.removeAllViews();
			adFlipper.setVisibility(View.GONE);
		}
	}

	/**
	 * Cancels the request held in the field when the wait dialog is dismissed.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public final void onResult(byte[] data, int dataId, Object tag) {
		if (data != null && data.length > 0) {
			switch (dataId) {
			// Item content reply: after parsing, YouhuiContent opens with image_type, youhui_title
			// and youhui_id as strings, and the wait dialog closes.
			case 27:
				try {
					DataParser.getInstance();
					DataParser.parseActivity(data);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("image_type", String.valueOf(imageType));
				b.putString("youhui_title", youhuiTitle);
				b.putString("youhui_id", String.valueOf(youhuiId));
				intent.putExtras(b);
				intent.setClass(YouHuiViewActivity.this, YouhuiContent.class);
				YouHuiViewActivity.this.startActivity(intent);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;

			case 72:
				try {
					DataParser.getInstance();
					DataParser.parseAdImage(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The parsed AdItem is keyed by the request tag. Image type 0 shows its text, and
				// any other type shows its bitmap stretched to fit. Only ads of the category now
				// shown are added, so a late reply for the previous tab's category is dropped.
				AdItem adItem = (AdItem) NavManager.getInstance().getAds()
						.get(tag.toString());
				// The current tab index is the category index, since tabs were added in category
				// order.
				String[] shownAdIds = categories[tabHost.getCurrentTab()].getAdIds();
				if (adItem != null && adFlipper != null && shownAdIds != null && Arrays.asList(shownAdIds).contains(tag)) {
					if (adItem.getImageType() != 0) {
						ImageView imageView = new ImageView(this);
						imageView.setImageBitmap(adItem.getBitmap());
						imageView.setTag(adItem);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						adFlipper.addView(imageView);
					} else {
						TextView textView = new TextView(this);
						textView.setTag(adItem);
						textView.setText(adItem.getText());
						adFlipper.addView(textView);
					}
					adFlipper.setVisibility(View.VISIBLE);
				}
				break;

			// Ad list reply: after parsing, the ad screen opens. This case does not dismiss the
			// wait dialog; onRestart does that on return.
			case 73:
				try {
					DataParser.getInstance();
					DataParser.parseAds(data);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent adIntent = new Intent();
				adIntent.setClass(YouHuiViewActivity.this,AdvertiseViewAcitvity.class);
				YouHuiViewActivity.this.startActivity(adIntent);
				break;
			}
		}
	}

	/**
	 * Dismisses a wait dialog still open when the activity comes back from another screen, such as
	 * one started in onResult.
	 */
	protected void onRestart() {
		super.onRestart();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
