/*
 * Builds the sort screen as a TabHost with one tab per primary NavManager row of type 1 (region)
 * or 2 (content). Each tab runs SortActivity with that type in its extras. Before a tab is added,
 * its row's child ids are resolved through the matching NavManager map into the static byRegion or
 * byContent array. The tab widgets are then resized and styled, given strip drawables by
 * reflection, and tab changes go to a SortTabChangeListener.
 */
package com.pelmedex.view;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.AreaItem;
import com.pelmedex.parser.AppConfig;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

public class SortTabActivity extends TabActivity implements
		TabHost.OnTabChangeListener {
	private View rootView = null;
	TabHost tabHost = null;
	TabWidget tabWidget = null;
	private TabHost.TabSpec tabSpec = null;
	private Bundle tabExtras = null;
	private Intent tabIntent = null;
	private Hashtable regionMap = null;
	private Hashtable contentMap = null;
	private AreaItem[] categories = null;
	private int tabHeight = 40;
	// 按地区
	public static AreaItem[] byRegion = null;
	/**
	 * Static so that SortActivity can read them; each onCreate of this class overwrites them.
	 */
	public static AreaItem[] byContent = null;
 
	/**
	 * Resolves ids to AreaItems in the order given and drops ids the map lacks, or every id when
	 * the map is null. Null or empty ids give null, and no matches give an empty array. For
	 * example, ids {"3", "7", "8"} with only 3 and 8 in the map give a two-element array.
	 */
	private static AreaItem[] lookupItems(String[] ids, Hashtable lookupMap) {
		if (ids == null || ids.length == 0) {
			return null;
		}

		Vector vector = new Vector();
		for (int i = 0; i < ids.length; i++) {
			AreaItem nc = null;
			if (lookupMap != null)
				nc = (AreaItem) lookupMap.get(ids[i]);

			if (nc != null)
				vector.addElement(nc);
		}
		AreaItem[] result = new AreaItem[vector.size()];
		vector.copyInto(result);

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sort_tab);

		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);

		if (categories == null)
			categories = NavManager.getInstance().getPrimaryRows();
		if (regionMap == null)
			regionMap = NavManager.getInstance().getAreaMap();
		if (this.contentMap == null)
			contentMap = NavManager.getInstance().getSortMap();

		if (tabHost == null) {			
			tabHost = getTabHost();
		}
		

		if (tabWidget == null) {
			tabWidget = tabHost.getTabWidget();
		}

		// Rows of any type other than 1 or 2 get no tab. Each static array is filled before addTab
		// because SortActivity reads it when its tab is created.
		for (int i = 0; i < categories.length; i++) {
			int type = categories[i].getType();

			// 2: by content
			if (type == 2) {
				tabSpec = tabHost.newTabSpec("2");
				tabSpec.setIndicator("按内容");
				tabIntent = new Intent(this, SortActivity.class);
				tabExtras = new Bundle();
				tabExtras.putInt("type", type);
				tabIntent.putExtras(tabExtras);
				byContent = lookupItems(categories[i].getChildIds(),contentMap);				
				tabSpec.setContent(tabIntent);
				tabHost.addTab(tabSpec);
			}

			// 1: by region
			if (type == 1) {
				tabSpec = tabHost.newTabSpec("1");
				tabSpec.setIndicator("按地区");
				tabIntent = new Intent(this, SortActivity.class);
				tabExtras = new Bundle();
				tabExtras.putInt("type", type);
				tabIntent.putExtras(tabExtras);
				byRegion = lookupItems(categories[i].getChildIds(), regionMap);				
				tabSpec.setContent(tabIntent);
				tabHost.addTab(tabSpec);
			}
		}
		
		// The first tab added is selected, whichever type it is.
		tabHost.setCurrentTab(0);
		
		for(int i = 0; i < tabWidget.getChildCount(); i++){  
			// Each tab gets (screenHeight + 30) / 9 pixels of height in integer math; for example,
			// 800 gives 830 / 9 = 92.
			tabWidget.getChildAt(i).getLayoutParams().height = (AppConfig.screenHeight+30) / 9 ;  
			
			
			TextView textView = (TextView)tabWidget.getChildAt(i).findViewById(android.R.id.title);
			textView.setTextSize(20);      
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));

			
			try {
				// SDK 7 and below name the strip fields mBottomLeftStrip and mBottomRightStrip,
				// and later ones name them mLeftStrip and mRightStrip. A missing field only prints
				// its exception, and that tab keeps its default strips.
				if (Float.valueOf(Build.VERSION.SDK_INT) <= 7) {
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

					leftStripDrawable.set(this.tabWidget, this.getResources()
							.getDrawable(R.drawable.test2));
					rightStripDrawable.set(this.tabWidget, this.getResources()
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

					leftStripDrawable.set(this.tabWidget, this.getResources()
							.getDrawable(R.drawable.test2));

					rightStripDrawable.set(this.tabWidget, this.getResources()
							.getDrawable(R.drawable.test1));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 

			View v = tabWidget.getChildAt(i);
			// Only the starting state is painted here, with tab 0 selected; later changes are left
			// to the listener set below.
			if (tabHost.getCurrentTab() == i) {
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_button_select));
			} else {
				v.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.tab_button_unselect));
			}
		}  
		
		// The registered listener is a separate object, so this class's own onTabChanged is not
		// the one called on tab changes.
		tabHost.setOnTabChangedListener(new SortTabChangeListener(this));

	}

	public void onTabChanged(String tabId) {

	}

}
