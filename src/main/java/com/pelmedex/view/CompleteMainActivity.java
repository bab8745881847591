/*
 * Runs the home screen: a cover flow of media filled by a background load task, a three-tab middle
 * list, up to three ad images, a bottom menu and a popup menu. Both menus report picks to onSelect
 * by numeric id. Most picks show a progress dialog and start an HttpFetcher with a request id, and
 * onResult switches on that id to parse the reply through DataParser and open the matching screen.
 * Each progress dialog gets this activity as its dismiss listener, so closing it cancels the
 * request held in pendingRequest. Ad images are fetched one at a time: onCreate asks for the first
 * one, and each reply in onResult asks for the next.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.AdItem;
import com.pelmedex.model.AdSlot;
import com.pelmedex.model.AreaItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.space.SpaceView;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;

/**
 * 应用的主Activity
 */
public class CompleteMainActivity extends Activity implements
		DialogInterface.OnDismissListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener, ResultCallback, OnSelectListener {
	private static final String TAG = "CompleteMainActivity";

	/**
	 * Set by every constructor call, so it holds the most recently constructed instance.
	 */
	private static CompleteMainActivity instance;

	CoverFlowAdapter adapter;
	
	/**
	 * Middle tab number read by selectMiddleTab; values 1 to 3 pick a list, and any other value
	 * loads nothing.
	 */
	int currentTab;
	
	PopupWindow popupWindow;
	
	LinearLayout popLayout;

	private MenuView popMenu;
	
	private MenuView bottomMenu;
	
	private Bundle savedState = null;
	
	private MultiTypeLoadTask loadTask;

	/**
	 * 保留最后一个请求的引用, 当对话框消失的时候取消请求
	 */
	private HttpFetcher pendingRequest;

	// 加载中对话框的引用
	private Dialog progressDialog;

	public CompleteMainActivity() {
		instance = this;
	}

	private View rootView;

	/**
	 * When no instance exists yet, the constructor of the new object stores itself in instance,
	 * and that object is what gets returned.
	 */
	public static synchronized CompleteMainActivity getInstance() {
		if (instance == null) {
			new CompleteMainActivity();
		}

		return instance;
	}

	/**
	 * The three ad views, ad1 to ad3; index i shows the bitmap of adItems[i].
	 */
	private ImageView[] adImages;

	/**
	 * Ad slots from NavManager; this may be null, and a slot id of "-1" marks a slot with no ad to
	 * fetch.
	 */
	private AdSlot[] adItems;
	
	private static final void logStep(String msg) {
		Log.i(TAG, ">>>>>" + msg);
	}

	// 退出应用
	static void exit(CompleteMainActivity activity) {
		// The status is reset before finish so that it is already cleared when the activity
		// closes.
		ApiConfig.status = "0";
		activity.finish();
	}

	/**
	 * Ids the bottom MenuView hands back to onSelect; 25 toggles the popup menu instead of opening
	 * a screen.
	 */
	private int[] bottomMenuIds = { 24, 27, 26, 10, 25 };
	
	/**
	 * Ids for the popup MenuView, which are dispatched through the same onSelect switch as the
	 * bottom menu.
	 */
	private int[] popMenuIds= { 23, 22, 21, 5, 17, 8, 6, 15, 3, 7 };
	
	@Override
	protected void onRestart() {
		logStep("onRestart");

		super.onRestart();
		// A progress dialog left open when another screen was started is closed here, and then the
		// current middle tab is reloaded.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
		selectMiddleTab();
	}

	@Override
	public final void onSelect(int id) {
		switch (id) {

		// This sends the same request as openHistory; request id 22 makes onResult open SpaceView.
		case 10: {
			// 读者空间
			progressDialog = DialogUtils.createProgressDialog(
				this,
				IbiduApplication.waitDialogTitle,
				IbiduApplication.waitDialogMessage,
				CompleteMainActivity.this);
			progressDialog.show();
			HttpFetcher request = new HttpFetcher();
			request.addParam("muid", ApiConfig.muid);
			request.addParam("mid", String.valueOf(0));
			request.addParam("im", "1");
			request.start( ApiConfig.readerSpaceReadUrl, this, 22);

			break;
		}
		case 3:
		case 5:
		case 6:
		// The help tabs are opened straight away when the about info is already cached. If not,
		// help data is fetched with request id 24, and the chosen tab id is stored in pendingTabId
		// so that onResult can pass it to HelpTabActivity.
		case 8: {
			Intent intent = null;

			if (NavManager.getInstance().getAboutInfo() != null) {
				intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("tab_id",String.valueOf(id));
				intent.putExtras(bundle);
				intent.setClass(CompleteMainActivity.this,
						HelpTabActivity.class);
				startActivity(intent);

			} else {
				progressDialog = DialogUtils.createProgressDialog(
					this,
					IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage,
					CompleteMainActivity.this);
				progressDialog.show();

				HttpFetcher request = new HttpFetcher();
				this.pendingRequest = request;
				request.start(ApiConfig.helpAndAboutUrl, this, 24);
				pendingTabId = id;
			}
			break;
		}
		case 15: {
			// 推荐
			DialogUtils.recommend(getResources().getString(R.string.recommand),
					CompleteMainActivity.this);
			break;
		}
		case 7: {
			// 退出
			onCreateDialog(0);
			// The dialog returned by the direct onCreateDialog call is dropped; showDialog gets
			// its own dialog for id 0 through the activity's dialog management.
			showDialog(0);
			break;
		}
		case 17: {
			// 系统设置
			Intent intent = new Intent();
			intent.setClass(CompleteMainActivity.this, SetActivity.class);
			startActivity(intent);
			break;
		}
		case 21: {
			progressDialog = DialogUtils.createProgressDialog(
				this,
				IbiduApplication.waitDialogTitle,
				IbiduApplication.waitDialogMessage,
				CompleteMainActivity.this);
			progressDialog.show();

			HttpFetcher request = new HttpFetcher();
			request.addParam("muid", ApiConfig.muid);
			request.addParam("ct", "400");
			this.pendingRequest = request;
			request.start(ApiConfig.activityReadUrl, this, 20);
			break;
		}
		case 22: {
			progressDialog = DialogUtils.createProgressDialog(
				this,
				IbiduApplication.waitDialogTitle,
				IbiduApplication.waitDialogMessage,
				CompleteMainActivity.this);
			progressDialog.show();
			HttpFetcher request = new HttpFetcher();
			request.addParam("muid", ApiConfig.muid);
			request.addParam("ct", "400");
			this.pendingRequest = request;
			request.start(ApiConfig.extraReadUrl, this, 23);
			break;
		}

		case 23: {
			progressDialog = DialogUtils.createProgressDialog(
				this,
				IbiduApplication.waitDialogTitle,
				IbiduApplication.waitDialogMessage,
				CompleteMainActivity.this);
			progressDialog.show();

			HttpFetcher request = new HttpFetcher();
			request.addParam("muid", ApiConfig.muid);
			// The weather request is keyed by the city id stored in Preferences.
			request.addParam("aid", String.valueOf(Preferences.cityId));
			this.pendingRequest = request;
			request.start(ApiConfig.weatherReadUrl, this, 21);
			break;
		}
		case 25: {
			// 更多
			if (this.popupWindow.isShowing()) {
				this.popupWindow.dismiss();
			} else {
				// The popup is anchored at the bottom centre and lifted by half its own height.
				popupWindow.showAtLocation(rootView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
						0, 
						popHeight / 2);
			}
			break;
		}
		case 26: {
			// 查找
			Intent intent = new Intent();
			intent.setClass(CompleteMainActivity.this, SearchCataActivity.class);
			startActivity(intent);
			break;
		}
		case 27: {
			// 排行
			Intent intent = new Intent();
			intent.setClass(CompleteMainActivity.this, SortTabActivity.class);
			startActivity(intent);
			break;
		}
		}
		
		// Any pick other than 25 closes the popup if it is showing, so choosing an item from it
		// dismisses it, while 25 keeps its own toggle.
		if (id != 25 && this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		}
	}
	
	@Override
	public final void onResult(byte[] data, int id, Object param) {
		// A null or empty reply returns before any branch runs, so its progress dialog stays open
		// until it is dismissed or onRestart closes it.
		if ((data == null) || (data.length <= 0)) {
			return;
		}

		// The id is the one passed to start: 2 login, 20 activities, 21 weather, 22 reader space,
		// 23 extra news, 24 help, 72 ad image, 73 ad detail.
		switch (id) {
		case 2: {
			try {
				// Parse errors are only logged. The muid is still saved and the tab screen
				// still opens.
				DataParser.getInstance().parseMediaAndAreas(data);
				Preferences.save(this, Preferences.userIdKey, ApiConfig.userId);
				// The media list is loaded only when parsing left NavManager without an id map.
				if (NavManager.getInstance().getIdMap() == null) {
					IbiduApplication.dataManager.loadMediaList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Preferences.save(this, Preferences.muidKey, ApiConfig.muid);

			Intent intent = new Intent();
			intent.setClass(CompleteMainActivity.this,
					CompleteMainTabActivity.class);
			startActivity(intent);
			break;
		}

		// Ad images load one at a time, in slot order. Each reply fills its own slot, then the next
		// slot after it still without a bitmap is requested (slots with id "-1" are skipped). A slot
		// whose reply brings no bitmap stays empty and is not asked for again.
		case 72: {
			try {
				DataParser.getInstance().parseAdImage(data);
			} catch(Exception e){
				e.printStackTrace();
			}
			
			// Each ad-image reply also makes the tab activity select its default tab.
			CompleteMainTabActivity.getInstance().selectDefaultTab();
			
			// param holds the replied ad id. If parsing failed or the map has no entry for it,
			// item is null and the slot keeps no bitmap.
			AdItem item = (AdItem)NavManager.getInstance().getAds().get(param.toString());
			
			logStep(param.toString());
			
			if (adItems != null && adItems.length > 0) {
				// If no slot matches param, replied stays -1 and the scan below starts at slot 0.
				// Example: slots "a", "-1", "b" and a reply for "a" fill slot 0, skip slot 1, then
				// request "b"; the reply for "b" starts the scan at 3, finds nothing, and the
				// chain ends.
				int replied = -1;
				for (int i = 0; i < adItems.length; i++) {
					if (adItems[i].getId().equals((String)param)) {
						replied = i;
						if (item != null) {
							adItems[i].setBitmap(item.getBitmap());
							adImages[i].setImageBitmap(item.getBitmap());
						}
						break;
					}
				}
			
				for (int i = replied + 1; i < adItems.length; i++) {
					if (adItems[i].getBitmap() == null && !adItems[i].getId().equals("-1")) {
						HttpFetcher request = new HttpFetcher();
						
						request.addParam("muid", ApiConfig.muid);
						request.addParam("adid", adItems[i].getId());
						request.addParam("pt", String.valueOf(1));
						// The ad id goes both into the adid parameter and into the tag; case 72
						// reads the replied ad id from param.
						request.tag = adItems[i].getId();
						request.addParam("ct", "400");
						
						request.start(ApiConfig.adClickUrl , this, 72);
						break;
					}
				}
			}
			break;
		}

		case 24: {
			// 帮助中心
			try {
				DataParser.getInstance().parseAbout(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// pendingTabId was set by onSelect when this help request was started.
			bundle.putString("tab_id",String.valueOf(pendingTabId));
			intent.putExtras(bundle);
			intent.setClass(CompleteMainActivity.this,
					HelpTabActivity.class);
			startActivity(intent);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}

		case 22: {
			try {
				DataParser.getInstance().parseNewsAndUser(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 填充媒体模板
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("im", 1);
			// history_media is added only when param is the Integer 9; a non-null param of another
			// type would fail this cast.
			if ((param != null) && ((Integer) param).intValue() == 9) {
				bundle.putBoolean("history_media", true);
			}
			intent.putExtras(bundle);
			intent.setClass(CompleteMainActivity.this, SpaceView.class);
			startActivity(intent);

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}

		case 20: {
			try {
				DataParser.getInstance().parseAcr(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent intent = new Intent();
			intent.setClass(CompleteMainActivity.this,
					YouHuiViewActivity.class);
			startActivity(intent);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
			
		}

		case 23: {
			try {
				DataParser.getInstance().parseEs(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setClass(CompleteMainActivity.this,
					OutNewsTabActivity.class);
			startActivity(intent);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		case 73: {
			
			try {
				// Ad detail is parsed into the shared model before AdvertiseViewAcitvity is opened
				// to show it.
				DataParser.getInstance().parseAds(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setClass(CompleteMainActivity.this,
					AdvertiseViewAcitvity.class);
			startActivity(intent);
			break;
		}
		
		//天气列表
		case 21: {
			
			try {
				DataParser.getInstance().parseWeather(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.setClass(CompleteMainActivity.this,
					WeatherActivity .class );
					startActivity(intent);
						if (progressDialog != null) {
								progressDialog.dismiss();
							}
						break;
				}
		}
	}

	/**
	 * Pixel height from the pop_menu_height dimension. It sizes the popup window and its layout,
	 * and half of it is the popup's lift from the bottom edge.
	 */
	private int popHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);// 调用父类方法
		setContentView(R.layout.complete_main_page);

		this.rootView = findViewById(R.id.root);
		
		popHeight = getResources().getDimensionPixelOffset(R.dimen.pop_menu_height);

		// 初始化Coverflow
		CoverFlow coverFlow = (CoverFlow) findViewById(R.id.gallery_flow);

		adapter = new CoverFlowAdapter(this, 2);

		String[] ids = null;

		// The load task gets the ids of the primary-row area whose type is -1, as chosen by the
		// existing loop.
		AreaItem[] subAreas = NavManager.getInstance().getPrimaryRows();

		// There is no break, so the last area of type -1 wins. If none exists, ids stays null.
		for (int i = 0; i < subAreas.length; i++) {
			if (subAreas[i].getAreaType() == -1) {
				ids = subAreas[i].getIds();
			}
		}

		loadTask = new MultiTypeLoadTask(this, adapter, 2);
		// ids may still be null here when no area of type -1 exists.
		loadTask.execute(ids);

		coverFlow.setAdapter(adapter);

		// The cover flow starts on the item at position 3.
		coverFlow.setSelection(3);

		coverFlow.setOnItemClickListener(new OriginalVersionClickListener(this));

		coverFlow.setOnItemSelectedListener(this);

		registerForContextMenu(coverFlow);

		this.middleTabView = (CompleteMiddleTabView) this.findViewById(R.id.middle_tab_content);
		this.recommendText = (TextView) this.findViewById(R.id.recommend_text);
		this.historyText = (TextView) this.findViewById(R.id.history_text);
		this.collectText = (TextView) this.findViewById(R.id.collect_text);

		// The first tab starts highlighted in black, and currentTab 1 with loadItems(1) keep the
		// model in step with that highlight.
		recommendText.setTextColor(Color.BLACK);

		this.currentTab = 1;

		this.middleTabView.loadItems(1);

		recommendText.setOnClickListener(new FirstTabClickListener(this));
		historyText.setOnClickListener(new HistoryTabClickListener(this));
		collectText.setOnClickListener(new CollectTabClickListener(this));

		this.adImages = new ImageView[3];

		this.adImages[0] = (ImageView) this.findViewById(R.id.ad1);
		this.adImages[1] = (ImageView) this.findViewById(R.id.ad2);
		this.adImages[2] = (ImageView) this.findViewById(R.id.ad3);

		for (int i = 0 ; i < this.adImages.length ; i ++ ) {
			this.adImages[i].setOnClickListener(this);
		}

		this.adItems = NavManager.getInstance().getAdSlots();
		Log.i(TAG, String.valueOf(adItems));

		// The break stops after the first slot that is not "-1" and has no bitmap, so only one ad
		// request is in flight; case 72 in onResult requests the rest in order.
		if (adItems != null && adItems.length > 0) {
			for (int i = 0; i < adItems.length; i++) {
				if (!adItems[i].getId().equals("-1")) {
					if (adItems[i].getBitmap() == null && !adItems[i].getId().equals("-1")) {
						HttpFetcher request = new HttpFetcher();
						
						request.addParam("muid", ApiConfig.muid);
						request.addParam("adid", adItems[i].getId());
						request.addParam("pt", String.valueOf(1));
						request.tag = adItems[i].getId();
						request.addParam("ct", "400");
						
						request.start(ApiConfig.adClickUrl , this, 72);
						break;
					}
				}
			}
		}

		//设置菜单
		View popupLayout = getLayoutInflater().inflate(R.layout.menu_window,null);
		
		// The popup spans the screen width less 10 pixels and is popHeight tall, and its inner
		// layout gets the same size below.
		this.popupWindow = new PopupWindow(popupLayout, AppConfig.screenWidth - 10, popHeight);

		this.popupWindow.setOutsideTouchable(false);
		
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		
		this.popupWindow.setFocusable(true);
		
		this.popupWindow.setTouchInterceptor(new CompleteMainPopupTouchListener(this));
		
		this.popLayout = (LinearLayout) popupLayout.findViewById(R.id.popwindow);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppConfig.screenWidth - 10, popHeight);

		popLayout.setLayoutParams(layoutParams);

		// The popup and the bottom bar both use the id gridview, but each is looked up in its own
		// view tree: first the inflated popup, then the activity layout.
		this.popMenu = (MenuView) popupLayout.findViewById(R.id.gridview);
		
		popMenu.setListener(this);
		
		popMenu.setItems(this.popMenuIds);
		
		bottomMenu = (MenuView) this.findViewById(R.id.gridview);
		
		bottomMenu.setListener(this);
		
		bottomMenu.setItems(this.bottomMenuIds);
		
		// In login mode 1, a missing user id or "-1" triggers the prompt to log in.
		if (AppConfig.loginMode == 1 && (NavManager.getInstance().getUserInfo().getUserId() == null || NavManager.getInstance().getUserInfo().getUserId().equals("-1"))) {
			onCreateDialog(3);
			showDialog(3);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id) {
		case 3 : 
			AlertDialog.Builder loginBuilder = new AlertDialog.Builder(this);
			loginBuilder.setTitle("提示");
			loginBuilder.setMessage("您还没有登录,是否现在登录?");
			loginBuilder.setPositiveButton("确定", new LoginClickListener(this));
			loginBuilder.setNegativeButton("取消", new LoginCancelClickListener(this));
			dialog = loginBuilder.create();
			break;
		case 0 : 
			AlertDialog.Builder exitBuilder = new AlertDialog.Builder(this);
			exitBuilder.setTitle("确认退出联讯读报?");
			exitBuilder.setIcon(R.drawable.icon);
			exitBuilder.setPositiveButton("确定", new ConfirmClickListener(this));
			exitBuilder.setNegativeButton("取消", new CancelClickListener(this));
			dialog = exitBuilder.create();
			break;
		}
		
		return dialog;
	}

	private int selectedItem = 1;
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onCreateDialog(0);
			showDialog(0);
			break;
		case KeyEvent.KEYCODE_MENU:
			if (this.popupWindow.isShowing()) {
				this.popupWindow.dismiss();
			} else {
				this.popupWindow.showAtLocation(rootView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 
						0, popHeight / 2);
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		logStep("=======================onCreateOptionsMenu");
		if (this.popupWindow.isShowing()) {
			this.popupWindow.dismiss();
		} else {
			this.popupWindow.showAtLocation(rootView,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 
					0, 0);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		selectedItem = position;
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}

	private int pendingTabId = 0;
	
	/**
	 * Sends the reader-space request with im set to 1; the reply, under request id 22, opens
	 * SpaceView.
	 */
	public final void openHistory() {
		progressDialog = DialogUtils.createProgressDialog(
			this,
			IbiduApplication.waitDialogTitle,
			IbiduApplication.waitDialogMessage,
			this);
		progressDialog.show();
		
		HttpFetcher request = new HttpFetcher();
		request.addParam("muid", ApiConfig.muid);
		request.addParam("mid", String.valueOf(0));
		request.addParam("im", "1");
		request.start(ApiConfig.readerSpaceReadUrl, this, 22);
	}
	
	CompleteMiddleTabView middleTabView;
	
	
	TextView recommendText;
	
	TextView historyText;
	
	TextView collectText;
	
	public final void selectMiddleTab() {
		// Tab numbers map straight onto loadItems, so a tab's list is rebuilt each time this runs.
		switch (this.currentTab) {
		
		case 1:
			//显示推荐媒体
			this.middleTabView.loadItems(1);
			break;
		case 2:
			this.middleTabView.loadItems(2);
			break;
		case 3:
			this.middleTabView.loadItems(3);
			break;
		default:
			break;
		
		}
	}

	/**
	 * Slots without an ad, or whose ad has a null id or no entry in the ad map, are skipped.
	 */
	@Override
	public void onClick(View v) {
		for (int i = 0 ; i < this.adImages.length ; i++ ) {
			if (v == adImages[i]) {
				if (this.adItems == null || i >= this.adItems.length || this.adItems[i].getId() == null) {
					continue;
				} else {
					
					AdItem item = (AdItem)NavManager.getInstance().getAds().get(this.adItems[i].getId());
					
					if (item == null) {
						continue;
					} 
					
					// Type 2 ads open the ad screen directly, with the ad id as an extra.
					if (item != null && item.getType() == 2) {
						Intent intent = new Intent();
						intent.putExtra("adid", this.adItems[i].getId());
						intent.setClass(CompleteMainActivity.this, AdvertiseViewAcitvity.class);
						startActivity(intent);
					} else {
						// With link mode 1, action type 1 opens the URL, 3 dials the target and 4
						// sends an SMS with the extra text; any other action type does nothing.
						// The break after the switch leaves the loop without fetching ad detail.
						if (item != null && item.getLinkMode() == 1) {
							switch (item.getActionType()) {
							
							case 1:
								DialogUtils.openLink(
									item.getUrl(),
									CompleteMainActivity.this);
								break;
							case 3:
								DialogUtils.dial(CompleteMainActivity.this, item.getTarget());
								break;
							case 4:
								DialogUtils.sendSms(
									item.getTarget(),
									item.getExtra());
								break;
							}
							
							break;
						}
						// Other ads fetch their detail with pt 2 under request id 73, and onResult
						// then opens the ad screen.
						progressDialog = DialogUtils.createProgressDialog(
							this,
								IbiduApplication.waitDialogTitle,
								IbiduApplication.waitDialogMessage,
							CompleteMainActivity.this);
						progressDialog.show();
						
						HttpFetcher request = new HttpFetcher();
						request.addParam("muid",ApiConfig.muid);
						request.addParam("adid",this.adItems[i].getId());
						request.addParam("pt",String.valueOf(2));
						request.addParam("ct",String.valueOf(400));
						this.pendingRequest = request;
						
						request.start(ApiConfig.adClickUrl, this, 73);
						break;
					}
					// Only one image can match v, so the loop stops once the matching slot has
					// been handled.
					break;
				}
			}
		}
	}
}
