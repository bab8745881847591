/*
 * Home screen that shows a gallery of pages, a suggestion list for the selected page, a shortcut
 * toolbar and a bottom popup menu grid. Choosing a gallery item stores its index in
 * selectedPosition and rebuilds the suggestion titles from the NavManager page at that index. Menu
 * ids come in through onSelect (from the grid) or onMenuAction. Each id either opens a screen
 * directly or shows a progress dialog and starts an HttpFetcher, whose bytes come back through
 * onResult under a request id. Dismissing a progress dialog reaches onDismiss, which cancels
 * whatever pendingRequest holds. At creation it shows an update dialog or, when there is no
 * update, a login prompt.
 */
package com.pelmedex.view;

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
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.ImageItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;
import com.pelmedex.space.SpaceView;

/**
 * Single-page home screen. The gallery selection drives the suggestion list, a bottom popup holds
 * the menu grid, and network results are sent to the next screen by their request id in onResult.
 */
public class SingleMainActivity extends Activity implements DialogInterface.OnDismissListener,
        AdapterView.OnItemSelectedListener, ResultCallback, OnSelectListener {

    /**
     * Dialog ids passed to onCreateDialog and showDialog. The exit dialog is reached from menu id
     * 7 and from the back key.
     */
    private static final int DIALOG_EXIT_FLAG = 0;
    private static final int DIALOG_NEW_VERSION = 1;
    /**
     * The update prompt shown when the update type is not 1.
     */
    private static final int DIALOG_UPDATE = 2;
    /**
     * Shown by checkLogin when the user id is null or "-1".
     */
    private static final int DIALOG_LOGIN = 3;
    private Gallery galleryView;
    private ArrayAdapter suggestionAdapter;
    private ListView suggestionList;
    private String[] suggestions;
    private ImageItemAdapter galleryAdapter;
    private TextView titleView;
    /**
     * Toolbar from the layout. Its own popupWindow is closed by exitApp before finish.
     */
    ShortCutView shortCutView;
    private TypedLoadTask loadTask;
    /**
     * The fetcher that onDismiss cancels. Ids 9 and 10 in onMenuAction use local fetchers that are
     * never stored here, so onDismiss cancels whichever request was stored last.
     */
    HttpFetcher pendingRequest;
    LinearLayout popMenuLayout;
    PopupWindow popupWindow;
    private MenuView menuView;
    /**
     * Ids handed to the popup grid. Each comes back through onSelect, and all eight have a case
     * there.
     */
    private int[] menuItemIds = { 2, 17, 15, 3, 5, 8, 6, 7 };
    /**
     * Starts at 1 to match galleryView.setSelection(1) in onCreate, so the first suggestions come
     * from page index 1.
     */
    private int selectedPosition = 1;
    /**
     * Created with this activity as dismiss listener, so closing it runs onDismiss.
     */
    Dialog progressDialog;
    /**
     * Set by onSelect before request 24 and read when its result arrives.
     */
    private int pendingTabId = 0;
    private View rootView;
    /**
     * Pixel height from a dimension resource, used for both the popup and its inner layout.
     */
    private int popMenuHeight;

    /**
     * Only onCreate calls this, and only when no new version is flagged.
     */
    final void checkLogin(){
        if (NavManager.getInstance().getUserInfo().getUserId() == null
                || NavManager.getInstance().getUserInfo().getUserId().equals("-1")){
            this.onCreateDialog(DIALOG_LOGIN);
            showDialog(DIALOG_LOGIN);
        }
    }

    /**
     * Copies the titles of the suggestions on the page at selectedPosition into the suggestions
     * field. When the page list is null or empty, the field keeps its previous value, which is
     * null on the first call.
     */
    private void loadSuggestions() {
        // recommend list
        ImageItem imageItem = null;
        if(NavManager.getInstance().getPages() != null && !NavManager.getInstance().getPages().isEmpty()){
            // The loop stops when the index equals selectedPosition. A position at or past the
            // list size leaves imageItem null, and the else branch runs.
            for (int i = 0; i < NavManager.getInstance().getPages().size(); i++) {
                if (selectedPosition == i) {
                    imageItem = (ImageItem) NavManager.getInstance().getPages().elementAt(i);
                    break;
                }
            }
            if (imageItem != null && imageItem.getSuggestions() != null) {
                // The array has one slot per suggestion, e.g. a page with 3 suggestions gives 3
                // titles. An empty suggestions array gives an empty list.
                suggestions = new String[imageItem.getSuggestions().length];
                if (suggestions != null && suggestions.length > 0) {
                    for (int i = 0; i < suggestions.length; i++) {
                        if (imageItem.getSuggestions() != null
                                && imageItem.getSuggestions().length > 0) {
                            suggestions[i] = imageItem.getSuggestions()[i].getTitle();
                        }
                    }
                }
            } else {
                // The list then shows one row with the literal text "null".
                suggestions = new String[] { "null" };
            }
        }
    }

    static final void logDebug(String msg) {
        Log.i("SingleMainActivity", ">>>>>"  + msg);
    }

    // Closes the shortcut popup, if open, and leaves the activity
    final void exitApp() {
        if (shortCutView != null && shortCutView.popupWindow != null
                && shortCutView.popupWindow.isShowing()) {
            shortCutView.popupWindow.dismiss();
        }
        finish();
    }

    /**
     * Whatever the id, the popup is closed at the end if it is showing. This also holds for ids 3,
     * 5, 6 and 8 when help info is already loaded, because their break leaves only the switch.
     */
    @Override
    public final void onSelect(int menuId) {
        switch (menuId) {
        case 2: {
            Intent intent = new Intent();
            intent.setClass(this, IssueListActivity.class);
            startActivity(intent);
        }
            break;
        case 3:
        case 5:
        case 6:
        case 8:
            // Ids 3, 5, 6 and 8 open the help screen at once when help info is already loaded.
            // Otherwise it is fetched first, with request id 24.
            if (NavManager.getInstance().getAboutInfo() != null) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("tab_id", String.valueOf(menuId));
                intent.putExtras(b);
                intent.setClass(this, HelpTabActivity.class);
                startActivity(intent);
                break;
            }
            progressDialog = DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle,
                    IbiduApplication.waitDialogMessage, this);
            progressDialog.show();
            // Stored in pendingRequest so that dismissing the progress dialog cancels the fetch
            // through onDismiss.
            pendingRequest = new HttpFetcher();
            pendingRequest.start(ApiConfig.helpAndAboutUrl, this, 24);
            // onResult request 24 reads this to choose the help tab to open.
            this.pendingTabId = menuId;
            break;
        case 7:
            onCreateDialog(DIALOG_EXIT_FLAG);
            showDialog(DIALOG_EXIT_FLAG);
            break;
        case 15:
            // Opens the recommend dialog with the text from a string resource.
            DialogUtils.recommend(getResources().getString(R.string.recommand), this);
            break;
        case 17: {
            Intent intent = new Intent();
            intent.setClass(this, SetActivity.class);
            startActivity(intent);
        }
            break;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Each request id selects a parser and a destination screen. A null or empty buffer is
     * ignored, and any open progress dialog stays up. Parse exceptions are only printed, and the
     * next screen opens anyway.
     */
    @Override
    public final void onResult(byte[] buffer, int requestId, Object tag) {
        // Only a non-empty buffer opens a screen. An unknown request id is ignored.
        if (buffer != null && buffer.length > 0) {
            Intent intent = new Intent();
            switch (requestId) {
            case 2:
                try {
                    DataParser.getInstance().parseMediaAndAreas(buffer);
                    // The tag id is saved once parsing succeeds. The media list is loaded only if
                    // parsing left the id map null.
                    Preferences.saveValue(this, Preferences.KEY_TAG_ID,
                            ApiConfig.tagId);
                    if (NavManager.getInstance().getIdMap() == null) {
                        IbiduApplication.dataManager.loadMediaList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These saves run even when parsing threw. The channel id is saved only when it is
                // non-null.
                Preferences.saveValue(this, Preferences.muidKey,
                        ApiConfig.muid);
                if (ApiConfig.channelId != null)
                    Preferences.saveString(this, Preferences.KEY_CHANNEL_ID, ApiConfig.channelId);
                intent.setClass(this, CompleteMainTabActivity.class);
                this.startActivity(intent);
                // Request 2 opens the tabbed main screen and finishes this one, so the dialog is
                // dismissed before finish.
                if (progressDialog != null)
                    progressDialog.dismiss();
                this.finish();
                break;
            case 21:
                try {
                    DataParser.getInstance().parseWeather(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent.setClass(this, WeatherActivity.class);
                this.startActivity(intent);
                if (progressDialog != null)
                    progressDialog.dismiss();
                break;
            case 24:
                try {
                    DataParser.getInstance().parseAbout(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle b = new Bundle();
                b.putString("tab_id", String.valueOf(this.pendingTabId));
                intent.putExtras(b);
                intent.setClass(this, HelpTabActivity.class);
                this.startActivity(intent);

                if (progressDialog != null)
                    progressDialog.dismiss();
                break;
            case 22:
                try {
                    DataParser.getInstance().parseNewsAndUser(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                b = new Bundle();
                // The tag is the Integer set in onMenuAction. 9 marks the history view, and 10
                // leaves the flag unset. Both cases send im as 0.
                if (tag != null) {
                    int menuId = (Integer) tag;
                    if (menuId == 9)
                        b.putBoolean("history_news", true);
                }
                b.putInt("im", 0);
                intent.putExtras(b);
                intent.setClass(this, SpaceView.class);
                this.startActivity(intent);

                if (progressDialog != null)
                    progressDialog.dismiss();
                break;
            case 20:
                try {
                    DataParser.getInstance().parseAcr(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                intent.setClass(this, YouHuiViewActivity.class);
                this.startActivity(intent);

                // Requests 20 and 23 do not dismiss the progress dialog here. onRestart closes it when
                // the user comes back.
                break;
            case 23:
                try {
                    DataParser.getInstance().parseEs(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                intent.setClass(this, OutNewsTabActivity.class);
                this.startActivity(intent);
                break;
            }
        }
    }


    /**
     * Menu ids differ from request ids. Id 21 is handled by request 20, id 22 by request 23, id 23
     * by request 21, and ids 9 and 10 by request 22.
     */
    public final void onMenuAction(int menuId) {
        // Ids 9 and 10 build the same request and differ only in fetcher.tag, which request 22 in
        // onResult reads. An unknown id does nothing.
        switch (menuId) {
        case 9: {
            progressDialog = DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle,
                    IbiduApplication.waitDialogMessage, this);
            progressDialog.show();
            HttpFetcher fetcher = new HttpFetcher();
            // The request carries muid, the channel id as mid, and im as "0".
            fetcher.addParam("muid", ApiConfig.muid);
            fetcher.addParam("mid", ApiConfig.channelId);
            fetcher.addParam("im", "0");
            fetcher.tag = 9;
            fetcher.start(ApiConfig.readerSpaceReadUrl,
                            this, 22);

        }

            break;
        case 10: {
            progressDialog = DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle,
                IbiduApplication.waitDialogMessage, this);
            progressDialog.show();
            HttpFetcher fetcher = new HttpFetcher();
            fetcher.addParam("muid", ApiConfig.muid);
            fetcher.addParam("mid", ApiConfig.channelId);
            fetcher.addParam("im", "0");
            fetcher.tag = 10;
            fetcher.start(ApiConfig.readerSpaceReadUrl,
                    this, 22);
        }
            break;
        case 21:
            // 优惠信息
            progressDialog = DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, this);
            progressDialog.show();
            pendingRequest = new HttpFetcher();
            pendingRequest.addParam("muid", ApiConfig.muid);
            // Ids 21 and 22 send the same parameters to different URLs, and their results come
            // back as requests 20 and 23.
            pendingRequest.addParam("ct", "400");
            pendingRequest.start(ApiConfig.activityReadUrl, this, 20);
            break;
        case 22:
            progressDialog = DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, this);
            progressDialog.show();
            pendingRequest = new HttpFetcher();
            pendingRequest.addParam("muid", ApiConfig.muid);
            pendingRequest.addParam("ct", "400");
            pendingRequest.start(ApiConfig.extraReadUrl, this, 23);
            break;
        case 23:
            // 本地天气
            progressDialog = DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, this);
            progressDialog.show();
            pendingRequest = new HttpFetcher();
            pendingRequest.addParam("muid", ApiConfig.muid);
            // The area parameter is the city code kept in Preferences.
            pendingRequest.addParam("aid", String.valueOf(Preferences.cityCode));
            pendingRequest.start(ApiConfig.weatherReadUrl, this, 21);
            break;
        // Settings opens directly, with no request or progress dialog.
        case 17:
            // 设置
            Intent intent = new Intent();
            intent.setClass(this, SetActivity.class);
            startActivity(intent);
            break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.single_main_page);
        // Runs before the list view is looked up, with selectedPosition still at 1. It fills the
        // suggestions field that is used further down.
        this.loadSuggestions();
        popMenuHeight = getResources().getDimensionPixelOffset(R.dimen.pop_menu_height);
        // The background is loaded into IbiduApplication and then applied to the root view.
        // onRestart repeats both steps.
        IbiduApplication.loadBackground(this,0);
        rootView = this.findViewById(R.id.root);
        rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
        this.titleView = (TextView) findViewById(R.id.news_title);
        this.titleView.setText(ApiConfig.title);
        this.galleryView = (Gallery) findViewById(R.id.myGallery);
        galleryAdapter = new ImageItemAdapter(this);
        galleryView.setAdapter(galleryAdapter);
        galleryView.setSelection(1);
        // One slot per page and every element null. The array and the gallery adapter are passed
        // to TypedLoadTask.
        String[] images = new String[NavManager.getInstance().getPageCount()];
        loadTask = new TypedLoadTask(this, galleryAdapter);
        loadTask.execute(images);
        galleryView.setSelection(1);
        galleryView.setOnItemClickListener(new SingleMainItemClickListener(this));
        galleryView.setOnItemSelectedListener(this);
        registerForContextMenu(galleryView);
        this.suggestionList = (ListView) findViewById(R.id.suggestion_list);
        // The adapter is created only for a non-empty array. Otherwise the list has no adapter
        // until onItemSelected sets one.
        if (suggestions != null && suggestions.length > 0) {
            suggestionAdapter = new ArrayAdapter(this,
                    R.layout.suggestion_item, suggestions);
        }
        this.suggestionList.setOnItemClickListener(new SingleMainListClickListener(this));
        if (suggestionAdapter != null)
            this.suggestionList.setAdapter(suggestionAdapter);
        this.shortCutView = (ShortCutView) this.findViewById(R.id.toolbar_layout);
        SingleMainClickAtListener itemActionListener = new SingleMainClickAtListener(this);
        View menuWindow = getLayoutInflater().inflate(R.layout.menu_window, null);
        // The popup is 10 px narrower than the screen, e.g. 480 becomes 470, and its inner layout
        // gets the same size.
        popupWindow = new PopupWindow(menuWindow, AppConfig.screenWidth - 10, popMenuHeight);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A focusable popup takes key input while it is showing. SingleMainTouchListener sees
        // touches first.
        popupWindow.setFocusable(true);
        popupWindow.setTouchInterceptor(new SingleMainTouchListener(this));
        popMenuLayout = (LinearLayout) menuWindow.findViewById(R.id.popwindow);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppConfig.screenWidth - 10, popMenuHeight);
        popMenuLayout.setLayoutParams(layoutParams);
        menuView = (MenuView) menuWindow.findViewById(R.id.gridview);
        // Grid taps come back to onSelect through this listener, while the toolbar uses
        // SingleMainClickAtListener.
        menuView.setListener(this);
        menuView.setItems(menuItemIds);
        shortCutView.setListener(itemActionListener);
        // Both flags are cleared after the dialog is chosen, so a later onCreate shows no update
        // dialog. The login check runs only on the branch with no update.
        if (NavManager.getInstance().getUserInfo().hasNewVersion()) {
            // Update type 1 gets the DIALOG_NEW_VERSION buttons, and every other type gets the
            // DIALOG_UPDATE buttons.
            if (NavManager.getInstance().getUserInfo().getUpdateType() == 1) {
                this.onCreateDialog(DIALOG_NEW_VERSION);
                showDialog(DIALOG_NEW_VERSION);
            } else {
                this.onCreateDialog(DIALOG_UPDATE);
                showDialog(DIALOG_UPDATE);
            }
            NavManager.getInstance().getUserInfo().setHasNewVersion(false);
            NavManager.getInstance().getUserInfo().setUpdateType(-1);
        } else {
            checkLogin();
        }
        // Cleared once creation finishes.
        AppConfig.launchFlag = 0;
    }

    /**
     * Builds the dialog for each of the four ids, and any other id returns null. The two update
     * dialogs share a title and differ only in message and button listeners. The exit dialog has
     * positive, neutral and negative buttons.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_NEW_VERSION:
        case DIALOG_UPDATE: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("升级信息");
            switch (id) {
            case DIALOG_NEW_VERSION:
                builder.setMessage("发现新版本,请下载更新?");
                builder.setPositiveButton("确定", new SingleMainOkRefreshListener(this));
                builder.setNegativeButton("取消", new SingleMainExitCancelListener(this));
                break;
            case DIALOG_UPDATE:
                builder.setMessage("发现新版本,是否下载更新?");
                builder.setPositiveButton("确定", new SingleMainConfirmListener(this));
                builder.setNegativeButton("取消", new SingleMainLogoutCancelListener(this));
                break;
            }
            dialog = builder.create();
        }
            break;
        case DIALOG_EXIT_FLAG: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("确认退出星河阅览?");
            builder.setIcon(R.drawable.icon);
            builder.setPositiveButton("确定",new SingleMainExitOkListener(this));
            builder.setNeutralButton("毕读", new SingleMainRequestListener(this));
            builder.setNegativeButton("取消",new SingleMainDefaultCancelListener(this));
            dialog = builder.create();
        }
            break;
        case DIALOG_LOGIN: {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("您还没有登录,是否现在登录?");
            builder.setPositiveButton("确定", new SingleMainLoginListener(this));
            builder.setNegativeButton("取消", new SingleMainCancelTitleListener(this));
            dialog = builder.create();
        }
            break;
        }
        return dialog;
    }

    /**
     * Shows or hides the bottom popup. Returning false keeps the system options menu from being
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        logDebug("=======================onCreateOptionsMenu");
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return false;
    }



    /**
     * Called for progress dialogs created with this activity as listener. It cancels the last
     * stored fetcher, even if that fetcher has already finished.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (pendingRequest != null)
            pendingRequest.cancel();
    }


    /**
     * Rebuilds the list adapter from suggestions on each selection. If the page list is empty, the
     * titles of the previous selection stay.
     */
    @Override
    public void onItemSelected(AdapterView parent, View v, int position,
            long id) {
        Log.i("position", "position======================" + position);
        selectedPosition = position;
        this.loadSuggestions();
        suggestionList.setAdapter(new ArrayAdapter(this,
                R.layout.suggestion_item, suggestions));
        
    }


    @Override
    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * The switch has only a default, so every item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The background is reloaded on each return to this screen. Dismissing a progress dialog that
     * is still showing also runs onDismiss, which cancels pendingRequest.
     */
    @Override
    protected void onRestart() {
        logDebug("onRestart");
        super.onRestart();
        
        IbiduApplication.loadBackground(this,0);
        rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
        
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * The menu key toggles the popup the same way onCreateOptionsMenu does. Back shows the exit
     * confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            return true;
        case KeyEvent.KEYCODE_BACK:
            onCreateDialog(DIALOG_EXIT_FLAG);
            showDialog(DIALOG_EXIT_FLAG);
            return true;
        }

        // Every other key is consumed too and is never passed to the superclass.
        return true;
    }
}
