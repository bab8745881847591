/*
 * Builds a tab host with one tab per Group from NavManager. Each tab hosts an OutNewsListActivity
 * that gets the tab number as its "index" extra. The groups are kept in the static tabs array,
 * which those list activities read by index. onCreate sizes the tabs from the screen width and
 * sets the widget's strip drawables through reflection. onTabChanged swaps selected and unselected
 * backgrounds and refills the list when it belongs to the new tab.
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
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.Group;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;

import java.lang.reflect.Field;

public class OutNewsTabActivity extends TabActivity implements
	AdapterView.OnItemClickListener, TabHost.OnTabChangeListener {
	
	private static String TAG = "OutNewsTabActivity";
    
    private Context context = null;
    private View rootView = null;
    private TabHost tabHost = null;
    private TabWidget tabWidget = null;
    private TabHost.TabSpec tabSpec = null;
    private Bundle extras = null;
    private Intent intent = null;
    private int tabWidth = 100;
    private int tabHeight = 40;
    private Handler handler = null;
    /**
     * Shared with OutNewsListActivity. onCreate sets it before adding any tab, so each list can
     * read its own group.
     */
    public static Group[] tabs = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	context = this;
	setContentView(R.layout.out_news_tab);
	// Background 0 is loaded into the application's shared drawable, which is then set on the root
	// view. onRestart repeats this.
	IbiduApplication.loadBackground(this, 0);
	rootView = findViewById(R.id.root);
	rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);

	tabs = NavManager.getInstance().getGroups();

	// For example, a 480-pixel screen gives tabs 170 wide and (480 + 30) / 9 = 56 high.
	tabWidth = (AppConfig.screenWidth + 30) / 3;
	tabHost = getTabHost();
	tabWidget = tabHost.getTabWidget();

	NavManager.getInstance().getPrimaryRows();

	for (int j = 0; j < tabs.length; j++) {
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab" + j);
		
		tabSpec.setIndicator(tabs[j].getTitle());
		
		// Each tab gets its own intent with index j, matching tabs[j].
		intent = new Intent(this, OutNewsListActivity.class);
		extras = new Bundle();
		extras.putInt("index", j);
		intent.putExtras(extras);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
	
	// The first tab is selected before the styling loop, so the loop marks it with the selected
	// background.
	tabHost.setCurrentTab(0);
	
	int childCount = tabWidget.getChildCount();

    for (int index = 0; index < childCount; index++) {
		View view = tabWidget.getChildAt(index);
		view.getLayoutParams().height = (AppConfig.screenWidth + 30) / 9;
		view.getLayoutParams().width = tabWidth;
		TextView tv = (TextView) tabWidget.getChildAt(index).findViewById(android.R.id.title);
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		
		tv.setTextColor(getResources().getColorStateList(R.drawable.tab_text_color));
		try {
			// On SDK levels above 7 the private fields are mLeftStrip and mRightStrip, and on
			// older levels mBottomLeftStrip and mBottomRightStrip. If a field is absent, the
			// exception is logged and styling goes on. The same two drawables are set on the
			// widget on each pass of the loop.
			if (Float.valueOf(Build.VERSION.SDK_INT) > (float) 7.0) {
				
				Field leftStripDrawable = tabWidget.getClass().getDeclaredField("mLeftStrip");
		    	
		    	Field rightStripDrawable = tabWidget.getClass().getDeclaredField("mRightStrip");
		    	
		    	// setAccessible is needed before writing these private fields.
		    	if (!leftStripDrawable.isAccessible()) {    		
		    		leftStripDrawable.setAccessible(true);
		    	}
		    	
		    	if (!rightStripDrawable.isAccessible()) {
		    		rightStripDrawable.setAccessible(true);
		    	}
		    	
		    	leftStripDrawable.set(tabWidget, getResources().getDrawable(R.drawable.test2));
		    	rightStripDrawable.set(tabWidget, getResources().getDrawable(R.drawable.test1));
			} else {
				Field leftStripDrawable = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
		    	
		    	Field rightStripDrawable = tabWidget.getClass().getDeclaredField("mBottomRightStrip");
		    	
		    	if (!leftStripDrawable.isAccessible()) {    		
		    		leftStripDrawable.setAccessible(true);
		    	}
		    	
		    	if (!rightStripDrawable.isAccessible()) {
		    		rightStripDrawable.setAccessible(true);
		    	}
		    	
		    	leftStripDrawable.set(tabWidget, getResources().getDrawable(R.drawable.test2));
		    	rightStripDrawable.set(tabWidget, getResources().getDrawable(R.drawable.test1));
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		view = tabWidget.getChildAt(index);
		if (tabHost.getCurrentTab() == index) {
			view.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_button_select));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.tab_button_unselect));
		}
    }
    // The listener is registered after the first tab has been selected and styled, so onTabChanged
    // runs only for later switches.
    tabHost.setOnTabChangedListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
    }
    
	@Override
	protected void onRestart() {
		Log.i(TAG, ">>>>>" + "onRestart");
		super.onRestart();		
		// Reloads and reapplies the shared background when the activity comes back into view.
		IbiduApplication.loadBackground(this, 0);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
	}

    /*
    (non-Javadoc)
     * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java.lang.String)
     */
    
	@Override
	public void onTabChanged(String tabId) {
		// Each tab's background is reset, so exactly the current tab shows the selected drawable.
		for (int index = 0; index < tabWidget.getChildCount(); index++) {
			View view = tabWidget.getChildAt(index);
			if (tabHost.getCurrentTab() == index) {
				view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_button_select));
			} else {
				view.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tab_button_unselect));

			}
		}
		int i = tabHost.getCurrentTab();
		// The list reached here is whichever OutNewsListActivity was constructed last. It is
		// refilled only when it is the list of the new tab, so no list gets another tab's group.
		if (OutNewsListActivity.getInstance().getIntent().getIntExtra("index", -1) == i) {
			OutNewsListActivity.getInstance().loadNewsForTab(i);
		}
	}

}
