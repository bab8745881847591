/*
 * Shows one tab of the media sort screen as an expandable list, picking its groups and children by
 * the intent's type extra from the static arrays that SortTabActivity fills. Long-pressing a child
 * offers four actions. Two start other activities after setting static ApiConfig fields. The other
 * two send an HttpFetcher request under a progress dialog, and the answer returns to onResult as
 * request type 32 or 47. Expanding a group starts a ChildImageLoadTask for it and requests each of
 * its ad ids, and each type 72 answer adds one view to the ad flipper.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.AdItem;
import com.pelmedex.model.MediaItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;

public class SortActivity extends Activity implements
		DialogInterface.OnDismissListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener,
		ResultCallback {
	MediaExpandableAdapter adapter;
	/**
	 * The name arrays are static, so every instance shares them and the last onCreate to fill them
	 * wins. The ad ids are each instance's own, since onGroupExpand reads them after other tabs
	 * may have been created. The three arrays are parallel and indexed by group position.
	 */
	private static String[] groupNames = null;
	private static String[][] childNames = null;
	// 读取广告id
	private String[][] adIds = null;

	private static String TAG = "MediaSortListAcitvity";
	private Bundle extras = null;
	private int type = 0;
	private Bitmap coverBitmap;
	/**
	 * Created fresh for each intro or collect request, with this activity as its dismiss listener.
	 * The 32 and 47 branches of onResult and onRestart dismiss it.
	 */
	Dialog progressDialog;
	/**
	 * Only the latest image-load task is kept, so onGroupExpand can cancel it when another group
	 * opens.
	 */
	private ChildImageLoadTask loadTask;
	ViewFlipper adFlipper = null;
	/**
	 * Holds the last fetcher started from the context menu, and onDismiss cancels it; ad fetchers
	 * started in onGroupExpand are not stored here.
	 */
	HttpFetcher request;

	@Override
	protected void onRestart() {
		super.onRestart();
		if(progressDialog != null){
			progressDialog.dismiss();
		}		
	}
	
	@Override
	public final void onResult(byte[] result, int requestType, Object userData) {
		// A null or empty answer, or an unlisted request type, falls through every branch, so
		// nothing happens and no dialog is dismissed here.
		if (null != result&&result.length>0) {
			switch (requestType) {
			case 32: // media introduction
				// A parse failure is only printed, and the dialog then shows whatever
				// DataParser.mediaIntro already holds.
				try {
					DataParser.getInstance().parseMediaIntro(result);
				} catch (Exception e) {
					e.printStackTrace();
				}

				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("媒体介绍");
				dialog.setMessage(DataParser.mediaIntro);
				dialog.create();
				dialog.show();
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			case 47: // add to collection
				try {
					// The success toast shows only when parsing does not throw; any exception
					// switches to the failure toast.
					DataParser.getInstance().parseCollect(result);
					Toast.makeText(SortActivity.this, "收藏成功", Toast.LENGTH_SHORT)
					.show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SortActivity.this, "收藏失败", Toast.LENGTH_SHORT)
					.show();
				}
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			case 72: // ad content for the flipper
				try {
					DataParser.getInstance().parseAdImage(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				// The ad is looked up in NavManager's ad map under the string form of userData. A
				// missing entry adds nothing to the flipper.
				AdItem adItem = ((AdItem) NavManager
						.getInstance().getAds().get(userData.toString()));
				
				if (adItem != null) {
					if (adFlipper != null) {		
						// Type 0 ads become a text view and every other type becomes an image
						// stretched to fill the flipper; each view carries its AdItem as its tag.
						if(adItem.getType() == 0){
							TextView view = new TextView(SortActivity.this);							
							view.setTag(adItem);
							view.setText(adItem.getText());
							adFlipper.addView(view);
						}else{
							ImageView iv = new ImageView(SortActivity.this);
							iv.setImageBitmap(adItem.getBitmap());
							iv.setTag(adItem);
							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							adFlipper.addView(iv);
						}
						// The flipper, hidden by onCreate and onGroupExpand, becomes visible when
						// the first ad view is added.
						adFlipper.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 73: // ad details
				try {
					// The ad screen is started even if parsing threw.
					DataParser.getInstance().parseAds(result);
				} catch (Exception e) {
					e.printStackTrace();
				}						
				
				Intent intent = new Intent();
				intent.setClass(SortActivity.this, AdvertiseViewAcitvity.class);
				startActivity(intent);
				break;
			}
		}

	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListView.ExpandableListContextMenuInfo info;
		try {
			// Menu info of any other kind fails this cast, and the item is left unhandled.
			info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e(TAG, "bad menuInfo", e);
			return false;
		}

		// Items are only added for child rows, so childPos is a real child index here, not the -1
		// that a group position yields.
		int groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
		// Item ids 0 to 3 are the ones onCreateContextMenu adds.
		switch (item.getItemId()) {
		case 0:
			Intent originalIntent = new Intent();
			// The chosen child reaches the next screen through static ApiConfig fields, not intent
			// extras. issueId is reset to "0" each time.
			ApiConfig.channelId = ((MediaItem)adapter.getChild(groupPos, childPos)).getId();
			ApiConfig.issueId = "0";			
			// CLEAR_TOP reuses an OriginalActivity already in the task and removes whatever sits
			// above it; the simple-read case below starts its activity without this flag.
			originalIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			originalIntent.setClass(SortActivity.this, OriginalActivity.class);
			startActivity(originalIntent);
			return true;
		case 1:
			Intent simpleReadIntent = new Intent();
			ApiConfig.channelId = ((MediaItem)adapter.getChild(groupPos, childPos)).getId();
			ApiConfig.issueId = "0";		
			simpleReadIntent.setClass(SortActivity.this, SimpleReadList.class);
			startActivity(simpleReadIntent);
			return true;
		case 2:
			// Closing this dialog runs onDismiss, which cancels the fetcher saved in request, so
			// the request is stored before start.
			progressDialog = DialogUtils.createDialog(this,
					IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			progressDialog.show();
			HttpFetcher fetcher = new HttpFetcher();
			fetcher.addParam("mid", ((MediaItem)adapter.getChild(groupPos, childPos)).getId());
			fetcher.addParam("muid", ApiConfig.muid);
			request = fetcher;	
			fetcher.start(ApiConfig.mediaIntroReadUrl, this,
					32);
			return true;
		case 3:
			progressDialog = DialogUtils.createDialog(this,
					IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			progressDialog.show();
			HttpFetcher collect = new HttpFetcher();
			collect.addParam("mid", ((MediaItem)adapter.getChild(groupPos, childPos)).getId());
			collect.addParam("muid", ApiConfig.muid);
			collect.addParam("miid", "0");
			collect.addParam("im", "1");
			request = collect;
			collect.start(ApiConfig.collectAddUrl, this,
					47);			
			return true;
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras, because getExtras() returns null without them. Type 1
		// reads byRegion and type 2 reads byContent. Any other type, or an empty source, leaves
		// the static arrays as an earlier instance set them, or null, and this one's ad ids null.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sort_expand_list);
		extras = this.getIntent().getExtras();
		type = extras.getInt("type");
		coverBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.zazhi);
		switch (type) {
		case 1: // by region
			if(SortTabActivity.byRegion != null&&SortTabActivity.byRegion.length > 0){
				groupNames = new String[SortTabActivity.byRegion.length];	
				childNames = new String[SortTabActivity.byRegion.length][];
				adIds = new String[SortTabActivity.byRegion.length][];
				
				for (int i = 0; i < SortTabActivity.byRegion.length ; i++) {						
						groupNames[i] = SortTabActivity.byRegion[i].getTitle();
						childNames[i] = SortTabActivity.byRegion[i].getChildIds();
						adIds[i] = SortTabActivity.byRegion[i].getAdIds();
					}
				}
			
			break;
		case 2: // by content
			if(SortTabActivity.byContent != null&&SortTabActivity.byContent.length > 0){
				groupNames = new String[SortTabActivity.byContent.length];	
				// The inner length 1 has no effect, since the loop replaces each row with the
				// group's child-id array.
				childNames = new String[SortTabActivity.byContent.length][1];
				adIds = new String[SortTabActivity.byContent.length][1];
				for (int i = 0; i < SortTabActivity.byContent.length ; i++) {						
						groupNames[i] = SortTabActivity.byContent[i].getTitle();
						childNames[i] = SortTabActivity.byContent[i].getChildIds();
						adIds[i] = SortTabActivity.byContent[i].getAdIds();
					}
			}
			break;
		}
		adapter = new MediaExpandableAdapter(this, groupNames, childNames,coverBitmap);
		
		ExpandableListView elv = (ExpandableListView) findViewById(R.id.expand_list);
		elv.setAdapter(adapter);
		elv.setOnGroupCollapseListener(this);		
		elv.setOnGroupExpandListener(this);  
		/*将ExpandableListView以ItemClick的监听(监听子视图)*/  
		elv.setOnChildClickListener(new SortActivityChildClickListener(this)); 
		registerForContextMenu(elv);
		
		adFlipper= (ViewFlipper) findViewById(R.id.vf_flipper);
		adFlipper.setOnClickListener(new SortActivityFlipClickListener(this));
		
		// 清除广播
		adFlipper.removeAllViews();			
		adFlipper.setVisibility(View.GONE);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		ExpandableListView.ExpandableListContextMenuInfo info;
		try {
			info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			return;
		}

		// The header is set before the type check, so long-pressing a group still builds a menu
		// that has a header and no items.
		menu.setHeaderTitle("菜单");

		// This local variable hides the type field and holds the kind of packed position.
		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			   menu.add(0,  0, 0, getResources().getString(R.string.menu_original));
			   menu.add(0,  1, 0, getResources().getString(R.string.menu_simple)); 
			   menu.add(0,  2, 0, getResources().getString(R.string.menu_introduce));
			   menu.add(0,  3, 0, getResources().getString(R.string.menu_collect));			 	
		}

	}

	public void onDismiss(DialogInterface dialog) {
		// Cancels the last context-menu fetcher, whether or not its answer has already come in.
		if (request != null)
			request.cancel();

	}
	
	// 闭合
	public void onGroupCollapse(int groupPosition) {
		
	}
	
	
	// 展开
	public void onGroupExpand(int groupPosition) {
		Log.i("pos======================", String.valueOf(groupPosition));
		// Only a running task is cancelled; a pending or finished one is simply replaced.
		if(loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING){
			loadTask.cancel(true);
		}
		
		loadTask = new ChildImageLoadTask(adapter,
				groupPosition);
		loadTask.execute();
		//广播
			if (adFlipper != null) {
				// Ad views from the previously opened group are removed before this group's ads
				// are requested.
				adFlipper.removeAllViews();
				adFlipper.setVisibility(View.GONE);
			}	
		String ptString = String.valueOf(1);		
		
		// Each id other than "-1" gets its own request with the id as its tag, and onResult looks
		// up the ad by userData's string form. For example, ids {"5", "-1", "9"} send two
		// requests.
		if(adIds != null&&adIds[groupPosition] != null&&(adIds[groupPosition]).length >0)	{				
			for (int i = 0; i < adIds[groupPosition].length; i++) {
				// 获取广告信息
				if (!adIds[groupPosition][i].equals("-1")) {	
					HttpFetcher fetcher = new HttpFetcher();
					fetcher.addParam("muid", ApiConfig.muid);
					fetcher.addParam("adid", adIds[groupPosition][i]);
					fetcher.addParam("pt", String.valueOf(ptString));
					fetcher.addParam("ct", "400");
					fetcher.tag = adIds[groupPosition][i];
					fetcher.start(ApiConfig.adClickUrl, this,72);					
				}
			}			
			
			// The count includes "-1" entries, so {"5", "-1"} starts flipping even though at most
			// one view is added. Views switch every 4000 ms and slide to the left.
			if (adIds[groupPosition].length > 1) {
							
				adFlipper.startFlipping();
				adFlipper.setFlipInterval(4000);
				adFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_out));
				adFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_left_in));
			}
		}
		
		
		
	}
}
