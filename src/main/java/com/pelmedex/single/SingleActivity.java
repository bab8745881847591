/*
 * Runs a main screen with a cover flow of articles, a list of pages, a top menu and a popup bottom
 * menu. Menu picks reach onSelect, which either opens another activity or shows a progress dialog
 * and starts an HttpFetcher. The reply comes back to onResult with its request code, is parsed by
 * DataParser and opens the matching screen. Picking a cover flow item records selectedMiid and
 * fetches page data, after which the page list adapter is rebuilt. Clicking a list row opens
 * OriginalActivity with that miid.
 */
package com.pelmedex.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.ArticleItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;
import com.pelmedex.space.SpaceView;
import com.pelmedex.view.CompleteMainTabActivity;
import com.pelmedex.view.CoverFlow;
import com.pelmedex.view.CoverFlowAdapter;
import com.pelmedex.view.HelpTabActivity;
import com.pelmedex.view.IssueListActivity;
import com.pelmedex.view.MenuView;
import com.pelmedex.view.MultiTypeLoadTask;
import com.pelmedex.view.OnSelectListener;
import com.pelmedex.view.OriginalActivity;
import com.pelmedex.view.OutNewsTabActivity;
import com.pelmedex.view.SetActivity;
import com.pelmedex.view.ShortCutView;
import com.pelmedex.view.WeatherActivity;
import com.pelmedex.view.YouHuiViewActivity;

public class SingleActivity extends Activity implements
		DialogInterface.OnDismissListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, ResultCallback, OnSelectListener {
	private static final String TAG = "SingleMainActivity";

	/** 功能项 */
	private int[] topMenuIds = { 24, 22, 21, 10, 25 },

	bottomMenuIds = { 23, 15, 2, 5, 17, 8, 6, 3, 7 };

	/**
	 * Dialog ids are passed to showDialog and matched in onCreateDialog. They must differ from
	 * each other, and onCreateDialog returns null for any other id.
	 */
	private static final int DIALOG_LOGIN = 3;

	private static final int DLG_UPGRADE = 1;

	private static final int DLG_UPGDIALOG = 2;

	private static final int DLG_EXIT = 0;

	/**
	 * Miid of the cover flow item last selected. It is set in onItemSelected and sent by
	 * onItemClick. Because it is static, all instances share it and it keeps its value after this
	 * activity finishes.
	 */
	public static String selectedMiid;

	/**
	 * Request codes passed to start and matched in onResult. Each must stay distinct from the
	 * others, though they may repeat dialog ids, which are a separate set.
	 */
	private static final int INTENT_REQUEST_ACR = 20;

	private static final int INTENT_REQUEST_ES = 23;

	private static final int INTENT_REQUEST_WEATHER = 21;

	private static final int INTENT_REQUEST_NEWS = 22;

	/**
	 * Reply code for the page data fetched on each cover flow selection; its branch rebuilds the
	 * page list.
	 */
	private static final int INTENT_GET_USERINFO = 7;

	private static final int INTENT_ID_MAP = 2;

	/**
	 * Reply code for the help content fetch; its branch opens HelpTabActivity at currentTab.
	 */
	private static final int INTENT_ABOUT_US = 24;

	private int currentTab = 0;

	/**
	 * Last fetcher stored for onDismiss to cancel. The case 9 fetch and the fetch in
	 * onItemSelected are not stored here, so this can still point at an earlier request while they
	 * run. It is never cleared.
	 */
	HttpFetcher pendingRequest;
	/**
	 * Popup height in pixels, read from the pop_menu_height dimension. The popup is also shown
	 * half this height up from the bottom edge.
	 */
	private int popupHeight;

	LinearLayout popupLayout;
	PopupWindow popupWindow;
	private MenuView popupMenu;
	private MenuView topMenu;
	private View rootView;

	private TextView titleView;

	Dialog progressDialog;

	private ListView pageList;

	private PageListAdapter pageAdapter;
	CoverFlowAdapter flowAdapter;

	private MultiTypeLoadTask coverLoader;

	private int selectedPosition = 1;
	ShortCutView shortCutView;

	/**
	 * Writes at info level under TAG, with a fixed arrow prefix.
	 */
	private static final void logMessage(final String message) {
		Log.i(TAG, ">>>>>" + message);
	}

	/**
	 * A null user id, or the value "-1", counts as not logged in and shows the login dialog. Any
	 * other id does nothing.
	 */
	final void promptLoginIfNeeded() {
		if (NavManager.getInstance().getUserInfo().getUserId() == null
				|| NavManager.getInstance().getUserInfo().getUserId()
						.equals("-1")) {
			onCreateDialog(DIALOG_LOGIN);

			showDialog(DIALOG_LOGIN);
		}
	}

	/** Closes the shortcut popup if it is showing and finishes the activity. */
	static void closeShortCutAndFinish(SingleActivity activity) {
		// Each link in the chain is checked for null in order, so a missing shortcut view or popup
		// skips the dismiss without throwing. finish runs either way.
		if (activity.shortCutView != null
				&& activity.shortCutView.popupWindow != null
				&& activity.shortCutView.popupWindow.isShowing()) {
			activity.shortCutView.popupWindow.dismiss();
		}
		activity.finish();
	}

	/**
	 * This fetcher is stored in pendingRequest, so onDismiss cancels it. It uses tag 10, and
	 * onResult only treats an extra of 9 as the history view.
	 */
	public final void requestMainData() {
		// The progress dialog receives this activity, which implements OnDismissListener and
		// cancels pendingRequest in onDismiss. The reply arrives as INTENT_REQUEST_NEWS and opens
		// SpaceView.
		progressDialog = DialogUtils.createProgressDialog(this,
				IbiduApplication.waitDialogTitle,
				IbiduApplication.waitDialogMessage, this);
		progressDialog.show();
		HttpFetcher fetcher = new HttpFetcher();
		fetcher.addParam("muid", ApiConfig.muid);
		fetcher.addParam("mid", ApiConfig.channelId);
		fetcher.addParam("im", "0");
		fetcher.tag = 10;
		pendingRequest = fetcher;
		fetcher.start(ApiConfig.readerSpaceReadUrl, this,
				SingleActivity.INTENT_REQUEST_NEWS);
	}

	// menuId is one of the ids in topMenuIds and bottomMenuIds
	@Override
	public final void onSelect(int menuId) {
		HttpFetcher httpFetcher = null;
		// Each fetching case follows one pattern: show a progress dialog, build a fetcher with
		// muid and request parameters, then start it with a request code that onResult switches
		// on. Ids without a case fall to default and do nothing, though the popup still closes
		// below.
		switch (menuId) {
		case 10:

			requestMainData();
			break;

		// Extra read with ct 400, answered as INTENT_REQUEST_ES and shown in OutNewsTabActivity.
		case 22:
			progressDialog = DialogUtils.createProgressDialog(this,
					IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			progressDialog.show();

			httpFetcher = new HttpFetcher();

			httpFetcher.addParam("muid", ApiConfig.muid);
			httpFetcher.addParam("ct", "400");
			pendingRequest = httpFetcher;
			pendingRequest.start(ApiConfig.extraReadUrl, this,
					SingleActivity.INTENT_REQUEST_ES);
			break;

		// Weather for the stored city code, which is sent as the aid parameter and answered as
		// INTENT_REQUEST_WEATHER.
		case 23:
			progressDialog = DialogUtils.createProgressDialog(this,
					IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			progressDialog.show();
			httpFetcher = new HttpFetcher();

			httpFetcher.addParam("muid", ApiConfig.muid);
			httpFetcher.addParam("aid", String.valueOf(Preferences.cityCode));
			pendingRequest = httpFetcher;
			pendingRequest.start(ApiConfig.weatherReadUrl, this,
					SingleActivity.INTENT_REQUEST_WEATHER);

			break;

		case 15:
			DialogUtils.showShareDialog(getResources().getString(
					R.string.recommand), this);
			break;
		case 25:
			// Toggles the popup: a showing popup closes, and a hidden one opens centred at the
			// bottom, half its height up.
			if (popupWindow.isShowing())
				popupWindow.dismiss();
			else {
				popupWindow.showAtLocation(this.rootView, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, popupHeight / 2);
			}
			break;
		// Same parameters as case 22, but sent to the activity read url and answered as
		// INTENT_REQUEST_ACR, which opens YouHuiViewActivity.
		case 21:
			progressDialog = DialogUtils.createProgressDialog(this,
					IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			progressDialog.show();
			httpFetcher = new HttpFetcher();
			httpFetcher.addParam("muid", ApiConfig.muid);
			httpFetcher.addParam("ct", "400");
			pendingRequest = httpFetcher;

			pendingRequest.start(
					ApiConfig.activityReadUrl, this,
					SingleActivity.INTENT_REQUEST_ACR);

			break;

		case 9:
			progressDialog = DialogUtils.createProgressDialog(this,
					IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			progressDialog.show();
			// Same request as requestMainData except for tag 9. It is not stored in
			// pendingRequest, so onDismiss does not cancel it.
			httpFetcher = new HttpFetcher();
			httpFetcher.addParam("muid", ApiConfig.muid);
			httpFetcher.addParam("mid", ApiConfig.channelId);
			httpFetcher.addParam("im", "0");
			httpFetcher.tag = 9;
			httpFetcher.start(
					ApiConfig.readerSpaceReadUrl, this,
					SingleActivity.INTENT_REQUEST_NEWS);

			break;
		case 17: {

			Intent intent = new Intent();
			intent.setClass(this, SetActivity.class);
			startActivity(intent);
			break;
		}
		case 2: {
			Intent intent = new Intent();
			intent.setClass(this, IssueListActivity.class);
			startActivity(intent);
			break;
		}

		case 3:
		case 5:
		case 6:
		case 8:
			// With the about info already loaded, the help screen opens at once. Otherwise help content is
			// fetched first, and currentTab carries this menu id to the INTENT_ABOUT_US branch.
			if (NavManager.getInstance().getAboutInfo() != null) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// tab_id carries the menu id as text, so menu 5 opens the help screen with tab_id
				// "5".
				bundle.putString("tab_id", String.valueOf(menuId));
				intent.putExtras(bundle);
				intent.setClass(this, HelpTabActivity.class);
				startActivity(intent);

			} else {
				progressDialog = DialogUtils.createProgressDialog(this,
						IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage, this);
				progressDialog.show();
				// The help request starts with no parameters added.
				pendingRequest = new HttpFetcher();
				pendingRequest.start(
						ApiConfig.helpAndAboutUrl, this,
						SingleActivity.INTENT_ABOUT_US);

				currentTab = menuId;
			}
			break;

		case 7:
			onCreateDialog(DLG_EXIT);
			showDialog(SingleActivity.DLG_EXIT);

			break;

		default:
			break;
		}
		// Every pick except 25 closes a showing popup afterwards; 25 is skipped so its own toggle
		// is not undone.
		if (menuId != 25 && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onResult(byte[] data, int requestCode, Object extra) {
		// Null or empty data (a failed request) closes the progress dialog and reports the failure.
		if (data == null || data.length <= 0) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			DialogUtils.showMessage(this, "网络异常!");
			return;
		}
		// A request code without a case here is ignored once the data check above has passed.
		switch (requestCode) {
		case INTENT_REQUEST_ES: {

			// Parse errors are only printed, so the next screen opens even when parsing failed,
			// showing whatever state the parser left.
			try {
				DataParser.getInstance();
				DataParser.parseEs(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// This branch and the ACR branch open their screen without dismissing the progress
			// dialog; onRestart dismisses it when the user comes back.
			Intent intent = new Intent();

			intent.setClass(this, OutNewsTabActivity.class);
			startActivity(intent);

			break;
		}

		case INTENT_REQUEST_ACR: {
			try {
				DataParser.getInstance();
				DataParser.parseAcr(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			intent.setClass(this, YouHuiViewActivity.class);
			startActivity(intent);
			break;
		}

		case INTENT_REQUEST_NEWS: {
			try {
				DataParser.getInstance();
				DataParser.parseNewsAndUser(data);

			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// extra must be null or an Integer, or the cast throws ClassCastException. Any value
			// but 9 leaves history_news unset.
			if (extra != null && ((Integer) extra).intValue() == 9) {
				bundle.putBoolean("history_news", true);
			}
			bundle.putInt("im", 0);
			intent.putExtras(bundle);
			intent.setClass(this, SpaceView.class);
			startActivity(intent);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}

		case INTENT_REQUEST_WEATHER: {

			try {
				DataParser.getInstance();
				DataParser.parseWeather(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			intent.setClass(this, WeatherActivity.class);
			startActivity(intent);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		// No progress dialog is involved here, since onItemSelected shows none.
		case INTENT_GET_USERINFO:
			try {
				DataParser.getInstance();
				DataParser.parseUserInfo(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A new adapter is made because PageListAdapter copies NavManager's pages only in its
			// constructor, which also starts its own image load task.
			pageAdapter = new PageListAdapter(this);
			pageList.setAdapter(pageAdapter);

			break;
		case INTENT_ID_MAP: {
			try {
				DataParser.getInstance();
				DataParser.parseMediaAndAreas(data);

				// The tag id is saved only when parsing did not throw. The muid is always
				// saved, and the channel id only when it is not null.
				Preferences.storeString(this, Preferences.tagIdKey,
						ApiConfig.tagId);

				if (NavManager.getInstance().getIdMap() == null) {
					// loadMediaList runs only when parsing left the id map null.
					IbiduApplication.dataManager.loadMediaList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Preferences.storeString(this, Preferences.muidKey,
					ApiConfig.muid);
			if (ApiConfig.channelId != null) {
				Preferences.storeValue(this, Preferences.channelIdKey,
						ApiConfig.channelId);
			}
			// This branch replaces the screen: it opens CompleteMainTabActivity and then finishes
			// this activity.
			Intent intent = new Intent();

			intent.setClass(this, CompleteMainTabActivity.class);
			startActivity(intent);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			finish();
			break;
		}
		case INTENT_ABOUT_US: {
			try {
				DataParser.getInstance();
				DataParser.parseAbout(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// currentTab holds the help menu id that onSelect stored when it started this fetch.
			bundle.putString("tab_id", String.valueOf(currentTab));
			intent.putExtras(bundle);
			intent.setClass(this, HelpTabActivity.class);
			startActivity(intent);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_layout);

		popupHeight = this.getResources().getDimensionPixelOffset(
				R.dimen.pop_menu_height);

		// Background slot 0 is loaded before it is applied to the root view; onRestart repeats
		// both steps.
		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);

		titleView = (TextView) findViewById(R.id.news_title);
		titleView.setText(ApiConfig.title);
		CoverFlow flow = (CoverFlow) findViewById(R.id.gallery_flow);

		flowAdapter = new CoverFlowAdapter(this, 1);
		// The link array has one slot per entry in LoadingActivity.items, and its entries are
		// still null when it is passed to the loader that fills flowAdapter.
		String[] links = new String[LoadingActivity.items.size()];
		coverLoader = new MultiTypeLoadTask(this, flowAdapter, 3);
		coverLoader.execute(links);
		flow.setAdapter(flowAdapter);
		flow.setSelection(0);
		flow.setOnItemClickListener(new OpenOriginalListener(this));
		// Selecting an item calls onItemSelected, which fetches page data for that item.
		flow.setOnItemSelectedListener(this);
		registerForContextMenu(flow);

		pageList = (ListView) findViewById(R.id.single_small_page);

		// Row clicks go to onItemClick, which numbers rows from 1.
		pageList.setOnItemClickListener(this);

		pageAdapter = new PageListAdapter(this);
		pageList.setAdapter(pageAdapter);

		View popupContent = getLayoutInflater()
				.inflate(R.layout.menu_window, null);
		// The popup is 10 pixels narrower than the screen, so a 480-pixel screen gives a 470-pixel
		// popup.
		popupWindow = new PopupWindow(popupContent, AppConfig.screenWidth - 10,
				popupHeight);

		popupWindow.setOutsideTouchable(false);

		// 需要设置一下此参数，点击外边可消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		popupWindow.setFocusable(true);

		popupWindow.setTouchInterceptor(new PopupTouchListener(this));

		popupLayout = (LinearLayout) popupContent
				.findViewById(R.id.popwindow);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				AppConfig.screenWidth - 10, popupHeight);
		popupLayout.setLayoutParams(lp);

		popupMenu = (MenuView) popupContent.findViewById(R.id.gridview);
		popupMenu.setListener(this);
		popupMenu.setItems(bottomMenuIds);
		// popupContent was inflated without a parent and is not in the activity's view tree, so
		// this lookup finds the gridview in single_layout, not the popup's gridview with the same
		// id.
		topMenu = (MenuView) findViewById(R.id.gridview);
		topMenu.setListener(this);

		topMenu.setItems(topMenuIds);

		// On first launch an upgrade dialog takes the place of the login prompt. Upgrade type 1
		// gets a dialog whose cancel button uses CancelExitListener; any other type gets one using
		// CancelLogoutListener. The flag and type are then reset, so this branch does not run
		// again while this user info lasts.
		if (NavManager.getInstance().getUserInfo().isFirstLaunch()) {
			if (NavManager.getInstance().getUserInfo().getUpgradeType() == 1) {
				onCreateDialog(DLG_UPGRADE);
				showDialog(DLG_UPGRADE);
			} else {
				onCreateDialog(DLG_UPGDIALOG);
				showDialog(DLG_UPGDIALOG);
			}
			NavManager.getInstance().getUserInfo().setFirstLaunch(false);
			NavManager.getInstance().getUserInfo().setUpgradeType(-1);
		} else {
			promptLoginIfNeeded();
		}
		AppConfig.launchState = 0;
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// Builds a fresh dialog for each known id and returns null for unknown ids. Each button
		// gets its own listener holding this activity.
		switch (id) {
		case DIALOG_LOGIN:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您还没有登录,是否现在登录?");
			builder.setPositiveButton("确定", new LoginClickListener(this));
			builder.setNegativeButton("取消", new CancelClickListener(this));
			return builder.create();
		case DLG_UPGRADE:
			AlertDialog.Builder forcedUpgradeBuilder = new AlertDialog.Builder(this);
			forcedUpgradeBuilder.setTitle("升级信息");
			forcedUpgradeBuilder.setMessage("发现新版本,请下载更新?");
			forcedUpgradeBuilder.setPositiveButton("确定", new OkDialogListener(this));
			forcedUpgradeBuilder.setNegativeButton("取消", new CancelExitListener(this));

			return forcedUpgradeBuilder.create();
		case DLG_UPGDIALOG:
			AlertDialog.Builder upgradeBuilder = new AlertDialog.Builder(this);
			upgradeBuilder.setTitle("升级信息");
			upgradeBuilder.setMessage("发现新版本,是否下载更新?");
			upgradeBuilder.setPositiveButton("确定", new OkDialogListener(this));
			upgradeBuilder.setNegativeButton("取消", new CancelLogoutListener(this));

			return upgradeBuilder.create();
		// The exit dialog has three buttons: confirm through ConfirmExitListener, a neutral one
		// through RequestListener, and cancel through CancelTitleListener.
		case DLG_EXIT:
			AlertDialog.Builder exitBuilder = new AlertDialog.Builder(this);
			exitBuilder.setTitle("确认退出晨光新闻?");
			exitBuilder.setIcon(R.drawable.icon);
			exitBuilder.setPositiveButton("确定", new ConfirmExitListener(this));
			exitBuilder.setNeutralButton("星河", new RequestListener(this));
			exitBuilder.setNegativeButton("取消", new CancelTitleListener(this));

			return exitBuilder.create();

		default:
			break;
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Returning false shows no options menu; the menu key is handled in onKeyDown instead.
		logMessage("=======================onCreateOptionsMenu");

		return false;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		// Cancels the last stored fetcher on any dismiss reported to this listener. pendingRequest
		// is not cleared, so repeated dismisses cancel the same fetcher again.
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Row positions start at 0 but me starts at 1, so the first row sends 1.
		bundle.putInt("me", position + 1);
		// selectedMiid stays null until a cover flow item has been selected.
		bundle.putString("miid", selectedMiid);
		intent.putExtras(bundle);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an OriginalActivity already in the task and closes the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.setClass(this, OriginalActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemSelected(final AdapterView parent, final View view,
			final int position, final long id) {
		Log.i("position", "position======================" + position);
		selectedPosition = position;
		// Items in flowAdapter must be ArticleItem, or the cast throws.
		selectedMiid = ((ArticleItem) flowAdapter.getItem(position)).getMiid();
		// Each selection starts a new fetch with no progress dialog and does not store it in
		// pendingRequest. Its reply arrives as INTENT_GET_USERINFO and rebuilds the page list.
		HttpFetcher httpFetcher = new HttpFetcher();

		httpFetcher.addParam("mid", ApiConfig.channelId);

		httpFetcher.addParam("muid", ApiConfig.muid);

		httpFetcher.addParam("miid", selectedMiid);

		httpFetcher.addParam("version", ApiConfig.version);
		httpFetcher.addParam("ct", "500");

		httpFetcher.start(ApiConfig.singleIndexUrl, this,
				SingleActivity.INTENT_GET_USERINFO);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back and menu are consumed by returning true: back asks to exit instead of finishing,
		// and menu toggles the popup the same way menu id 25 does. Other keys go to the default
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onCreateDialog(SingleActivity.DLG_EXIT);
			showDialog(SingleActivity.DLG_EXIT);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAtLocation(this.rootView, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, popupHeight / 2);
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onNothingSelected(final AdapterView parent) {
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// No item ids are handled, so every item goes to the default handling.
		switch (item.getItemId()) {

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		// On return the background is reloaded and applied again, and any progress dialog still
		// showing is closed, such as the ones the ES and ACR branches of onResult leave up.
		SingleActivity.logMessage("onRestart");
		super.onRestart();

		IbiduApplication.loadBackground(this, 0);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
