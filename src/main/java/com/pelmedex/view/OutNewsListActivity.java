/*
 * Shows the news list for one tab of OutNewsTabActivity, chosen by the "index" extra.
 * loadNewsForTab flattens all news of every channel in that tab's Group into maps kept in items.
 * It then requests each of the tab's ads with request id 72 and the ad id as tag. onResult parses
 * each ad response, looks the ad up in NavManager and adds an image or text view to the flipper. A
 * click on a list row opens NewsContentView with that row's fields. The static instance lets the
 * tab activity reload the list when tabs change.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.R;

import com.pelmedex.model.AdItem;
import com.pelmedex.model.NewsItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DataParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

	public class OutNewsListActivity extends Activity implements
		DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, ResultCallback {
	
	private ListView listView;
	private static String TAG = "OutNewsListActivity";
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed list.
	 * getInstance builds one only when none exists yet.
	 */
	private static OutNewsListActivity instance;
	ListView spareList = null;
	private Bundle extras = null;
	ViewFlipper flipper = null;
	Dialog dialog = null;
	/**
	 * One HashMap per news item, with keys title, nid, type and in. onItemClick reads it by the
	 * clicked position.
	 */
	List items;
	HttpFetcher request;
	
	public OutNewsListActivity() {
		logDebug(TAG + "=========================OutNewsListActivity");
		instance = this;
	}
	
	public static synchronized OutNewsListActivity getInstance() {
		if (instance == null) {
			instance = new OutNewsListActivity();
		}
		return instance;
	}
	
	private static final void logDebug(String debug) {
		Log.i(TAG, ">>>>>" + debug);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		logDebug(TAG + "=========================onCreate");		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_notitle);
		extras = getIntent().getExtras();
		// The "index" extra is required, since a null extras bundle fails here. The flipper is
		// looked up before the list is filled, so loadNewsForTab can start its rotation.
		flipper = (ViewFlipper) findViewById(R.id.vf_flipper);
		loadNewsForTab(extras.getInt("index"));
		listView = (ListView) findViewById(R.id.out_news_list);
		OutNewsListAdapter listAdapter = new OutNewsListAdapter(
				this, this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		flipper.setOnClickListener(new OutNewsFlipperClickListener(this));
		if (flipper != null) {
			flipper.removeAllViews();
			flipper.setVisibility(ViewFlipper.GONE);
		}
	}
	
	/**
	 * Reads OutNewsTabActivity.tabs, so that array must already hold a group at this index.
	 */
	public final void loadNewsForTab(int index) {
		List items = new ArrayList();
		NewsItem[] news;
		int cur = 0;
		int len = 0;
		
		// The first pass sizes the array and the second pass fills it in channel order. For
		// example, channels with 3 and 4 news give 7 entries, and the second channel's news start
		// at index 3.
		for (int j = 0; j < OutNewsTabActivity.tabs[index].getChannels().length; j++) {			
			len += OutNewsTabActivity.tabs[index].getChannels()[j].getNews().length;											
		}
		news = new NewsItem[len];
		for (int j = 0; j < OutNewsTabActivity.tabs[index].getChannels().length; j++) {			
			for (int k = 0; k < OutNewsTabActivity.tabs[index].getChannels()[j].getNews().length; k++, cur++) {				
				news[cur] = OutNewsTabActivity.tabs[index].getChannels()[j].getNews()[k];						
			}
		}
			
		if (news.length > 0) {
			for (int i = 0; i < news.length; i++) {
				HashMap map = new HashMap();
				map.put("title", news[i].getTitle());
				map.put("nid", news[i].getId());
				map.put("type", news[i].getType());
				// The "in" value is later cast to Integer in onItemClick.
				map.put("in", news[i].getInFlag());
				items.add(map);
			}
		}
		// Replaces the whole list that onItemClick reads.
		this.items = items;
		String[] adids = OutNewsTabActivity.tabs[index].getAdIds();
		// The flipper is cleared and hidden here. It becomes visible only when onResult adds an ad
		// view.
		if (flipper != null) {
			flipper.removeAllViews();
			flipper.setVisibility(ViewFlipper.GONE);
		}
		if (adids != null && adids.length > 0) {				
			for (int j = 0; j < adids.length; j++) {
				// Ad ids of "-1" are skipped and send no request.
				if (!adids[j].equals("-1")) {
					HttpFetcher request = new HttpFetcher();
		            request.addParam("muid", ApiConfig.muid);
		            request.addParam("adid", adids[j]);
		            request.addParam("pt", String.valueOf(1));
		            request.addParam("ct", "400");
		            // The ad id is kept as the request tag. onResult looks the ad up in
		            // NavManager's ad map by extra.toString().
		            request.tag = adids[j];
		            request.start(ApiConfig.adClickUrl, this, 72);
				}
			}
			// The count includes "-1" entries. For example, ["-1", "7"] sends one request but
			// still starts flipping, every 4000 ms.
			if (adids.length > 1 && flipper != null) {
				flipper.startFlipping();
				flipper.setFlipInterval(4000);
				flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
			}			
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Cancels the request held in the request field when a dialog that has this activity as
		// its dismiss listener is closed.
		if (request != null)
			request.cancel();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i("sensor", "position=============" + position);
		Log.i("sensor", "id===================" + id);
		Intent intent = new Intent(this, NewsContentView.class);
		Bundle b = new Bundle();
		// A row whose nid is "-1" after trimming does nothing when clicked.
		String nid = (String) ((HashMap) items.get(position)).get("nid");
		if (!nid.trim().equals("-1")) {
			b.putString("title", (String) ((HashMap) items.get(position)).get("title"));
			b.putString("nid", nid);
			b.putBoolean("hw", true);
			b.putString("type", (String)((HashMap) items.get(position)).get("type"));
			b.putInt("in", (Integer)((HashMap) items.get(position)).get("in"));
			// The fields travel as one nested Bundle under this extra key, not as separate extras.
			intent.putExtra("android.intent.extra.newsTitle", b);
			startActivity(intent);
		}
	}

	@Override
	public final void onResult(byte[] result, int requestId, Object extra) {
		// A null or empty response is ignored.
		if (result != null && result.length > 0) {
			switch (requestId) {
				case 72:
					try {
						DataParser.getInstance();
						DataParser.parseAdImage(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// extra is the request tag, which is the ad id. ad is null if parsing did not
					// register that id, and then no view is added.
					AdItem ad = (AdItem) NavManager.getInstance().getAds().get(extra.toString());
					if (ad != null && flipper != null) {
						// Type 0 is shown as text, and any other type is shown as an image
						// stretched to fill the flipper.
						if (ad.getType() != 0) {
							ImageView imageView = new ImageView(this);
							imageView.setImageBitmap(ad.getBitmap());
							imageView.setTag(ad);
							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
							flipper.addView(imageView);
						} else {
							TextView textView = new TextView(this);
							textView.setTag(ad);
							textView.setText(ad.getText());
							flipper.addView(textView);
						}
						flipper.setVisibility(ViewFlipper.VISIBLE);
					}
					break;
				// Request id 73 parses an ad list and then opens the advertisement activity, even
				// if parsing failed.
				case 73:
					try {
						DataParser.getInstance();
						DataParser.parseAds(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent();
					intent.setClass(this, AdvertiseViewAcitvity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart() {
		logDebug("onRestart");
		super.onRestart();
		// Closes this activity's dialog field, if set, on return from another activity.
		if (dialog != null) dialog.dismiss();
	}	
}
