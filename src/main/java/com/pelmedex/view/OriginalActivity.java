/*
 * Shows one page of an edition in an OriginalEditionView, with a bottom grid menu and a popup menu
 * that both send selection codes to onSelect. onSelect changes pageNumber and reloads the page,
 * opens other activities, saves the current page image bytes, or starts a page-list request. That
 * request's response comes back through onResult with request id 25, which builds a list of
 * ChannelItem titles and shows it as a jump dialog. The methods share pageNumber, miid,
 * currentRequest, progressDialog and pageList. The view calls onFinished once a page has loaded.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.ChannelItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class OriginalActivity extends Activity
		implements DialogInterface.OnDismissListener, ResultCallback, OnSelectListener, OnFinishedListener {
	
	private MenuView menuView;
	LinearLayout popupLayout;	
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed activity.
	 * getInstance builds a new one only when none has been constructed yet.
	 */
	private static OriginalActivity instance;
	private Bundle extras;	
	private MenuView menuGrid;
	private View rootView;
	
	private Dialog progressDialog;
	PopupWindow popupWindow;
	OriginalEditionView editionView = null;
	ProgressBar progressBar = null;
	private HttpFetcher currentRequest;
	private LayoutInflater inflater = null;
	/**
	 * The page on screen, counted from 1 once onCreate has run. Cases 0 and 1 of onSelect check it
	 * against 1 and against the page count.
	 */
	public int	pageNumber = 0;
	String miid;
	private int pendingCode = 0; 
    
	/**
	 * The ids in these three sets are the selection codes handled in onSelect. The main set is
	 * shown in the popup only through selection 30, the grid set fills the bottom grid, and the
	 * popup set fills the popup.
	 */
	private int[] mainMenuIds = new int[] { 31, 32, 33 };
	private int[] gridMenuIds = new int[] { 0, 1, 19, 28, 25 };
	private int[] popupMenuIds = new int[] { 18, 20, 2, 15, 17 };
	/**
	 * A default only; onCreate replaces it with half of the pop_menu_height dimension. It is used
	 * as both the popup's height and its vertical offset when the popup is shown.
	 */
	private int popupHeight = 60;
	

	Bitmap pageBitmap = Bitmap.createBitmap(320, 480, Config.ARGB_8888);
	Bitmap cacheBitmap = Bitmap.createBitmap(320, 480, Config.ARGB_8888);
	float touchStartX = -1;
	float touchStartY = -1;
	int touchMode;
	int touchCount = 0;
	
	/*
	 * 跳转页面
	 */
	Vector pageList = new Vector();
	
	public OriginalActivity() {
		instance = this;
	}
	
	/**
	 * Returns the last constructed activity. It constructs one directly only when none exists yet.
	 */
	public static synchronized OriginalActivity getInstance() {
		if (instance == null) {
			instance = new OriginalActivity();
		}
		return instance;
	}
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.original_layout);
        editionView = (OriginalEditionView) findViewById(R.id.original_image);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        extras = getIntent().getExtras();
        // With no extras, pageNumber stays 0 and miid stays null. With extras but no "miid", miid
        // falls back to ApiConfig.issueId.
        if (extras != null) {
        	pageNumber = extras.getInt("me");
        	miid = extras.getString("miid");
        	if (miid == null) miid = ApiConfig.issueId;
        }
    		rootView = findViewById(R.id.root);
    		
    		popupHeight = getResources().getDimensionPixelSize(R.dimen.pop_menu_height) / 2;
    		View menuLayout = getLayoutInflater().inflate(R.layout.menu_window, null);
    		popupWindow = new PopupWindow(menuLayout, AppConfig.screenWidth - 10, popupHeight);
    		popupWindow.setOutsideTouchable(false);
    		// A PopupWindow handles back-key and outside-touch dismissal only when it has a
    		// background drawable.
    		popupWindow.setBackgroundDrawable(new BitmapDrawable());
    		popupWindow.setFocusable(true);
    		popupWindow.setTouchInterceptor(new PopupTouchListener(this));
    		
    		popupLayout = (LinearLayout) menuLayout.findViewById(R.id.popwindow);
    		LinearLayout.LayoutParams params = 
    			new LinearLayout.LayoutParams(AppConfig.screenWidth - 10, popupHeight);
    		popupLayout.setLayoutParams(params);
    		
    		// This "gridview" is looked up inside the popup layout. The bottom grid below uses the
    		// same id in the activity layout, so these are two separate MenuView instances that
    		// both report to onSelect.
    		menuView = (MenuView) menuLayout.findViewById(R.id.gridview);
    		menuView.setListener(this);
    		menuView.setItems(popupMenuIds);
    		
    		menuGrid = (MenuView) findViewById(R.id.gridview);
    		menuGrid.setListener(this);
    		menuGrid.setItems(gridMenuIds);
    		// The grid starts hidden. The Menu key toggles it in onKeyDown.
    		menuGrid.setVisibility(View.GONE);
    		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        editionView.setPageListener(this);
        // The page is loaded with the raw extra, and only afterwards is 0 raised to 1. For
        // example, a missing "me" loads page 0, and navigation then counts from pageNumber 1.
        editionView.loadPage(pageNumber, miid);
        if (pageNumber == 0) pageNumber += 1;
    }
    
    @Override
	protected void onDestroy() {
    	// Releases the view's page bitmaps when the activity ends.
    	if (editionView != null) {
    		editionView.recycleBitmaps();
    	}
    	// Clears the static page image bytes that case 20 writes to a file.
    	AppConfig.pageImage = null;
    	System.gc();
    	Thread.yield();
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Case 19 passes this activity as the wait dialog's dismiss listener, so closing that
		// dialog cancels the pending jump request.
		if (currentRequest != null)
			currentRequest.cancel();
	}

	@Override
	public final void onFinished() {
		progressBar.setVisibility(View.GONE);
		editionView.setVisibility(View.VISIBLE);
		editionView.invalidate();
	}
    
	@Override
	public final void onSelect(int selection) {
		switch (selection) {
		case 0: // 上一页
			// On page 1 only a toast appears. On page 4, for example, pageNumber becomes 3 and
			// page 3 is loaded.
			if (pageNumber == 1) {
				Toast.makeText(this, "已经是第一页", Toast.LENGTH_SHORT).show();
			} else {
				pageNumber--;
				progressBar.setVisibility(View.VISIBLE);
				editionView.loadPage(pageNumber, miid);
			}	
			break;
		case 1: // 下一页
			// With 8 pages and pageNumber 8, the check 9 > 8 shows the last-page toast and nothing
			// is loaded.
			if ((pageNumber + 1) > DataParser.currentPage.getPageCount()) {
				Toast.makeText(this, "已经是最后一页", Toast.LENGTH_SHORT).show();
			} else {
				pageNumber++;
				progressBar.setVisibility(View.VISIBLE);
				editionView.loadPage(pageNumber, miid);
			}
			break;
		case 2: // 版次列表页
			Intent issueListIntent = new Intent();
			issueListIntent.setClass(this, IssueListActivity.class);	
			startActivity(issueListIntent);
			break;
		case 15:
			DialogUtils.recommend(getResources().getString(R.string.recommand), this);
			break;
		case 17: // 设置
			Intent intent = new Intent();
			intent.setClass(this, SetActivity.class);
			startActivity(intent);
			break;
		case 20: // 保存图片
			// With no cache directory set, only the SD card toast is shown and nothing is written.
			if (IbiduApplication.cacheDir != null) {
				// The file name is channel id, issue id and page number run together. For example,
				// "5", "12" and page 3 give "5123.png".
				StringBuffer nameBuffer = new StringBuffer(ApiConfig.channelId);
				nameBuffer.append(ApiConfig.issueId).append(pageNumber).append(".png");
				String imageName = nameBuffer.toString();
				File imageFile = new File(IbiduApplication.cacheDir + File.separator, imageName);
				FileOutputStream out = null;
				// saved becomes true only after write returns, so a failed open or write shows the
				// failure toast. A failed close after a good write still reports success.
				boolean saved = false;
				try {
					out = new FileOutputStream(imageFile);
					out.write(AppConfig.pageImage);
					saved = true;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				Toast.makeText(this,
						saved ? "图片已保存到" + IbiduApplication.cacheDir + File.separator + nameBuffer.toString() : "图片保存失败",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "SD卡异常", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case 18: // 我的阅读
			Intent readListIntent = new Intent();
			readListIntent.setClass(this, SimpleReadList.class);
			startActivity(readListIntent);
			break;
		case 19:
			// 页面跳转
			progressDialog = DialogUtils.createWaitDialog(this,
					IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, this);
			progressDialog.show();
			HttpFetcher request = new HttpFetcher();
			request.addParam("muid", ApiConfig.muid);
			request.addParam("miid", ApiConfig.issueId);
			currentRequest = request;
			// Request id 25 routes the response to case 25 in onResult.
			request.start(ApiConfig.editionJumpReadUrl, this, 25);
			break;
		case 28: // 返回新闻菜单
			// Calls Activity's own back handling directly with a synthetic key event. This skips
			// this class's onKeyDown, so the visible grid does not intercept it.
			super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			break;
		case 25: // 显示日光菜单
			// The popup is reset to popupMenuIds before toggling. Case 30 fills it with
			// mainMenuIds instead, using the same toggle.
			menuView.setItems(popupMenuIds);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popupHeight);
			}
			break;
		case 30: // 返回主菜单
			menuView.setItems(mainMenuIds);
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popupHeight);
			}
			break;
		default:
			break;
		}
		// Every other selection closes an open popup. Selections 25 and 30 keep the result of
		// their own toggle.
		if (selection != 25 && selection != 30) {
			if (popupWindow.isShowing()) popupWindow.dismiss();
		}
	}
	
	@Override
	public final void onResult(byte[] result, int requestId, Object extra) {
		// A null or empty response is ignored, and the wait dialog stays up.
		if (result != null && result.length > 0) {
			switch (requestId) {
			case 25: // 跳转页面
				if (pageList.isEmpty()) {
					try {
						// A parse failure is only logged, and pageList is then built from whatever
						// NavManager already holds.
						DataParser.getInstance();
						DataParser.parseEjPages(result);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Each element of NavManager's page list is a ChannelItem array, and the
					// arrays are flattened in order. For example, rows of 2 and 3 items give 5
					// entries.
					int groupCount = NavManager.getInstance().getPageList().size();
					for (int i = 0; i < groupCount; i++) {
						ChannelItem[] row = (ChannelItem[]) NavManager.getInstance().getPageList().elementAt(i);
						for (int j = 0; j < row.length; j++) {
							pageList.addElement(row[j]);
						}
					}
				}
				String[] pages = new String[pageList.size()];
				for (int m = 0; m < pages.length; m++) {
					pages[m] = ((ChannelItem) pageList.elementAt(m)).getTitle();
				}					
				// Titles are taken in pageList order, so a dialog item's position is its index in
				// pageList.
				new AlertDialog.Builder(this)
					.setTitle("页面跳转")
					.setItems(pages, new OptionSelectListener(this))
					.create()
					.show();
				
				// The wait dialog is closed only after the jump dialog has been shown.
				if (progressDialog != null)	progressDialog.dismiss();					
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
		Log.i("OriginalActivity", ">>>>>" + "onRestart");
		super.onRestart();
		// Coming back from another activity closes any wait dialog still left open.
		if (progressDialog != null) progressDialog.dismiss();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first hides a visible grid. Only a Back press with the grid hidden reaches
			// Activity's handling.
			if (menuGrid.isShown())
				menuGrid.setVisibility(View.GONE);
			else
				super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (menuGrid.isShown()) {
				menuGrid.setVisibility(View.GONE);
			} else {
				menuGrid.setVisibility(View.VISIBLE);
			}
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back and Menu are reported as consumed; other keys, such as volume, get super's answer.
		return true;
	}
	
}
