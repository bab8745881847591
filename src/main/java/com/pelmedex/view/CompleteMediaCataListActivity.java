/*
 * Shows a list of media for the ids passed in the "ids" intent extra, loaded by CachedItemLoadTask
 * into a MediaListAdapter. Tapping an entry, or choosing the first menu item, stores the media id
 * in ApiConfig.channelId, resets issueId to "0" and opens OriginalActivity. A long press offers
 * four actions: original view, simple reading list, a media introduction fetched as code 32 and
 * shown in a dialog, and adding to the collection as code 47. A wait dialog covers both requests,
 * and dismissing it cancels the stored introduction request.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.MediaItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;

import java.util.Hashtable;

/**
 * 作用:媒体栏目列表
 */
public class CompleteMediaCataListActivity extends Activity implements
		DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, ResultCallback {
	private static String logTag="CompleteMediaCataListActivity";
	private MediaListAdapter adapter;
	private String[]ids;
	ListView listView=null;
	private View rootView;
	private Bundle extras=null;
	private CachedItemLoadTask updateTask;
	public CompleteMediaCataListActivity() {
		super();
		log(logTag+"=========================MediaSortListAcitvity");
		// Stores this activity in the static instance field.
		instance=this;
	}
	private static CompleteMediaCataListActivity instance;
	private  static final void log(String message){
		Log.i(logTag,">>>>>"+message);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_medialist_title);
		IbiduApplication.loadBackground(this,0);
		rootView=this.findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		listView=(ListView)findViewById(R.id.complete_newlistview);
		// The launching intent must carry extras. With null or empty ids, no adapter, menu or
		// click listener is set, so the list stays empty.
		extras=getIntent().getExtras();
		ids=extras.getStringArray("ids");
		log(logTag+"=========================updateData");
		if(ids!=null&&ids.length!=0){
			adapter=new MediaListAdapter(this);
			listView=(ListView)findViewById(R.id.complete_newlistview);
			// The load task starts before the adapter is attached and fills the adapter
			// asynchronously.
			updateTask=new CachedItemLoadTask(this,adapter);
			updateTask.execute(ids);
			listView.setOnCreateContextMenuListener(this);
			listView.setOnItemClickListener(this);
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("菜单");
		// Menu item ids 0 to 3 match the cases in onContextItemSelected.
		menu.add(0, 0, 0, getResources().getString(R.string.menu_original));
		menu.add(0, 1, 0, getResources().getString(R.string.menu_simple));
		menu.add(0, 2, 0, getResources().getString(R.string.menu_introduce));
		menu.add(0, 3, 0, getResources().getString(R.string.menu_collect));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			// A menu info that is not an adapter menu info makes the method report the item as
			// unhandled.
			info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e(logTag,"bad menuInfo",e);
			return false;
		}
		boolean finished=false;
		switch (item.getItemId()) {
		case 0:
			Intent intent=new Intent();
			ApiConfig.channelId=((MediaItem)adapter.getItem(info.position)).getMediaId();
			// channelId and issueId are shared static state read by the next screen, so they are
			// set before it starts.
			ApiConfig.issueId="0";
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, OriginalActivity.class);
			startActivity(intent);
			finished=true;
			break;

		case 1:
			// Unlike option 0, this intent does not set FLAG_ACTIVITY_CLEAR_TOP.
			intent=new Intent();
			ApiConfig.channelId=((MediaItem)adapter.getItem(info.position)).getMediaId();
			ApiConfig.issueId="0";
			intent.setClass(this, SimpleReadList.class);
			startActivity(intent);
			finished=true;
			break;
		case 2:
			//查询媒体介绍
			dialog=DialogUtils.createWaitDialog(this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage,this);
			dialog.show();
			HttpFetcher request=new HttpFetcher();
			request.addParam("mid", ((MediaItem)adapter.getItem(info.position)).getMediaId());
			request.addParam("muid", ApiConfig.muid);
			// Kept in a field so onDismiss can cancel it.
			this.request=request;
			request.start(ApiConfig.mediaIntroReadUrl,this, 32);
			finished=true;
			break;
		case 3:
			dialog=DialogUtils.createWaitDialog(this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage,this);
			dialog.show();
			// The collect request is not stored in request, so dismissing the dialog does not
			// cancel it.
			HttpFetcher collectRequest=new HttpFetcher();
			collectRequest.addParam("mid", ((MediaItem)adapter.getItem(info.position)).getMediaId());
			collectRequest.addParam("muid", ApiConfig.muid);
			collectRequest.addParam("miid", "0");
			collectRequest.addParam("im", "1");
			collectRequest.start(ApiConfig.collectAddUrl,this, 47);
			finished=true;
			break;
		}
		return finished;
	}
	private Dialog dialog=null;

	@Override
	public void onDismiss(DialogInterface dialog) {
		if(request!=null){
			request.cancel();
		}
	}

	private HttpFetcher request=null;
	
	@Override
	public final void onResult(byte[] result, int requestId,
			Object attachedObject) {
			if(result!=null&&result.length>0){
			
			switch(requestId){
			case 32://查询媒体介绍
				try {
					DataParser.getInstance();
					DataParser.parseMediaIntro(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("媒体介绍");
				// The message comes from the static field that parseMediaIntro sets.
				builder.setMessage(DataParser.mediaIntro);
				builder.create();
				builder.show();
				this.dialog.dismiss();
			break;
			case 47:
				// Shows success unless parseCollect throws, in which case the failure text is
				// shown.
				String collectText = "收藏成功";
				try {
					DataParser.getInstance();
					DataParser.parseCollect(result);
				} catch (Exception e) {
					e.printStackTrace();
					collectText = "收藏失败";
				}
				if(dialog!=null){
					dialog.dismiss();
				}
				Toast.makeText(this, collectText, Toast.LENGTH_SHORT).show();
				break;
			}
		
			}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent=new Intent();
		// Same as context menu option 0, but uses the tapped position.
		ApiConfig.channelId=((MediaItem)adapter.getItem(position)).getMediaId();
		ApiConfig.issueId="0";
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, OriginalActivity.class);
		startActivity(intent);
	}
	private Hashtable cache=null;
}
