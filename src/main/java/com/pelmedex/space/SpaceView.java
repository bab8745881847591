/*
 * Full-screen tab container whose intent extras choose the mode: default mode ("im" absent or 0)
 * builds account, recharge and news tabs, while media mode adds order and collect lists between
 * recharge and news. Each tab indicator is sized from the screen width and restyled, and on
 * Android builds the strip drawables under the tabs are swapped through reflection. onTabChanged
 * repaints every indicator and, for the list tabs, passes fresh id lists from NavManager to
 * MediaSortListAcitvity.
 */
package com.pelmedex.space;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.view.CollectNewsAcitvity;
import com.pelmedex.view.MediaSortListAcitvity;

import java.lang.reflect.Field;

public class SpaceView extends TabActivity implements
		TabHost.OnTabChangeListener {
	public TabHost tabHost;
	public TabWidget tabWidget;
	private View rootView;
	private Bundle extras;
	/**
	 * Starts at 0, so the account tab opens unless a history flag selects another.
	 */
	private int currentTabIndex;
	/**
	 * tab的滚动条视图
	 */
	private HorizontalScrollView scrollView;
	/**
	 * tab的显示内容数组
	 */
	private String[] tabTitles = { "账户", "充值", "订阅", "收藏", "新闻" };

	/**
	 * 进入此界面的模式(0为默认模式，其他为媒体模式)
	 */
	private int entryType = 0;
	/**
	 * 每一个标签在滚动条中的宽度和高度
	 */
	public int tabWidth = 100;
	public int tabHeight = 40;

	/**
	 * 是否直接打开历史新闻或历史媒体标签
	 */
	private boolean historyNewsFlag = false;
	private boolean historyMediaFlag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature has to be requested before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.space_tab);
		/**
		 * 设置背景图片
		 */
		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);

		// 判断进入此界面是媒体模式还是默认模式
		extras = this.getIntent().getExtras();
		// With no extras the screen stays in default mode and neither history flag is set.
		if (extras != null) {
			entryType = extras.getInt("im");
			if (entryType == 0) {
				// 如果是默认模式
				historyNewsFlag = extras.getBoolean("history_news");
			} else {
				// 如果是媒体模式
				historyMediaFlag = extras.getBoolean("history_media");
			}
		}
		// 如果进入此界面是默认模式
		if (entryType == 0) {
			// Default mode shrinks the titles to three so that index 2 is news, matching the third
			// tab added below.
			tabTitles = new String[3];
			tabTitles[0] = "账户";
			tabTitles[1] = "充值";
			tabTitles[2] = "新闻";
		}
		scrollView = (HorizontalScrollView) findViewById(R.id.horScrollView);
		// Three tabs span the screen plus 30 px; at a width of 480, tabWidth is 170 and the height
		// set in the loop is (480+30)/9 = 56.
		tabWidth = (AppConfig.screenWidth + 30) / 3;

		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		if (entryType == 0) {// 默认模式
			TabHost.TabSpec tabspec = tabHost
					.newTabSpec("account")
					.setIndicator(tabTitles[0])
					.setContent(new Intent(this, LoginFirst.class));
			tabHost.addTab(tabspec);
			tabspec = tabHost
					.newTabSpec("recharge")
					.setIndicator(tabTitles[1])
					.setContent(new Intent(this, RechargeView.class));
			tabHost.addTab(tabspec);
			Intent intent = new Intent(this, CollectNewsAcitvity.class);
			Bundle args = new Bundle();
			args.putInt("pageType", entryType);
			intent.putExtras(args);
			tabspec = tabHost.newTabSpec("news")
					.setIndicator(tabTitles[2]).setContent(intent);
			tabHost.addTab(tabspec);
			// The history news flag opens the news tab, which is index 2 in this mode.
			if (historyNewsFlag) {
				currentTabIndex = 2;
			}
			tabHost.setCurrentTab(currentTabIndex);

		} else {// 媒体模式
			TabHost.TabSpec tabspec = tabHost
					.newTabSpec("account")
					.setIndicator(tabTitles[0])
					.setContent(new Intent(this, LoginFirst.class));
			tabHost.addTab(tabspec);
			tabspec = tabHost
					.newTabSpec("recharge")
					.setIndicator(tabTitles[1])
					.setContent(new Intent(this, RechargeView.class));
			tabHost.addTab(tabspec);
			// Order and collect ids are read once here; onTabChanged re-reads them whenever either
			// tab is shown.
			String[] ids = NavManager.getInstance().getOrderIds();
			tabspec = tabHost.newTabSpec("order");
			Intent intent = new Intent(this, MediaSortListAcitvity.class);
			Bundle args = new Bundle();
			args.putStringArray("ids", ids);
			args.putBoolean("showAd", false);
			args.putInt("type", 2);
			intent.putExtras(args);
			tabspec.setIndicator(tabTitles[2]);
			tabspec.setContent(intent);
			tabHost.addTab(tabspec);
			String[] subIds = NavManager.getInstance()
					.getCollectIds();
			tabspec = tabHost.newTabSpec("collect");
			intent = new Intent(this, MediaSortListAcitvity.class);
			args = new Bundle();
			args.putStringArray("ids", subIds);
			args.putBoolean("showAd", false);
			args.putInt("type", 1);

			intent.putExtras(args);
			tabspec.setIndicator(tabTitles[3]);
			tabspec.setContent(intent);
			tabHost.addTab(tabspec);
			// 媒体模式下的新闻tab
			Intent entryIntent = new Intent(this, CollectNewsAcitvity.class);
			Bundle newsArgs = new Bundle();
			newsArgs.putInt("pageType", entryType);
			entryIntent.putExtras(newsArgs);
			tabspec = tabHost.newTabSpec("news")
					.setIndicator(tabTitles[4]).setContent(entryIntent);
			tabHost.addTab(tabspec);

			// The history media flag opens the collect tab and scrolls by half of the strip's
			// overflow; at 480 wide that is (5*170 - 480) >> 1 = 185 px.
			if (historyMediaFlag) {
				currentTabIndex = 3;
				scrollView.smoothScrollTo((tabWidth * 5 - AppConfig.screenWidth) >> 1,
						scrollView.getScrollY());
			}
			tabHost.setCurrentTab(currentTabIndex);
		}
		// Each indicator gets the same size, text style and colour list.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = (AppConfig.screenWidth + 30) / 9;
			tabWidget.getChildAt(i).getLayoutParams().width = tabWidth;
			TextView textView = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			textView.setTextSize(20);
			textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.CENTER_VERTICAL);
			textView.setTextColor(this.getResources().getColorStateList(
					R.drawable.tab_text_color));
			try {
				// API 7 and older use the fields mBottomLeftStrip and mBottomRightStrip, newer
				// builds mLeftStrip and mRightStrip; a missing field or failed set is printed and
				// leaves the default strips.
				if (Float.valueOf(Build.VERSION.SDK_INT) <= Build.VERSION_CODES.ECLAIR_MR1) {

					Field leftStripDrawable = tabWidget.getClass()
							.getDeclaredField("mBottomLeftStrip");
					Field rightStripDrawable = tabWidget.getClass()
							.getDeclaredField("mBottomRightStrip");
					if (!leftStripDrawable.isAccessible()) {
						leftStripDrawable.setAccessible(true);
					}
					if (!rightStripDrawable.isAccessible()) {
						rightStripDrawable.setAccessible(true);
					}
					leftStripDrawable.set(
							tabWidget,
							this.getResources()
									.getDrawable(R.drawable.test2));
					rightStripDrawable.set(
							tabWidget,
							this.getResources()
									.getDrawable(R.drawable.test1));
				} else {
					Field leftStripDrawable = tabWidget.getClass()
							.getDeclaredField("mLeftStrip");
					Field rightStripDrawable = tabWidget.getClass()
							.getDeclaredField("mRightStrip");
					if (!leftStripDrawable.isAccessible()) {
						leftStripDrawable.setAccessible(true);
					}
					if (!rightStripDrawable.isAccessible()) {
						rightStripDrawable.setAccessible(true);
					}
					leftStripDrawable.set(
							tabWidget,
							this.getResources()
									.getDrawable(R.drawable.test2));
					rightStripDrawable.set(
							tabWidget,
							this.getResources()
									.getDrawable(R.drawable.test1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sets the initial selected or unselected background, the same rule onTabChanged
			// applies later.
			View view = tabWidget.getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_button_select));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_button_unselect));
			}
		}
		// The listener is attached after setCurrentTab, so the explicit call below is what styles
		// the start state; its tab id argument is not read.
		tabHost.setOnTabChangedListener(this);
		onTabChanged(String.valueOf(currentTabIndex));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back and all other keys keep the TabActivity behaviour.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The current tab comes from tabHost rather than tabId, and the tag checks sit inside the
		// loop, so updateIds runs once per indicator.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_button_select));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_button_unselect));
			}

			String curTabStr = tabHost.getCurrentTabTag();
			// The order and collect tags exist only in media mode; each pushes the latest ids from
			// NavManager into the instance MediaSortListAcitvity.getInstance returns.
			if (curTabStr.equals("order")) {
				MediaSortListAcitvity.getInstance().updateIds(
						NavManager.getInstance()
								.getOrderIds());
			}
			if (curTabStr.equals("collect")) {
				MediaSortListAcitvity.getInstance().updateIds(
						NavManager.getInstance()
								.getCollectIds());
			}
			// The news tab needs no refresh here.
			if (curTabStr.equals("news")) {
			}
		}
	}

}
