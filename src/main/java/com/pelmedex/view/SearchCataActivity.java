/*
 * Lets the user type a keyword and search media. A click shows a wait dialog and starts an
 * HttpFetcher with request id 27. onResult is called back with that id and parses the reply
 * through DataParser into NavManager's searchIds. When usable ids come back it opens
 * CompleteMediaCataListActivity with them under the "ids" key; otherwise it shows a toast. The
 * running request is kept in pendingRequest so that onDismiss can cancel it, and the back key
 * switches CompleteMainTabActivity to its default tab.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;

import java.net.URLEncoder;

/**
 * 搜索页面
 */
public class SearchCataActivity extends Activity implements DialogInterface.OnDismissListener, View.OnClickListener, ResultCallback {
	
	/**
	 * 页面标签
	 */
	private static String logTag = "SearchCataActivity";

	/**
	 * 单例对象
	 */
	private static SearchCataActivity instance;
	
	/**
	 * 当前的网络请求
	 */
	private HttpFetcher pendingRequest;
	
	/**
	 * 搜索输入框
	 */
	private TextView mediaNameInput;
	
	/**
	 * 搜索按钮
	 */
	private ImageView searchButton;
	
	/**
	 * 进度框
	 */
	private Dialog progressDialog;
	private  String keyword;
	ListView listView = null;

	private View rootView;

	private Bundle savedBundle = null;
	private int searchState = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchcate_layout);

		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		
		mediaNameInput = (TextView) findViewById(R.id.media_name_input);
		searchButton = (ImageView) findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
	}


	/**
	 * Each construction overwrites the static instance field, so it refers to the most recently
	 * created activity.
	 */
	public SearchCataActivity(){
		instance = this;
	}
	
	/* (non-Javadoc)
	 * @see com.pelmedex.net.ResultCallback#onResult(byte[], int, java.lang.Object)
	 */
	@Override
	public final void onResult(byte[] data, int requestId, Object tag) {
		// A null or empty reply, or any request id other than 27, does nothing at all, so the wait
		// dialog is not closed here in those cases.
		if (data != null && data.length > 0) {
			switch(requestId) {
			case 27: // 搜索请求
				try {
					// After a parse failure no ids are left from an earlier search.
					DataParser.getInstance().parseMs(data);
				} catch (Exception e) {
					e.printStackTrace();
					NavManager.getInstance().searchIds = null;
				}
				String[] ids = NavManager.getInstance().searchIds;
				// A result whose first id is "-1" is treated like no ids at all, so it ends in the
				// toast rather than the list screen.
				if(ids != null &&ids.length > 0 && ( ! (ids[0].equals("-1")) ) ){
				Intent i = new Intent(SearchCataActivity.this, CompleteMediaCataListActivity.class);
				Bundle arguments = new Bundle();
				arguments.putStringArray("ids",ids);
				i.putExtras(arguments);
				startActivity(i);
				mediaNameInput.setText(null);
				// Both branches clear the input box and close the wait dialog, whether the list
				// screen opens or the toast is shown.
				progressDialog.dismiss();
				}else{
					mediaNameInput.setText(null);
					progressDialog.dismiss();
					Toast.makeText(SearchCataActivity.this, "没有搜索到结果", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		keyword = mediaNameInput.getText().toString();
		// Only an exactly empty input is rejected; a keyword made only of spaces is still sent.
		if(keyword==null ||  keyword.equals("")){
			Toast.makeText(SearchCataActivity.this, "请输入要搜索内容", Toast.LENGTH_SHORT).show();
		}else{
			// 显示正在请求进度对话框
			progressDialog = DialogUtils.showWaitDialog(SearchCataActivity.this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage,this);
			progressDialog.show();

			// 发送搜索请求
			HttpFetcher mcatFetcher = new HttpFetcher();
			mcatFetcher.addParam("muid", ApiConfig.muid);
			// The one-argument URLEncoder.encode uses the platform default charset, so a keyword
			// such as "a b" is sent as "a+b".
			mcatFetcher.addParam("sstr", URLEncoder.encode(keyword));
			// Storing the fetcher before start lets onDismiss cancel it if the dialog is closed
			// while the request is still running.
			pendingRequest = mcatFetcher;
			// Id 27 is the value onResult switches on to recognise this reply.
			mcatFetcher.start(ApiConfig.mediaSearchUrl, this, 27);
			
		}
	}
	@Override
	protected void onRestart() {
		Log.i(logTag, ">>>>>" + "onRestart");
		super.onRestart();
		// Coming back to this screen, for example from the result list, closes any wait dialog
		// still left open.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// 如果有请求，则取消
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys that super does not handle, such as volume, are left to the system.
		boolean handled = super.onKeyDown(keyCode, event);
		switch (keyCode) {
			
			case KeyEvent.KEYCODE_BACK:
			{
				// Back always tells the host tab activity to select its default tab, after super
				// has already seen the key, and the result from super is what gets returned.
				CompleteMainTabActivity activity = CompleteMainTabActivity.getInstance();
				activity.selectDefaultTab();
			}
			break;
		}
		return handled;
	}
}
