/*
 * An Android list screen that shows the news items of one column and opens a tapped item either
 * straight in the article view or, for a paid item, through a login dialog or an SMS subscription
 * dialog. onCreate sends the column request (action 3), and every reply to the requests started
 * here comes back through onResult. onResult switches on the action number, parses the bytes with
 * DataParser, then updates views or starts the next request in a chain: login 56; account 22 then
 * 59 or 65; SMS content 71 then recharge result 52; ad image 72 and ad click 73. The fields items,
 * selectedIndex, placeIds, moneyLabels and the dialog views are shared by onItemClick, onClick and
 * onResult. The list adapter is set only when the column reply arrives, so taps always read items
 * built from that reply.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.AdItem;
import com.pelmedex.model.LoginState;
import com.pelmedex.model.NewsItem;
import com.pelmedex.model.RechargeResult;
import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;
import com.pelmedex.space.SpaceView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class SimpleReadList extends Activity 
	implements DialogInterface.OnDismissListener, View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback, OnSelectListener {
	
	/**
	 * Set by the constructor, so it holds the most recently constructed instance.
	 */
	private static SimpleReadList instance;
	
	private MenuView menuView;
	private View rootView;
	private ListView listView = null;
	
    /**
     * Holds one HashMap per row, built by buildItems, with the keys title, nid, type, in,
     * fee_point and adids. A row position indexes straight into this list.
     */
    List items = null;
    
    /**
     * Read from the login dialog when its login button is clicked, and sent as the pe and pass
     * parameters.
     */
    private String phone = null;
    private String password = null;
	
	/**
	 * Each progress dialog is created with this activity as its dismiss listener, so dismissing it
	 * ends up in onDismiss, which cancels request.
	 */
	Dialog progressDialog;
	
	private View loginView = null;
	
	AlertDialog loginDialog = null;
	
	private EditText phoneEdit;	
	private EditText passwordEdit;
	
	private View rechargeView = null;
	
	AlertDialog rechargeDialog = null;
	
	private Spinner placeSpinner;
	private Spinner moneySpinner;
	
	private ArrayAdapter placeAdapter;
	private ArrayAdapter moneyAdapter;
	
	/**
	 * Used by the subscribe click: placeIndex picks an entry of AppConfig.adIdList and moneyIndex
	 * picks an entry of placeIds. Both start at 0.
	 */
	int placeIndex;
	int moneyIndex;
	
	/**
	 * Backs the money spinner. It stays empty until a column reply carries a non-empty price
	 * table.
	 */
	private String[] moneyLabels = {};
	private Hashtable priceTable;
	private String[] placeIds = {};
	
	private ViewFlipper adFlipper;
	private TextView adNoticeView;
	
	boolean checkPending = true;
	
    int mode = 3;
    
    /**
     * The last fetcher started for login or for a recharge-result check. onDismiss cancels it.
     */
    com.pelmedex.net.HttpFetcher request;
    
    /**
     * Menu entry ids handed to the MenuView. onSelect acts on each of them: 16, 15, 2, 17 and 28.
     */
    private int[] menuIds = {
            16, 15, 2, 17, 28
    };
    
	/**
	 * Shows the ads fetched after the column reply, and any ad reply that arrives while the
	 * subscription dialog is not showing.
	 */
	ViewFlipper topFlipper = null;
	
	/**
	 * Entries equal to "-1" are skipped when ads are requested after the column reply. With this
	 * initial content, no ad request is sent.
	 */
	public static String[] adIds = {
        "-1"
    };
	
    /**
     * Stays -1 until the first row tap. A later ad-click reply (action 73) uses it to mark that
     * row's fee_point as "0".
     */
    int selectedIndex = -1;
    
	public SimpleReadList() {
		instance = this;
	}
	
    /**
     * Returns the instance the constructor recorded. It constructs one only when none exists yet.
     */
    public static synchronized SimpleReadList getInstance() {        
        if (instance == null) {
        	instance = new SimpleReadList();
        }
        return instance;
    }
	
	Handler handler = new SimpleReadHandler(this);
	
    /**
     * Shows an alert with a single button. SimpleReadListDismissListener handles the button.
     */
    private void showAlert(String title, String message, String button) {
        new AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button,
                new SimpleReadListDismissListener(this))
            .create().show();
    }
    
	/**
	 * Category keys are the strings "1" to "n", where n is the page news size. For example, a
	 * size of 3 looks up "1", "2" and "3". Missing or empty groups add nothing, and each news item
	 * becomes one map in list order.
	 */
	private static List buildItems() {
    	List items = new ArrayList();
    	// The upper bound is size + 1, so the loop runs over the keys 1 to size inclusive.
    	for (int i = 1; i < (NavManager.getInstance().getPageNews().size() + 1); i++) {
    		NewsItem[] v = (NewsItem[]) NavManager.getInstance().getPageNews().get(String.valueOf(i));
    		if (v != null && v.length > 0) {
    			for (int m = 0; m < v.length; m++) {
    				HashMap map =  new HashMap();
    			 	map.put("title", v[m].getTitle());
    		        map.put("nid", v[m].getNid());
    		        map.put("type", v[m].getType());
    		        map.put("in", v[m].getIn());
    		        // fee_point is stored as a String because onItemClick reads it back with
    		        // Integer.parseInt. The "in" value is stored as returned and is later cast to
    		        // Integer.
    		        map.put("fee_point", String.valueOf(v[m].getFeePoint()));
    		        map.put("adids", v[m].getAdIds());
    		        items.add(map);
    			}
    		}
    	}
    	return items;
    }
	
	@Override
    public final void onSelect(int id) {
        switch (id) {
        case 16:
        	Intent channel = new Intent();
		    channel.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    channel.setClass(this, OriginalActivity.class);
		    startActivity(channel);
        	break;
        case 2:
        	Intent issue = new Intent();
	        issue.setClass(this, IssueListActivity.class);
	        startActivity(issue);
        	break;
        case 17:
        	Intent setting = new Intent();
		    setting.setClass(this, SetActivity.class);
		    startActivity(setting);
        	break;
        case 15:
        	String info = this.getResources().getString(R.string.recommand);
        	DialogUtils.share(info, this);
        	break;
        case 28:
        	// Passes a made-up back key-down straight to Activity's own handling, skipping this
        	// class's onKeyDown override.
        	super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            break;
       default:
    	   break;
        }
    }
	
	@Override
	public final void onResult(byte[] array, int action, Object tag) {
		
		if (array == null || array.length <= 0) return;
		
		switch (action) {
	    case 56: // login
	    	try {
				DataParser.getInstance().parseUserStatus(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	// The muid is saved after both the login and the recharge-result replies.
	    	Preferences.saveValue(this, Preferences.muidKey, ApiConfig.muid);
		    
	    	// A status of 0 shows the server's message in a plain alert. Any other status shows
	    	// the success dialog, whose button goes to SimpleReadDismissListener.
	    	if (LoginState.getInstance().getStatus() == 0) {
		    	showAlert("", LoginState.getInstance().getMessage(), "确定");
	    	}
	    	else {
	    		new AlertDialog.Builder(this)
		        .setTitle("登录检测")
		        .setMessage("登陆成功!")
		        .setPositiveButton("确定",
		            new SimpleReadDismissListener(this))
		        .create().show();
	    	}

		    // Dismissing also runs onDismiss, which cancels request. By this point the login
		    // request has already answered.
		    if (progressDialog != null) {
		    	progressDialog.dismiss();
		    }
	    	break;
	    case 71: // sms recharge content
	    	try {
				DataParser.getInstance().parseSc(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    	SmsRechargeInfo info = NavManager.getInstance().getSmsRechargeInfo();
			
	    	// When the parsed SMS info has a number, the user confirms or cancels the SMS step.
	    	// Without a number, the code skips straight to checking the recharge result behind a
	    	// new progress dialog.
	    	if (info != null && info.getNumber() != null) {
	    		new AlertDialog.Builder(this)
		        .setTitle("短信充值")
		        .setMessage(info.getMessage())
		        .setPositiveButton("确定",
		            new SimpleReadRechargeAllListener(this))
		        .setNegativeButton("取消",
	            new SimpleReadListDismissListener(this))
	            .create().show();
	    	} else {
	    		progressDialog = com.pelmedex.parser.DialogUtils.createProgressDialog(this, "充值检测" , "正在检测结果,请稍候...",this);
	    	    progressDialog.show();
	    	    
	    	    submitRecharge();
	    	}
			
		    break;
	    case 52: // recharge result
	    	try {
				DataParser.getInstance().parseStr(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	Preferences.saveValue(this, Preferences.muidKey, ApiConfig.muid);
	    	
	    	RechargeResult provider = NavManager.getInstance().getRechargeResult();
	    	
			// A success shows the server message and closes the progress dialog. Otherwise
			// checkPending is set and a SimpleReadListTimer is started, leaving the progress
			// dialog open.
			if (provider.isSuccess()) {
				showAlert("充值结果", provider.getMessage(), "确定");
				if (progressDialog != null) progressDialog.dismiss();
			} else {
				checkPending = true;
				new SimpleReadListTimer(this).start();
			}
	    	break;
	    case 22: // account url, tag tells which follow-up request to send
	    	try {
				DataParser.getInstance().parseNewsAndUser(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	// The tag records which button started the account request. "2" (register) goes on to
	    	// the phone URL with action 59, and "1" (forgot password) goes on to the restore URL
	    	// with action 65. Any other tag sends no follow-up.
	    	if (tag.equals(String.valueOf(2))) {
	    		com.pelmedex.net.HttpFetcher fech = new com.pelmedex.net.HttpFetcher();
	    	    fech.addParam("muid", ApiConfig.muid);
	    	    fech.start(ApiConfig.getPhoneUrl, this, 59);
	    	} else if (tag.equals(String.valueOf(1))) {
	    		com.pelmedex.net.HttpFetcher fech = new com.pelmedex.net.HttpFetcher();
	    	    fech.addParam("muid", ApiConfig.muid);
	    	    fech.start(ApiConfig.restorePasswordUrl, this, 65);
	    	}
	    	break;
	    case 65: // restore password
	    	try {
				DataParser.getInstance().parseMtstr(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (progressDialog != null) {
		    	progressDialog.dismiss();
		    }
			
	    	// Position 1 is pushed before SpaceView starts. Replies 59 and 65 both do this.
	    	NavManager.getInstance().pushPosition(1);
	    	Intent restore = new Intent();
		    restore.setClass(this, SpaceView.class);
		    startActivity(restore);
		    
		    break;
	    case 59: // phone info
	    	try {
				DataParser.getInstance().parseWapUrl(array);
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		    
		    if (progressDialog != null) {
		    	progressDialog.dismiss();
		    }
		    
	    	NavManager.getInstance().pushPosition(1);
	    	Intent inside = new Intent();
		    inside.setClass(this, SpaceView.class);
		    startActivity(inside);
	    	break;
	    case 72: // advertisement
	    	try {
				DataParser.getInstance().parseAdImage(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    	// The tag is the ad id that was set on the request, so it finds the AdItem this reply
	    	// parsed.
	    	AdItem extra = (AdItem) NavManager.getInstance().getAds().get(tag.toString());
	    	
	    	// While the subscription dialog is showing, the ad goes into that dialog's flipper and
	    	// the ad notice is shown. Otherwise it goes into the top flipper. A type of 0 becomes
	    	// a TextView, and any other type becomes a FIT_XY ImageView. Either view carries its
	    	// AdItem as the tag.
	    	if (rechargeDialog != null && rechargeDialog.isShowing()) {
	    		if (extra != null && adFlipper != null) {
	    			if (extra.getType() != 0) {
	    				ImageView image = new ImageView(this);
	    				image.setImageBitmap(extra.getBitmap());
					    image.setTag(extra);
					    image.setScaleType(ScaleType.FIT_XY);
					    adFlipper.addView(image);
	    			}
	    			else {
	    				TextView text = new TextView(this);
	    				text.setTag(extra);
	    				text.setText(extra.getText());
	    				adFlipper.addView(text);
	    			}
	    			
	    			adNoticeView.setVisibility(View.VISIBLE);
		    		adFlipper.setVisibility(View.VISIBLE);
	    		}
	    	}
	    	else {
	    		if (extra != null && topFlipper != null) {
	    			if (extra.getType() != 0) {
	    				ImageView image = new ImageView(this);
	    				image.setImageBitmap(extra.getBitmap());
					    image.setTag(extra);
					    image.setScaleType(ScaleType.FIT_XY);
					    topFlipper.addView(image);
	    			}
	    			else {
	    				TextView text = new TextView(this);
	    				text.setTag(extra);
	    				text.setText(extra.getText());
	    				topFlipper.addView(text);
	    			}
	    			
	    			topFlipper.setVisibility(View.VISIBLE);
	    		}
	    	}
	    	
	    	break;
	      case 73: // advertisement click
	    	try {
				DataParser.getInstance().parseAds(array);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	
	    	// After an ad click, the ad screen opens and the subscription dialog closes.
	    	// NavManager is enabled, which lets later taps on paid rows skip the dialogs in
	    	// onItemClick. The row last tapped gets fee_point "0".
	    	Intent advertise = new Intent();
	        advertise.setClass(this, com.pelmedex.view.AdvertiseViewAcitvity.class);
		    startActivity(advertise);
		    if (rechargeDialog != null && rechargeDialog.isShowing()) {
		    	rechargeDialog.dismiss();
		    }
		    NavManager.getInstance().setEnabled(true);
		    if (selectedIndex != -1) {
		    	HashMap map = (HashMap) items.get(selectedIndex);
		    	map.put("fee_point", "0");
		    }
	    	break;
	      case 3: // column tree
	    	  try {
	  			DataParser.getInstance().parseSimpleReadPages(array);
	  		  } catch (Exception e) {
	  			e.printStackTrace();
	  	       }
	    	  
	    	  // Each column reply rebuilds items and sets a new adapter. The top flipper is then
	    	  // cleared so that ads from an earlier reply do not stack up.
	    	  items = buildItems();
	    	  
	    	  ListAdapter adapter = new SimpleReadListAdapter(this, this);
	    	  
	          listView.setAdapter(adapter);
	          listView.setOnItemClickListener(this);
	    		  
	  		if (topFlipper != null) {
	  			topFlipper.removeAllViews();
	  			topFlipper.setVisibility(View.GONE);
	  		}
	  		
	  		if (adIds != null && adIds.length > 0) {
	  			for (int i = 0; i < adIds.length; i++) {
	  				if (!adIds[i].equals("-1")) {
			    		com.pelmedex.net.HttpFetcher fech = new com.pelmedex.net.HttpFetcher();
					    fech.addParam("muid", ApiConfig.muid);
					    fech.addParam("adid", adIds[i]);
					    fech.addParam("pt", String.valueOf(1));
					    fech.addParam("ct", "400");
					    // The ad id is used as the request tag so the action 72 reply can look up
					    // its AdItem in the ad map by that id.
					    fech.tag = adIds[i];
					    fech.start(ApiConfig.adClickUrl, this, 72);
	  				}
	  			}
	  		}
			
	  		// placeIds and moneyLabels are filled in one pass over the same enumeration, so index
	  		// i always pairs a key with its own value. If the table is null or empty, both arrays
	  		// keep their earlier contents, which are empty until a non-empty table has been seen.
	  		priceTable = NavManager.getInstance().getUserInfo().getCurrent();
	  		if (priceTable != null && !priceTable.isEmpty()) {
	  			placeIds = new String[priceTable.size()];
	  			moneyLabels = new String[placeIds.length];
	  			
	  			Enumeration keys = priceTable.keys();
	  			
	  			int index = 0;
		  		while (keys.hasMoreElements()) {
		  			placeIds[index] = (String) keys.nextElement();
		  			moneyLabels[index] = (String) priceTable.get(placeIds[index]);
		  		    index++;
		  		}
	  		}
	    	  break;
	       default:
	    	   break;
	      }     
	 }
	
	/**
	 * Asks whether to keep checking an unfinished recharge. Confirming goes to
	 * SimpleReadRechargeCheckListener, and cancelling goes to SimpleReadListDismissListener.
	 */
	public final void showRechargeRetry() {
		new AlertDialog.Builder(this)
		.setTitle("充值结果")
		.setMessage("充值未完成,是否继续检测充值结果?")
		.setPositiveButton("确定",
		        new SimpleReadRechargeCheckListener(this))
		.setNegativeButton("取消",
		        new SimpleReadListDismissListener(this))
		.create().show();
	}
   
	/**
	 * Sends the partner id and channel code that the last subscribe click stored in ApiConfig. The
	 * fetcher is kept in request so that dismissing the progress dialog cancels it. The reply
	 * arrives as action 52.
	 */
	public final void submitRecharge() {
		com.pelmedex.net.HttpFetcher fech = new com.pelmedex.net.HttpFetcher();
	    fech.addParam("muid", ApiConfig.muid);
	    fech.addParam("mid", ApiConfig.channelId);
	    fech.addParam("pid", ApiConfig.partnerId);
	    fech.addParam("aid", ApiConfig.channelCode);
	    request = fech;
	    fech.start(ApiConfig.rechargeResultUrl, this, 52);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			phone = phoneEdit.getText().toString();
			password = passwordEdit.getText().toString();
			// The phone must pass isValidNumber. The password must have at least 6 characters and
			// also pass isValidNumber. For example, "12345" has length 5, so it fails and only the
			// alert shows, with no request sent.
			if (phone != null && DialogUtils.isValidNumber(phone)) {
	    	    if (password == null || password.length() < 6 || !DialogUtils.isValidNumber(password)) {
	    	    	showAlert("登录提示", "密码必须为6-16位数字", "确定");
	    	    	return;
	    	    }
	    	    
	    	    // The progress dialog is shown before the request starts, and the fetcher is kept
	    	    // in request so that dismissing the dialog cancels the login.
	    	    progressDialog = com.pelmedex.parser.DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, this);
	    	    progressDialog.show();
	    		
	    		com.pelmedex.net.HttpFetcher fech = new com.pelmedex.net.HttpFetcher();
		    	fech.addParam("pe", phone);
		    	fech.addParam("pass", password);
		    	request = fech;
		    	fech.start(ApiConfig.userLoginUrl, this, 56);
		    	
		    	Log.i("url", ApiConfig.userLoginUrl);
	    	} else {
	    		showAlert("登录提示", "请输入正确手机号码", "确定");
	    	}
			break;
		case R.id.forget_password_button:
			// startPage 1 and tag "1" make the account reply (action 22) go on to restore the
			// password.
			AppConfig.startPage = 1;
			progressDialog = com.pelmedex.parser.DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, this);
    		progressDialog.show();
    			
    		com.pelmedex.net.HttpFetcher center = new com.pelmedex.net.HttpFetcher();
    		center.addParam("muid", ApiConfig.muid);
    		center.addParam("mid", ApiConfig.channelId);
    		center.addParam("im", "0");
    		center.tag = String.valueOf(1);
    		center.start(ApiConfig.readerSpaceReadUrl, this, 22);
			break;
		case R.id.register_free:
			// startPage 2 and tag "2" make the account reply go on to the phone-info request.
			AppConfig.startPage = 2;
			progressDialog = com.pelmedex.parser.DialogUtils.createProgressDialog(this, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, this);
    		progressDialog.show();
			
    		com.pelmedex.net.HttpFetcher account = new com.pelmedex.net.HttpFetcher();
    		account.addParam("muid", ApiConfig.muid);
    		account.addParam("mid", ApiConfig.channelId);
    		account.addParam("im", "0");
    		account.tag = String.valueOf(2);
    		account.start(ApiConfig.readerSpaceReadUrl, this, 22);
    		break;
		case R.id.affirm_recharge_button:
			// Without a price there is nothing to subscribe to.
			if (placeIds.length == 0) {
				break;
			}
			com.pelmedex.net.HttpFetcher fech = new com.pelmedex.net.HttpFetcher();
			fech.addParam("muid", ApiConfig.muid);
			fech.addParam("mid", ApiConfig.channelId);
		    
		    // The money spinner shows moneyLabels, which line up index by index with placeIds, so
		    // moneyIndex picks the matching id. For example, with placeIds {"a","b"} and
		    // moneyIndex 1, pid is "b". Both values are kept in ApiConfig because submitRecharge
		    // sends them again later.
		    ApiConfig.partnerId = placeIds[moneyIndex];
		    
		    fech.addParam("pid", ApiConfig.partnerId);
		    fech.addParam("aid", AppConfig.adIdList[placeIndex]);
		    ApiConfig.channelCode = AppConfig.adIdList[placeIndex];
		    fech.start(ApiConfig.smsContentReadUrl, this, 71);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.simple_read_list_layout);
		
		IbiduApplication.loadBackground(this, 0);
		rootView = this.findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		
		topFlipper = (ViewFlipper) findViewById(R.id.vf_flipper);
	    topFlipper.setOnClickListener(new SimpleReadFlipperClickListener(this));
    	
		menuView = (MenuView) findViewById(R.id.gridview);
        menuView.setListener(this);
        menuView.setItems(menuIds);
		
	    listView = (ListView) findViewById(R.id.listview);
	    
		// Requests the column tree. The reply (action 3) fills items and sets the list adapter.
		com.pelmedex.net.HttpFetcher fech = new com.pelmedex.net.HttpFetcher();
    	fech.addParam("muid", ApiConfig.muid);
    	fech.addParam("miid", ApiConfig.issueId);
    	fech.addParam("mid", ApiConfig.channelId);
    	fech.addParam("ct", "400");
    	fech.addParam("me", "0");
    	fech.start(ApiConfig.columnReadUrl, this, 3);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (request != null) {
			request.cancel();
		}
	}
	
	@Override
    public void onItemClick(AdapterView av, View child, int position, long id) {
    	Log.i("sensor", "position=============" + position);
    	Log.i("sensor", "id===================" + id);
    	
        Intent content = new Intent(this, NewsContentView.class);
        
        Bundle bundle = new Bundle();
        
        String nid = (String)((HashMap)items.get(position)).get("nid");
        String feePoint = (String)((HashMap)items.get(position)).get("fee_point");
        
        selectedIndex = position;
        
        //FREE MODE
        if (NavManager.getInstance().getUserInfo().getPresenter() == 1) {
	        // Rows whose nid is "-1", even with surrounding spaces, open nothing.
	        if (!nid.trim().equals("-1")) {
	        	bundle.putString("title",
	                    (String)((HashMap)items.get(position)).get("title"));
	            bundle.putString("nid", nid);
	            bundle.putBoolean("hw", false);
	            bundle.putString("type",
	                    (String)((HashMap)items.get(position)).get("type") );
	            bundle.putInt("in",
	            		(Integer)((HashMap)items.get(position)).get("in") );
	            bundle.putStringArray("adids",
	                    (String[])((HashMap)items.get(position)).get("adids") );
	            content.putExtra("android.intent.extra.newsTitle", bundle);
	            
	            this.startActivity(content);
	        }
        }
        //NOT FREE MODE AND NEWS IS NOT FREE
        else if (Integer.parseInt(feePoint) == 1 && !NavManager.getInstance().isEnabled()) {
        	//PROVIDER NOT EXISTS
        	if (NavManager.getInstance().getUserInfo().getProvider() == null || NavManager.getInstance().getUserInfo().getProvider().equals("-1")) {
        		// The login dialog's three buttons all route to onClick, and the dialog's edit
        		// fields are kept for the login click.
        		loginView = LayoutInflater.from(this).inflate(R.layout.login_first, null);
        		loginDialog = new AlertDialog.Builder(this).setTitle("登录").setView(loginView).create();
        		loginDialog.show();
        		
        		phoneEdit = (EditText) loginView.findViewById(R.id.entry_phone);
        		passwordEdit = (EditText) loginView.findViewById(R.id.entry_password);
        		
        		Button loginButton = (Button) loginView.findViewById(R.id.login_button);
        		loginButton.setOnClickListener(this);
        		
        		Button passwordButton = (Button) loginView.findViewById(R.id.forget_password_button);
        		passwordButton.setOnClickListener(this);
        		
        		Button rechargeButton = (Button) loginView.findViewById(R.id.register_free);
        		rechargeButton.setOnClickListener(this);
        	}
        	//PROVIDER EXISTS
        	else {
        		// The money spinner uses the current moneyLabels. If no price table has arrived
        		// yet, it is empty, and the confirm click does nothing.
        		rechargeView = LayoutInflater.from(this).inflate(R.layout.sms_recharge, null);
        		rechargeDialog = new AlertDialog.Builder(this).setTitle("订阅").setView(rechargeView).create();
        	    rechargeDialog.show();
        		
        		placeSpinner = (Spinner) rechargeView.findViewById(R.id.place_spinner);
        		placeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, AppConfig.placeNames);
        		placeAdapter.setDropDownViewResource(R.layout.spinner_style);
        	    placeSpinner.setAdapter(placeAdapter);
        	    placeSpinner.setOnItemSelectedListener(new SimpleReadPlaceSelectListener(this));
        	    
        	    moneySpinner = (Spinner) rechargeView.findViewById(R.id.money_spinner);
        	    moneyAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, moneyLabels);
        	    moneyAdapter.setDropDownViewResource(R.layout.spinner_style);
        	    moneySpinner.setAdapter(moneyAdapter);
        	    moneySpinner.setOnItemSelectedListener(new SimpleReadMoneySelectListener(this));
        	    
        	    Button btn = (Button) rechargeView.findViewById(R.id.affirm_recharge_button);
        	    btn.setOnClickListener(this);
        	    
        	    adFlipper = (ViewFlipper) rechargeView.findViewById(R.id.vf_flipper);
        	    
        	    adNoticeView = (TextView) rechargeView.findViewById(R.id.read_ad_notice);
        	    adNoticeView.setVisibility(View.GONE);
        	    
        	    // Earlier ad views are cleared so that each opening of the dialog starts with an
        	    // empty flipper.
        	    if (adFlipper != null) {
        			adFlipper.removeAllViews();
        			adFlipper.setVisibility(View.GONE);
        		}
        	    
        	    // Each id other than "-1" requests its ad, with the id as the tag. While the
        	    // dialog is showing, case 72 puts the reply into adFlipper.
        	    String[] ids = NavManager.getInstance().getAdIds();
        	    if (ids != null && ids.length > 0) {
    	  			for (int i = 0; i < ids.length; i++) {
    	  				if (!ids[i].equals("-1")) {
    			    		com.pelmedex.net.HttpFetcher fech = new com.pelmedex.net.HttpFetcher();
    					    fech.addParam("muid", ApiConfig.muid);
    					    fech.addParam("adid", ids[i]);
    					    fech.addParam("pt", String.valueOf(1));
    					    fech.addParam("ct", "400");
    					    fech.tag = ids[i];
    					    fech.start(ApiConfig.adClickUrl, this, 72);
    	  				}
    	  			}
    	  			
    	  		// Auto-flipping starts only when the id array has more than one entry, counting
    	  		// "-1" entries. It flips every 4000 ms with push-left animations.
    	  		if (ids.length > 1) {
	    	            adFlipper.startFlipping();
	    	            adFlipper.setFlipInterval(4000);
	    	            adFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
	    	            		R.anim.push_left_out));
	    	            adFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
	    	            		R.anim.push_left_in));
    	  			}
        	    }
        	    
        	    adFlipper.setOnClickListener(new SimpleReadPayClickListener(this));
        	}
        }
        else {
        	// Reached for free rows, or for any row once NavManager is enabled. It opens the
        	// article exactly as free mode does.
        	if (!nid.trim().equals("-1")) {
	        	bundle.putString("title",
	                    (String)((HashMap)items.get(position)).get("title"));
	            bundle.putString("nid", nid);
	            bundle.putBoolean("hw", false);
	            bundle.putString("type",
	                    (String)((HashMap)items.get(position)).get("type") );
	            bundle.putInt("in",
	            		(Integer)((HashMap)items.get(position)).get("in") );
	            bundle.putStringArray("adids",
	                    (String[])((HashMap)items.get(position)).get("adids") );
	            content.putExtra("android.intent.extra.newsTitle", bundle);
	            
	            this.startActivity(content);
	        }
        }
    }
	
	/**
	 * The menu key is swallowed. Every other key, such as volume, goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_MENU:  
	        	break;
	        default:
	        	return super.onKeyDown(keyCode, event);
	    }
	    return true;
	}
	
	@Override
	protected void onRestart() {
		Log.i("SimpleReadList", ">>>>>" + "onRestart");
		super.onRestart();
		IbiduApplication.loadBackground(this, 0);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
