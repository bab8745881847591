/*
 * Builds a four-tab help screen: help, about, feedback and update. onCreate maps the incoming
 * "tab_id" extra to a tab index in the static selectedTab. It fills each tab with an activity
 * intent whose "content" extra comes from NavManager's about or user info; the feedback tab gets
 * FanKuiActivity without extras. Each tab indicator is then sized and styled. Backgrounds switch
 * between selected and unselected drawables in onCreate and again in onTabChanged on every change.
 */
package com.pelmedex.view;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;

import java.lang.reflect.Field;

public class HelpTabActivity extends TabActivity implements TabHost.OnTabChangeListener {
	private static String TAG = "HelpTabActivity";
	
	private Context self = null;
	private View rootView = null;
	
	private TabHost tabHost = null;
	private TabWidget tabWidget = null;
	private TabHost.TabSpec tabSpec = null;
	
	private Bundle tabArgs = null;
	private Intent tabIntent = null;
	
	private int tabWidth =   100;
	private int tabHeight = 40;
	
	private Handler handler = null;
	
	private String []tabTitles = null;
	
	// 初始化当前选择
	public static int selectedTab  = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		self = this;
		
		setContentView(R.layout.help_about_layout);

		// 设置tab选择
		int tabId = Integer.parseInt(this.getIntent().getExtras().getString("tab_id"));
		switch (tabId) {
		case 3:
			//问题反馈
			selectedTab = 2;
			break;
		case 5:
			//版本升级
			selectedTab = 3;
			break;
		case 6:
			//关于
			selectedTab = 1;
			break;
		case 8:
			// 帮助
			selectedTab = 0;
			break;
		default:
			break;
		}
		
		
		// Loads the background into the shared application drawable, which is then applied to the
		// root view.
		IbiduApplication.loadBackground(self, 0);
		
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		
		// Each tab is a third of screenSize plus 30: a screenSize of 870 gives 300 pixels.
		tabWidth = (AppConfig.screenSize + 30 ) / 3;
		
		
		// 添加tab标签
		tabTitles = new String[4];
		tabTitles[0] = getResources().getString(R.string.help);
		tabTitles[1] = getResources().getString(R.string.about);
		tabTitles[2] = getResources().getString(R.string.feedback);
		tabTitles[3] = getResources().getString(R.string.update);
		
		
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		// 帮助
		String helpText = NavManager.getInstance().getAboutInfo().getHelpText();
		Log.i("help", helpText);
		
		// Tab order must match tabTitles and the selectedTab mapping: index 0 help, 1 about, 2
		// feedback, 3 update.
		tabSpec = tabHost.newTabSpec("tab0");
		tabSpec.setIndicator(tabTitles[0]);
		tabIntent = new Intent(this, NormalTextActivity.class);
		tabArgs = new Bundle();
		tabArgs.putString("content", helpText);
		tabIntent.putExtras(tabArgs);
		tabSpec.setContent(tabIntent);
		tabHost.addTab(tabSpec);
		
		// 关于
		String aboutText = NavManager.getInstance().getAboutInfo().getAboutText();
		tabSpec = tabHost.newTabSpec("tab1");
		tabSpec.setIndicator(tabTitles[1]);
		tabIntent = new Intent(this, AboutActivity.class);
		tabArgs = new Bundle();
		tabArgs.putString("content", aboutText);
		tabIntent.putExtras(tabArgs);
		tabSpec.setContent(tabIntent);
		tabHost.addTab(tabSpec);
		
		// 问题反馈
		tabSpec = tabHost.newTabSpec("tab2");
		tabSpec.setIndicator(tabTitles[2]);
		
		tabIntent = new Intent(this, FanKuiActivity.class);
		tabSpec.setContent(tabIntent);
		tabHost.addTab(tabSpec);
		
		// 版本更新
		tabSpec = tabHost.newTabSpec("tab3");
		tabSpec.setIndicator(tabTitles[3]);
		tabIntent = new Intent(this, NormalTextActivity.class);
		tabArgs = new Bundle();

		
		String versionText = getResources().getString(R.string.version);
		// The update tab text is the version label followed by the version string from the user
		// info.
		versionText+=NavManager.getInstance().getUserInfo().getVersion();
		tabArgs.putString("content", versionText);
		tabIntent.putExtras(tabArgs);
		tabSpec.setContent(tabIntent);
		tabHost.addTab(tabSpec);
		
		/** 设置首先选择的tab */
		tabHost.setCurrentTab(selectedTab);

		//tab控件
		for(int i = 0; i < tabWidget.getChildCount();i ++){
			// Height is a ninth of screenSize plus 30, a third of the width: 900/9 = 100 when
			// screenSize is 870.
			tabWidget.getChildAt(i).getLayoutParams().height = (AppConfig.screenSize+30) / 9;
			tabWidget.getChildAt(i).getLayoutParams().width = tabWidth;
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
			tv.setTextSize(20f);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
			try{
				Field leftStrip;
				Field rightStrip;	
				// The private strip fields have different names by platform level: API 7 and below
				// use mBottomLeftStrip and mBottomRightStrip, later levels use mLeftStrip and
				// mRightStrip.
				if (Float.valueOf(Build.VERSION.SDK_INT) <= 7.0) {
					leftStrip = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
					rightStrip = tabWidget.getClass().getDeclaredField("mBottomRightStrip");
				} else {
					leftStrip = tabWidget.getClass().getDeclaredField("mLeftStrip");
					rightStrip = tabWidget.getClass().getDeclaredField("mRightStrip");
				}
				// Reflection on private TabWidget fields swaps the strip drawables; any failure,
				// such as a missing field, is only printed, and the tab still gets its background
				// below.
				if (!leftStrip.isAccessible()) {
					leftStrip.setAccessible(true);
				}
				if (!rightStrip.isAccessible()) {
					rightStrip.setAccessible(true);
				}
				leftStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.test2));
				rightStrip.set(tabWidget, this.getResources().getDrawable(R.drawable.test1));
				
			}catch(Exception e){
				e.printStackTrace();
			}
			View v = tabWidget.getChildAt(i);
			//设置背景、选择器	
			if(tabHost.getCurrentTab() == i){
				v.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tab_button_select));		
			}else{  
				v.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tab_button_unselect));
			}
		}
		
		/** tab改变通知 */
		tabHost.setOnTabChangedListener(this);
		
		// Called once by hand because setCurrentTab ran before the listener was registered; the
		// tabId argument is ignored and the current tab is read from tabHost.
		onTabChanged(String.valueOf(selectedTab));
	}
	
	@Override
	public void onTabChanged(String tabId) {
		// 选择tab时改变背景;
		for(int i = 0; i < tabWidget.getChildCount();i ++){
			View v = tabWidget.getChildAt(i);
			if(tabHost.getCurrentTab() == i){
				v.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tab_button_select));		
			}else{
				v.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tab_button_unselect));
			}	
		}
	}
}
