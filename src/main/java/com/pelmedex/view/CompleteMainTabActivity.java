/*
 * Hosts the main screen: a horizontally scrolling strip of tabs built from NavManager's primary
 * rows, plus a banner ViewFlipper for ads. onCreate adds one tab per row except rows of type 1 or
 * 2, sizes and styles the tabs from the screen width, selects tab index 2, and calls onTabChanged
 * once by hand. onTabChanged repaints the tab backgrounds and, for a type 0 row, passes that row's
 * pages to MediaSortListAcitvity and requests ads. The answers come back through onResult, which
 * fills the flipper. The row for tab index i is always read from topTabDatas at i + 1.
 */
package com.pelmedex.view;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.article.JsonAd;
import com.pelmedex.model.AdItem;
import com.pelmedex.model.AreaItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.Preferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;

/**
 * 作用:主Tab布局
 */
public class CompleteMainTabActivity extends TabActivity implements
		DialogInterface.OnDismissListener, TabHost.OnTabChangeListener, ResultCallback  {
	private static String logTag="CompleteMainTabActivity";
	private Context context=null;
	private View rootView=null;
	private TabHost tabHost=null;// no static
	private TabWidget tabWidget=null;//no static
	private TabHost.TabSpec tabSpec=null;
	private Bundle tabExtras=null;
	private Intent tabIntent=null;
	private int tabWidth=100,tabHeight=40;//no static
	/**
	 * Rows from NavManager that drive both tab creation and the per-tab behaviour in onTabChanged
	 * and onResult.
	 */
	private AreaItem[] topTabDatas=null;
	private Hashtable mediaTable=null;
	private Hashtable pageTable=null;
	private Hashtable extraTable=null;
	public static AreaItem[] sharedTabItems=null;
	public static AreaItem[] sharedAltTabItems=null;
	private Handler handler=null;
	private static CompleteMainTabActivity instance;
	private HorizontalScrollView horizontalScroll;
	String [] adIds;
	HttpFetcher dialogRequest ;
	/**
	 * Returns the most recently constructed activity, because the constructor stores itself here,
	 * and creates a new instance only if none exists yet.
	 */
	public static synchronized CompleteMainTabActivity getInstance(){
		if(instance==null){
			instance=new CompleteMainTabActivity();
		}
		return instance;
	}
	private static final void log(String message){
		Log.i(logTag,">>>>>"+message);
	}
	/**
	 * Index of the tab to select. Both onCreate and selectDefaultTab set it to 2.
	 */
	private int currentTabIndex=0;
	@Override
	public final void onResult(final byte[] result, int requestId,
			Object attachedObject) {
		// A null or empty response is ignored for every request code.
		if(result!=null&&result.length>0){
			switch(requestId){
			case 72:
				try {
					DataParser.getInstance();
					DataParser.parseAdImage(result);

				} catch (Exception e) {
					e.printStackTrace();
				}
			// The ad table is keyed by the string form of attachedObject; the code 72 requests
			// in onTabChanged tag each fetch with its ad id. This lookup runs even if parsing
			// failed.
			AdItem adItem =(AdItem ) NavManager.getInstance().getAds().get(attachedObject.toString());
			if(adItem!=null){						
				if(adFlipper!=null){
					// Type 0 ads become text views and other types become images stretched with
					// FIT_XY. Each view is tagged with its AdItem.
					if(adItem.getType()==0){
						TextView adText=new TextView(this);
						adText.setTag(adItem);
						adText.setText(adItem.getText());						
						adFlipper.addView(adText);
					}else{
						ImageView adImage=new ImageView(this);
						adImage.setImageBitmap(adItem.getBitmap());		
						adImage.setTag(adItem);
						adImage.setScaleType(ImageView.ScaleType.FIT_XY);
						adFlipper.addView(adImage);
					}
					// Re-checks the current tab's row when each answer arrives, so ads that land
					// after the user has switched to a type -1 tab stay hidden.
					if(topTabDatas[tabHost.getCurrentTab()+1].getType()==-1){
						adFlipper.setVisibility(View.GONE);
					}else{
						adFlipper.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
			case 73:
				try {
					DataParser.getInstance();
					DataParser.parseAds(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The advert screen opens even if parsing threw.
				Intent advertiseIntent=new Intent();
				advertiseIntent.setClass(this, AdvertiseViewAcitvity.class);
				startActivity(advertiseIntent);				
				break;
			case 74://获取广告
				// Clears the shared list first, so a repeated code 74 answer replaces the previous
				// ads instead of adding to them.
				adItems.clear();
				try {
					DataParser.getInstance();
					DataParser.parseJsonAds(result, adItems);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(null!=adItems){
					if(!adItems.isEmpty()&&adFlipper!=null){
						// One image URL per parsed ad, in list order, is passed to the async
						// loader, and BannerImageListener receives the results.
						ArrayList<String> imageUrls=new ArrayList<String>(1);
						for (int i = 0; i < adItems.size(); i++) {
							imageUrls.add(adItems.get(i).getImageUrl());
						}
						new AsyncImageLoadTask(imageUrls, new BannerImageListener(this)).execute();
						// Flipping starts only when there are at least two ads, with a 5000 ms
						// interval here against 4000 ms for the per-id requests in onTabChanged.
						if(adItems.size()>1){
							adFlipper.startFlipping();
							adFlipper.setFlipInterval(5000);
							adFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
							adFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
						}
					}
				}
				break;
			}
		}
	}
	/**
	 * Banner of ad views. It is null until onCreate finds it, which is why onResult checks it.
	 */
	ViewFlipper adFlipper =null;
	public final void selectDefaultTab() {
		// TabHost.setCurrentTab does nothing when the index is already current, so onTabChanged is
		// then called directly below to refresh the tab backgrounds and ads.
		currentTabIndex=2;
		boolean alreadyCurrent=tabHost.getCurrentTab()==currentTabIndex;
		tabHost.setCurrentTab(currentTabIndex);
		// Scrolls to half the difference between five tab widths and the screen width; for a 480
		// px screen, tabWidth is 170, so (850 - 480) >> 1 = 185.
		horizontalScroll.smoothScrollTo((tabWidth * 5 - AppConfig.screenWidth) >> 1, horizontalScroll.getScrollY());
		if(alreadyCurrent){
			onTabChanged(String.valueOf(currentTabIndex));
		}
	}

	public CompleteMainTabActivity() {
		// Stores this activity so getInstance returns the one the system created.
		instance=this;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.context=this;
		// Sizes each tab so three of them slightly overfill the screen; for example (480 + 30) / 3
		// = 170 px.
		tabWidth=(AppConfig.screenWidth+30)/3;
		setContentView(R.layout.complete_main_tab);
		IbiduApplication.loadBackground(this,0);
		rootView=this.findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		horizontalScroll=(HorizontalScrollView)findViewById(R.id.horScrollView);
		// The lookup tables are fetched only while the fields are still null. topTabDatas is read
		// again below regardless.
		if(topTabDatas==null){
			topTabDatas=NavManager.getInstance().getPrimaryRows();
		}
		if(mediaTable==null){
			mediaTable=NavManager.getInstance().getIdMap();
		}
		if(pageTable==null){
			pageTable=NavManager.getInstance().getAreaMap();
		}
		if(extraTable==null){
			extraTable=NavManager.getInstance().getSortMap();
		}
		if(tabHost==null){
			tabHost=this.getTabHost();
		}
		if(tabWidget==null){
			tabWidget=tabHost.getTabWidget();
		}
		topTabDatas=NavManager.getInstance().getPrimaryRows();
		log("this.topTabDatas=================="+(topTabDatas==null));
		for (int i = 0; i < topTabDatas.length; i++) {
			int type=topTabDatas[i].getType();
			// Rows of type 1 or 2 get no tab, which is why tab indices and row indices differ.
			// Each tab's tag is its row type as a string.
			if(type!=1&&type!=2){
				TabHost.TabSpec tabSpec=tabHost.newTabSpec(String.valueOf(type));
				tabSpec.setIndicator(topTabDatas[i].getTitle());
				switch(type){
				case 0:
					String[] ids=topTabDatas[i].getIds();
					String[][] pages=topTabDatas[i].getPages();
						tabIntent=new Intent(this,MediaSortListAcitvity.class);
						tabExtras=new Bundle();
						// A type 0 tab's list activity receives the first page of the row when
						// pages exist, otherwise the row's plain ids, under the "ids" extra.
						if(pages!=null){
							tabExtras.putStringArray("ids",pages[0]);
						}else{
							tabExtras.putStringArray("ids",ids);
						}
						tabIntent.putExtras(tabExtras);
						tabSpec.setContent(tabIntent);
					break;
				case -1:
					// A type -1 row also fixes the starting tab at index 2.
					currentTabIndex=2;
					tabSpec.setContent(new Intent(this, CompleteMainActivity.class));
					break;
				default:
					break;
				}
				tabHost.addTab(tabSpec);
			}
		}
		tabHost.setCurrentTab(currentTabIndex);
		horizontalScroll.smoothScrollTo((tabWidth * 5 - AppConfig.screenWidth) >> 1, horizontalScroll.getScrollY());
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			// Tab height is one third of the tab width; for a 480 px screen that gives 510 / 9 =
			// 56.
			tabWidget.getChildAt(i).getLayoutParams().height = (AppConfig.screenWidth + 30) / 9;
			tabWidget.getChildAt(i).getLayoutParams().width = tabWidth;
			TextView tv = (TextView) tabWidget.getChildAt(i)
					.findViewById(android.R.id.title);
			tv.setTextSize(20);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(this.getResources().getColorStateList(R.drawable.tab_text_color));
			// 通过反射替换TabWidget底部分隔条的图片，字段名随系统版本不同
			try {
				// The strip fields are private TabWidget fields whose names depend on the SDK
				// level: the "Bottom" names for level 7 or lower, the others above. Any reflection
				// failure is caught and ignored, which leaves the default strips.
				Float version = Float.valueOf(Build.VERSION.SDK_INT);
				if (version <= 7.0f) {
					Field mBottomLeftStrip;
					Field mBottomRightStrip;
					mBottomLeftStrip = tabWidget.getClass().getDeclaredField(
							"mBottomLeftStrip");
					mBottomRightStrip = tabWidget.getClass().getDeclaredField(
							"mBottomRightStrip");
					if (!mBottomLeftStrip.isAccessible()) {
						mBottomLeftStrip.setAccessible(true);
					}
					if (!mBottomRightStrip.isAccessible()) {
						mBottomRightStrip.setAccessible(true);
					}
					mBottomLeftStrip.set(tabWidget, this.getResources()
							.getDrawable(R.drawable.test2));
					mBottomRightStrip.set(tabWidget, this.getResources()
							.getDrawable(R.drawable.test1));
				} else {
					Field leftStrip;
					Field rightStrip;
					leftStrip = tabWidget.getClass().getDeclaredField(
							"mLeftStrip");
					rightStrip = tabWidget.getClass().getDeclaredField(
							"mRightStrip");
					if (!leftStrip.isAccessible()) {
						leftStrip.setAccessible(true);
					}
					if (!rightStrip.isAccessible()) {
						rightStrip.setAccessible(true);
					}
					leftStrip.set(tabWidget, this.getResources().getDrawable(
							R.drawable.test2));
					rightStrip.set(tabWidget, this.getResources().getDrawable(
							R.drawable.test1));
				}
			} catch (Exception e) {
			}

			View view = tabWidget.getChildAt(i);
			// Paints the initial selection by hand, because the change listener is only attached
			// afterwards.
			if (tabHost.getCurrentTab() == i) {
				view.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.tab_button_select));
			} else {
				view.setBackgroundDrawable(this.getResources().getDrawable(
						R.drawable.tab_button_unselect));
			}

		}
		tabHost.setOnTabChangedListener(this);
		adFlipper =(ViewFlipper)findViewById(R.id.vf_flipper);
		// The listener is only set after setCurrentTab, so the first tab is set up by this call.
		onTabChanged(String.valueOf(currentTabIndex));
		// The banner starts hidden, and a code 72 answer makes it visible again unless the current
		// tab is type -1.
		adFlipper.setOnClickListener(new AdClickListener(this));
		adFlipper.setVisibility(View.GONE);
	}
	Dialog dialog=null;
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		// Cancels dialogRequest only if one has been set.
		if (dialogRequest != null) {
			dialogRequest.cancel();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the background on return, so a background changed on another screen is picked
		// up.
		IbiduApplication.loadBackground(this,0);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		if(ApiConfig.channelId!=null){
			// channelId must parse as an integer. A value of 0 is not added to the recent list.
			if(Integer.parseInt(ApiConfig.channelId)!=0){
				Preferences.addToList(this, Preferences.recentIdsKey, ApiConfig.channelId);
			}	
		}
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	/**
	 * Reused list that only code 74 answers fill.
	 */
	ArrayList<JsonAd> adItems=new ArrayList<JsonAd>();

	@Override
	@SuppressWarnings("deprecation")
	public void onTabChanged(String tabId) {
		log("tabId===================="+tabId);
		// Repaints every tab so only the current one shows the selected background.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);
			if (tabHost.getCurrentTab() == i) {
				log("tab===index===================="+i);
				view.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tab_button_select));
			} else {
				view.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.tab_button_unselect));
			}
		}
		// For example, current tab 2 reads topTabDatas[3].
		int type=topTabDatas[tabHost.getCurrentTab()+1].getType();
		log("type================================================="+type);
		switch(type){
		case -1:
			if(adFlipper!=null){
				adFlipper.removeAllViews();
				adFlipper.setVisibility(View.GONE);
			}
				// A type -1 tab clears and hides the banner, then tells CompleteMainActivity to
				// select its middle tab.
				CompleteMainActivity.getInstance().selectMiddleTab();
				break;
			case 0:
				String[] ids=topTabDatas[tabHost.getCurrentTab()+1].getIds();
				String[][] pages=topTabDatas[tabHost.getCurrentTab()+1].getPages();
				adIds=topTabDatas[tabHost.getCurrentTab()+1].getAdIds();
				// The list activity reads the new pages before any ads are requested.
				MediaSortListAcitvity.getInstance().updatePages(pages);
				if(adFlipper!=null){
					adFlipper.removeAllViews();
					adFlipper.setVisibility(View.GONE);
				}
				// Ad ids are used only when the first id is not "-1". Otherwise a single code 74
				// request is made instead.
				if(adIds!=null&&adIds.length>0&&!adIds[0].equals("-1")){
				for (int i = 0; i < adIds.length; i++) {
					HttpFetcher httpFetcher=new HttpFetcher();
					httpFetcher.addParam("muid",ApiConfig.muid);
					httpFetcher.addParam("adid", adIds[i]);
					httpFetcher.addParam("pt", String.valueOf(1));
					httpFetcher.addParam("ct", "400");
					// The ad id goes out as the fetch's tag, which onResult uses to look up the
					// AdItem.
					httpFetcher.tag=adIds[i];
					httpFetcher.start(ApiConfig.adClickUrl, this, 72);
				}	
				if(adIds.length>1){
					adFlipper.startFlipping();
					adFlipper.setFlipInterval(4000);
					adFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
					adFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.push_left_in));
				}
				}else{
					String fetchAdUrl=ApiConfig.serverUrl("http://s2s.adwaken.com:8090/wqs2s_test/getad?dev="+IbiduApplication.deviceId+"&as=YOUR_APP_SECRET&pf=Android&pkg=com.pelmedex.ibidu&key=YOUR_APP_KEY");

					HttpFetcher adRequest=new HttpFetcher();
					adRequest.start(fetchAdUrl, this,74);
				}
			break;
		}
	}
}
