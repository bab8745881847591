/*
 * Recharge screen that swaps three layouts in one Activity (main menu, SMS recharge, card
 * recharge) through switchLayout, with layoutState recording the current one so the back key can
 * return to the menu. Clicks start HttpFetcher requests tagged 51 (card recharge), 52 (result
 * query), 70 (captcha image) and 71 (SMS instructions); onResult dispatches on that tag, parses
 * into shared singletons such as LoginState and NavManager, and shows dialogs wired to the small
 * listener classes. The SMS path runs 71, then RetryCheckListener, then ResultPollThread posting
 * to handler, with resultPending, retryCount and progressDialog kept package-private so those
 * helpers can share them.
 */
package com.pelmedex.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.LoginState;
import com.pelmedex.model.RechargeResult;
import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.Preferences;

import java.util.Enumeration;
import java.util.Hashtable;

public class RechargeView extends Activity implements DialogInterface.OnDismissListener, View.OnClickListener, ResultCallback {
	private Button smsRechargeButton;
	private Button cardRechargeButton;
	private EditText serialNumberInput;
	private EditText activityCodeInput;
	/**
	 * Package-private together with identifyingCode so the clear-input listeners can reset both
	 * after a card recharge reply.
	 */
	EditText identifyingCodeInput;
	private String serialNumber;
	private String activityCode;
	String identifyingCode;
	private ImageView activityCodeIcon;
	private Bitmap activityCodeBitmap;
	private Button changeSheetButton;
	private Spinner placeSpinner;
	private Spinner moneySpinner;
	private ArrayAdapter placeAdapter;
	private ArrayAdapter moneyAdapter;
	/**
	 * 短信充值内容显示框的布局索引值
	 */
	private final int SMS_RECHARGE_LAYOUT_ID = 1;
	/**
	 * 充值卡充值的布局索引值
	 */
	private final int CARD_RECHARGE_LAYOUT_ID = 2;
	/**
	 * 充值主页面布局索引值
	 */
	private final int RECHARGE_VIEW_LAYOUT_ID = 3;
	/**
	 * Stays -1 until onCreate shows the main layout; onKeyDown reads it to decide where back goes.
	 */
	private int layoutState = -1;
	public String baseUrl = "http://wap.portal.example";
	/**
	 * Set only by requestRechargeResult; onDismiss cancels whatever it holds.
	 */
	HttpFetcher request;
	/**
	 * Index into AppConfig.areaIds read by the affirm button; this class never writes it.
	 */
	int valueIndex;
	/**
	 * Written by MoneySelectListener; indexes optionKeys when the affirm button builds its
	 * request.
	 */
	int productIndex;

	/**
	 * Parallel arrays built in onCreate from the recharge options table: optionValues feeds the
	 * amount spinner and optionKeys holds the matching key at the same position.
	 */
	private String[] optionValues = null;
	private String[] optionKeys = null;

	private Hashtable rechargeOptions;

	/**
	 * 切换显示的布局
	 * 
	 * @param opennedWindow
	 *            要显示的布局索引值
	 */
	private void switchLayout(int opennedWindow) {
		// Each case calls setContentView, so views found for an earlier layout are replaced; view
		// fields from another layout keep pointing at detached views.
		switch (opennedWindow) {
		case SMS_RECHARGE_LAYOUT_ID:// 短信充值
			setContentView(R.layout.sms_recharge);
			// The advert flipper and its notice exist in the SMS layout but are hidden there.
			adFlipper = (ViewFlipper) findViewById(R.id.vf_flipper);
			adFlipper.setVisibility(View.GONE);
			adNoticeView = (TextView) findViewById(R.id.read_ad_notice);
			adNoticeView.setVisibility(View.GONE);
			layoutState = SMS_RECHARGE_LAYOUT_ID;
			placeSpinner = (Spinner) findViewById(R.id.place_spinner);
			// 将可选内容与ArrayAdapter连接起来
			placeAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, AppConfig.areaNames);
			// 设置下拉列表的风格
			placeAdapter
					.setDropDownViewResource(R.layout.spinner_style);
			// 将adapter 添加到spinner中
			placeSpinner.setAdapter(placeAdapter);
			// 添加Spinner事件监听
			placeSpinner.setOnItemSelectedListener(new RechargeSpinnerListener(this));

			// optionValues is already filled here, since this layout opens only from a button
			// click after onCreate has finished.
			moneySpinner = (Spinner) findViewById(R.id.money_spinner);
			moneyAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, optionValues);
			moneyAdapter
					.setDropDownViewResource(R.layout.spinner_style);
			moneySpinner.setAdapter(moneyAdapter);
			moneySpinner.setOnItemSelectedListener(new MoneySelectListener(this));

			Button affirmButton = (Button) findViewById(R.id.affirm_recharge_button);
			affirmButton.setOnClickListener(this);
			break;
		case CARD_RECHARGE_LAYOUT_ID:// 充值卡充值
			setContentView(R.layout.bidu_card_recharge);
			// The card form first shows the captcha image already held by LoginState; a code-70
			// reply replaces it.
			layoutState = CARD_RECHARGE_LAYOUT_ID;
			serialNumberInput = (EditText) findViewById(R.id.entry_serial_number);
			activityCodeInput = (EditText) findViewById(R.id.entry_activity_code);
			identifyingCodeInput = (EditText) findViewById(R.id.entry_identifying_code);
			changeSheetButton = (Button) findViewById(R.id.change_a_sheet_link);
			changeSheetButton.setOnClickListener(this);
			activityCodeIcon = (ImageView) findViewById(R.id.activity_code_icon);
			activityCodeBitmap = LoginState.getInstance().getCodeImage();
			if (activityCodeBitmap != null) {
				activityCodeIcon.setImageBitmap(activityCodeBitmap);
			}
			Button submitButton = (Button) findViewById(R.id.submit_button);
			submitButton.setOnClickListener(this);
			break;
		case RECHARGE_VIEW_LAYOUT_ID:// 充值主页面
			setContentView(R.layout.recharge_view);
			// The main layout wires both entry buttons back to this Activity's onClick.
			layoutState = RECHARGE_VIEW_LAYOUT_ID;
			smsRechargeButton = (Button) findViewById(R.id.sms_recharge_button);
			smsRechargeButton.setOnClickListener(this);
			cardRechargeButton = (Button) findViewById(R.id.bidu_card_button);
			cardRechargeButton.setOnClickListener(this);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求查询充值结果
	 */
	static void requestRechargeResult(RechargeView view) {
		// Queries the recharge result using the source and channel that the affirm button stored
		// in ApiConfig, so the query matches the last SMS order; mid is fixed at "0".
		HttpFetcher fetcher = new HttpFetcher();
		fetcher.addParam("muid", ApiConfig.muid);
		fetcher.addParam("mid", "0");
		fetcher.addParam("pid", ApiConfig.sourceId);
		fetcher.addParam("aid", ApiConfig.channelCode);
		// Kept so that dismissing the progress dialog can cancel this query.
		view.request = fetcher;
		fetcher.start(ApiConfig.rechargeResultUrl, view, 52);
	}

	/**
	 * 封装dialog提示框
	 * 
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param positiveStr
	 *            确定按钮的字符串
	 */
	private void showAlert(String title, String message, String positiveStr) {
		// A one-button alert whose button only closes it.
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveStr, new CloseDialogListener(this)).create().show();
	}

	/**
	 * 结束检测并显示充值结果提示框
	 */
	static void showRechargeResult(RechargeView view) {
		// Clearing resultPending first means a poll thread running later skips its final branch;
		// the progress dialog closes before the result dialog opens.
		view.resultPending = false;
		if (view.progressDialog != null) {
			view.progressDialog.dismiss();
		}
		RechargeResult result = NavManager.getInstance().getRechargeResult();
		new AlertDialog.Builder(view).setTitle("充值结果")
				.setMessage(result.getMessage())
				.setPositiveButton("确定", new RechargeCheckListener(view))
				.setNegativeButton("取消", new RechargeDismissListener(view))
				.create().show();
	}

	boolean resultPending = true;
	int retryCount = 3;
	Dialog progressDialog = null;

	Handler handler = new RechargeResultHandler(this);

	@Override
	public final void onResult(byte[] paramArrayOfbyte, int requestCode,
			Object paramObject) {
		// A null or empty reply is ignored for every tag, so no dialog appears and any open
		// progress dialog stays up.
		if ((paramArrayOfbyte != null) && (paramArrayOfbyte.length > 0))
			switch (requestCode) {
			// Card recharge reply: a parse failure is printed and the code goes on with whatever
			// LoginState already holds; muid is saved to preferences for every tag 51 and 52
			// reply.
			case 51:
				try {
					DataParser.getInstance();
					DataParser.parseRecharge(paramArrayOfbyte);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Preferences.save(RechargeView.this,
						Preferences.muidKey, ApiConfig.muid);
				// Status 1 shows the message and clears the captcha on OK; any other status adds
				// the phone number from LoginState and offers a call through DialServiceListener.
				if (LoginState.getInstance().getStatus() == 1) {
					new AlertDialog.Builder(this)
							.setTitle("书阅卡充值")
							.setMessage(LoginState.getInstance().getMessage())
							.setPositiveButton("确定", new ClearInputListener(this)).create()
							.show();
				} else {
					new AlertDialog.Builder(this)
							.setTitle("充值")
							.setMessage(
									LoginState.getInstance().getMessage()
											+ "\n是否同意书阅向\n"
											+ LoginState.getInstance().getPhoneNumber() + "\n拨打电话")
							.setPositiveButton("确定",
											new DialServiceListener(this))
							.setNegativeButton("取消",
									new ClearInputCancelListener(this))
							.create().show();
				}
				break;
			// Result query reply: on success the message is shown and the progress dialog closed;
			// otherwise polling resumes with a new ResultPollThread, which waits 10 s per attempt
			// while retryCount lasts.
			case 52:
				try {
					DataParser.getInstance();
					DataParser.parseStr(paramArrayOfbyte);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Preferences.save(RechargeView.this,
						Preferences.muidKey, ApiConfig.muid);
				RechargeResult presenter = NavManager.getInstance()
						.getRechargeResult();
				if (presenter.isSuccess()) {
					showAlert("充值结果", presenter.getMessage(), "确定");
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} else {
					resultPending = true;
					new ResultPollThread(this).start();
				}
				break;
			// Captcha reply: from the main menu (the card button) it opens the card form, which
			// reads the image itself; from the card form (the change link) it only refreshes the
			// icon.
			case 70:
				try {
					DataParser.getInstance();
					DataParser.parseCodeImage(paramArrayOfbyte);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (layoutState == RECHARGE_VIEW_LAYOUT_ID) {
					switchLayout(CARD_RECHARGE_LAYOUT_ID);
				}
				activityCodeBitmap = LoginState.getInstance().getCodeImage();
				new BitmapDrawable(activityCodeBitmap);
				if (activityCodeBitmap != null) {
					activityCodeIcon.setImageBitmap(activityCodeBitmap);
				}
				break;
			// SMS instruction reply: with numbers present, OK hands off to RetryCheckListener to
			// send the texts; without them the message is shown in a plain alert.
			case 71:
				try {
					DataParser.getInstance();
					DataParser.parseSc(paramArrayOfbyte);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SmsRechargeInfo smsInfo = NavManager
						.getInstance().getSmsRechargeInfo();
				if ((smsInfo == null) || (smsInfo.getNumbers() == null)) {
					showAlert("短信充值", smsInfo.getMessage(), "确定");
				} else {
					new AlertDialog.Builder(this).setTitle("短信充值")
							.setMessage(smsInfo.getMessage())
							.setPositiveButton("确定", new RetryCheckListener(this))
							.setNegativeButton("取消",
									new CancelDialogListener(this)).create().show();
				}
				// The progress dialog is closed after either branch.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 充值卡充值
		case R.id.bidu_card_button:
			// A null user id or "-1" counts as not registered, and both recharge entries refuse to
			// continue.
			if (NavManager.getInstance().getUserInfo().getUserId() == null
					|| NavManager.getInstance().getUserInfo().getUserId().equals("-1")) {
				showAlert("", "您还没有注册不能使用此功能", "确定");
			} else {
				// The card button does not switch layout itself; the switch happens in onResult
				// tag 70, so the form opens once the captcha has arrived.
				HttpFetcher sendGet = new HttpFetcher();
				sendGet.start(
						ApiConfig.verifyCodeUrl,
						this, 70);
			}
			break;
		// 点击链接换一张
		case R.id.change_a_sheet_link:
			HttpFetcher captchaRequest = new HttpFetcher();
			captchaRequest.start(ApiConfig.verifyCodeUrl,
					this, 70);
			break;
		// 短信充值
		case R.id.sms_recharge_button:
			if (NavManager.getInstance().getUserInfo().getUserId() == null
					|| NavManager.getInstance().getUserInfo().getUserId().equals("-1")) {
				showAlert("", "您还没有注册不能使用此功能", "确定");
			} else {
				switchLayout(SMS_RECHARGE_LAYOUT_ID);
			}
			break;
		// 充值按钮事件响应
		case R.id.affirm_recharge_button:
			// The chosen product key and area id are also stored in ApiConfig so
			// requestRechargeResult can later query with the same pair.
			HttpFetcher sendGet2 = new HttpFetcher();
			sendGet2.addParam("muid", ApiConfig.muid);
			sendGet2.addParam("mid", "0");
			sendGet2.addParam("pid", optionKeys[productIndex]);
			sendGet2.addParam("aid", AppConfig.areaIds[valueIndex]);
			ApiConfig.sourceId = optionKeys[productIndex];
			ApiConfig.channelCode = AppConfig.areaIds[valueIndex];
			sendGet2.start(ApiConfig.smsContentReadUrl,
					this, 71);
			break;
		// 提交按钮事件响应，实施充值卡充值
		case R.id.submit_button:
			// Checks run in order (serial, activation code, captcha) and the first empty field
			// shows an alert and stops; the captcha is compared locally with LoginState's code
			// before any request.
			serialNumber = serialNumberInput.getText().toString();
			activityCode = activityCodeInput.getText().toString();
			identifyingCode = identifyingCodeInput.getText().toString();
			if (serialNumber == null || serialNumber.length() == 0) {
				showAlert("书阅卡充值", "序列号不能为空", "确定");
				break;
			}
			if (activityCode == null || activityCode.length() == 0) {
				showAlert("书阅卡充值", "激活码不能为空", "确定");
				break;
			}
			if (identifyingCode == null || identifyingCode.length() == 0) {
				showAlert("书阅卡充值", "验证码不能为空", "确定");
				break;
			} else if (identifyingCode != null) {
				if (!identifyingCode.equals(LoginState.getInstance().getVerifyCode())) {
					showAlert("书阅卡充值", "验证码错误", "确定");
					break;
				}
			}
			if ((serialNumber != null) && (activityCode != null)
					&& (identifyingCode != null)) {
				// Only muid, the serial and the activation code are sent; the captcha never leaves
				// the device.
				HttpFetcher sendGet = new HttpFetcher();
				sendGet.addParam("muid", ApiConfig.muid);
				sendGet.addParam("xulie", serialNumber);
				sendGet.addParam("jihuoma", activityCode);
				sendGet.start(ApiConfig.rechargeCardUrl,
						this, 51);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 默认显示充值主页面窗口
		switchLayout(RECHARGE_VIEW_LAYOUT_ID);
		// Copies the options Hashtable into the two arrays in its enumeration order, so spinner
		// order follows the table; with two entries, position 1 shows optionValues[1] and orders
		// optionKeys[1].
		rechargeOptions = NavManager.getInstance().getUserInfo().getRechargeOptions();
		optionKeys = new String[rechargeOptions.size()];
		optionValues = new String[optionKeys.length];
		int index = 0;
		Enumeration keys = rechargeOptions.keys();
		while (keys.hasMoreElements()) {
			optionKeys[index] = (String) keys.nextElement();
			optionValues[index] = (String) rechargeOptions
					.get(optionKeys[index]);
			index++;
		}
	}

	/**
	 * Registered as the progress dialog's dismiss listener, so every dismissal, including the
	 * explicit dismiss calls above, cancels the stored request.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from either sub-layout returns to the menu and consumes the event; on the menu it
		// goes to the superclass; other keys return false without reaching the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			switch (layoutState) {
			// 显示短信内容子界面，按返回键回到充值主窗口
			case SMS_RECHARGE_LAYOUT_ID:
				switchLayout(RECHARGE_VIEW_LAYOUT_ID);
				break;
			case CARD_RECHARGE_LAYOUT_ID:
				switchLayout(RECHARGE_VIEW_LAYOUT_ID);
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		return false;
	}

	/**
	 * Assigned only when the SMS layout is shown.
	 */
	ViewFlipper adFlipper = null;
	TextView adNoticeView = null;

}
