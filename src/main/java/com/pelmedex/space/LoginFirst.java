/*
 * Runs every account screen of the app inside one activity: login, free registration, profile,
 * profile completion, password change, balance transfer, security-question setup and three
 * password-recovery flows. showPage swaps the content view, rebinds that page's widgets and
 * records the page in currentPage. onClick checks the visible form and starts an HttpFetcher
 * request tagged with a numeric id. The reply comes back through onResult, which switches on that
 * id. There DataParser fills the LoginState singleton, and the result code and message read from
 * it decide which dialog to show or which page to open. onCreate picks the first page, and
 * onKeyDown maps the back key to a parent page.
 */
package com.pelmedex.space;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import cn.pelmedex.ibidu.R;
import com.pelmedex.model.LoginState;
import com.pelmedex.model.UserInfo;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;

/**
 * The activity is its own click, dismiss and network-result listener, so every button and every
 * HttpFetcher started here reports back into this one instance.
 */
public class LoginFirst extends Activity implements
		DialogInterface.OnDismissListener, View.OnClickListener, ResultCallback {

	/* 用户中心界面 */
	private Button perfectInfoButton;
	private Button alterPasswordButton;
	private Button transferAccountsButton;
	private Button protectPasswordButton;
	private Button changePhoneLoginButton;
	public TextView phoneNumberView;
	public TextView userNameView;
	public TextView balanceView;
	public TextView memberTypeView;
	public TextView emailView;

	/* 登录界面 */
	private Button forgetPasswordButton;
	private Button registerFreeButton;
	private Button loginButton;
	/**
	 * These two inputs are static, so they refer to the login-page views most recently inflated by
	 * any instance of this activity.
	 */
	private static EditText loginPhoneInput;
	private static EditText loginPasswordInput;

	/* 注册界面 */
	private EditText registerPasswordInput;
	private EditText repeatRegisterPasswordInput;
	private Button agreeButton;

	/* 手机找回密码界面 */
	private Button passwordProtectQuestionButton;
	private Button registerEmailButton;
	private Button smsResetButton;
	private Button customerServiceButton;

	/* 完善资料界面 */
	private EditText nameInput;
	private EditText emailInput;

	/* 修改密码界面 */
	private EditText originalPasswordInput;
	private TextView forgetPasswordLink;
	private EditText newPasswordInput;
	private EditText repeatPasswordInput;

	/* 转账界面 */
	private EditText transferPhoneInput;
	private EditText repeatPhoneInput;
	private EditText transferAmountInput;
	private TextView balanceAlert;

	/* 保护密码界面 */
	private Spinner questionSpinner;
	private ArrayAdapter questionAdapter;
	private EditText protectAnswerInput;

	/* 问题找回密码界面一 */
	private Button changeSheetButton;
	private EditText phoneInput;
	private ImageView codeImage;

	/* 问题找回密码界面二 */
	private EditText hintAnswerInput;
	private TextView questionView;

	/**
	 * The login phone and password are read when the login page is built and read again on each
	 * login click, so the click values are the ones sent.
	 */
	private String loginPhone;
	private String loginPassword;
	private String registerPassword;
	private String userName = "";
	private String userEmail = "";
	private String originalPassword = "";
	private String newPassword = "";
	private String repeatPassword = "";
	private String transferPhone = "";
	private String repeatTransferPhone = "";
	private String transferAmount = "";
	private String protectAnswer;
	private String hintAnswer;

	/**
	 * These are the page identifiers stored in currentPage and passed to showPage. The
	 * change-password, transfer and security-question pages use the bare values 6, 7 and 8 instead
	 * of named constants.
	 */
	private static final byte LOGIN_CHECK = 0x0004;
	private static final byte INFO_ENTERY = 5;
	private static final byte MESSAGE_PAGE = 3;
	private static final byte FIND_PASS_1 = 0x0009;
	private static final byte FIND_PASS_2 = 0x000a;
	private static final byte REGISTER = 0x0002;
	private static final byte FIND_PASS_BACK = 0x0001;
		private static final byte REGISTER_PROVE = 0x000b;
	/**
	 * Several layouts share the ids submit_button and next_step. onClick and onKeyDown therefore
	 * read this field to know which form is on screen.
	 */
	private byte currentPage = LOGIN_CHECK;
	public String serverUrl = "http://wap.example";
	/**
	 * retryFlag is set back to true when a registration reply fails, just before
	 * CooldownPollThread is started with this activity.
	 */
	boolean retryFlag = true;
	int retryCount = 3;

	/**
	 * codeInput and codeText hold the captcha typed on a recovery page. That text is compared with
	 * the captcha code held by LoginState before the request is sent.
	 */
	EditText codeInput;
	String codeText;
	private Bitmap captchaBitmap;

	/**
	 * This static helper takes the activity as an argument, so code outside an instance method can
	 * reset the typed captcha text.
	 */
	static void clearCodeText(LoginFirst login) {
		login.codeText = null;
	}

	/**
	 * 弹出一个简单的提示框
	 */
	private void showAlert(String title, String message, String labelOK) {
		// Builds a one-button dialog with the given title, message and button label. The button's
		// listener receives this activity.
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(labelOK,
						new AlertOkListener(this)).create().show();
	}

	/**
	 * The progress dialog is dismissed only when it is not null, after a successful registration
	 * reply (57) or an SMS reply (69).
	 */
	Dialog progressDialog = null;
	/**
	 * questionIndex is the index into questionIdStr used when the security answer is submitted. It
	 * starts at 0, so the first question's id is sent unless it is changed.
	 */
	int questionIndex = 0;
	/**
	 * These are parallel arrays loaded from LoginState when page 8 opens. The texts fill the
	 * spinner, and the id at the same index is the one sent to the server.
	 */
	private String[] questionStr = null;
	private String[] questionIdStr = null;
	private UserInfo userInfo;

	Handler mHandler = new LoginFirstHandler(this);

	/**
	 * 显示一个验证对话框
	 */

	public final void showRetryVerifyDialog() {
		// Asks whether to repeat registration verification. The positive button goes to
		// RegisterClickListener and the negative button to DialogCloseListener, each holding this
		// activity.
		new AlertDialog.Builder(this)
				.setTitle("")
				.setMessage("注册失败,验证未通过,是否重新验证?")
				.setPositiveButton("确定",
						new RegisterClickListener(this))
				.setNegativeButton("取消",
						new DialogCloseListener(this)).create()
				.show();
	}

	/**
	 * 请求以短信方式发送密码
	 */
	public final void requestSmsPassword() {
		// Sends the mtstr value held by LoginState under the parameter "mtsrt". The
		// restore-password reply (65) passes through DataParser.parseMtstr before the recovery
		// page opens. The reply to this request arrives as id 69.
		HttpFetcher httpService = new HttpFetcher();
		httpService.addParam("mtsrt", LoginState.getInstance().getMtstr());
		httpService.start(ApiConfig.sendPasswordSmsUrl, this, 69);
	}

	/**
	 * Posts the muid and the password that the agree-button click stored in registerPassword, so
	 * that click must come first. The fetcher is kept in pendingRequest so onDismiss can cancel
	 * it. The reply is id 57.
	 */
	public final void submitRegister() {
		HttpFetcher httpService = new HttpFetcher();
		httpService.addParam("muid", ApiConfig.muid);
		httpService.addParam("pass", registerPassword);
		pendingRequest = httpService;
		httpService.start(ApiConfig.registerUrl, this, 57);
	}

	/**
	 * setContentView replaces the whole view tree, so every widget a page uses is looked up again
	 * here before onClick reads it. Fields belonging to other pages keep pointing at views that
	 * are no longer shown.
	 */
	public final void showPage(int page) {
		switch (page) {
		/* 个人信息界面 */
		case MESSAGE_PAGE:
			setContentView(R.layout.user_message);

			currentPage = MESSAGE_PAGE;
			// The profile is taken from NavManager on each visit, so the labels show whatever the
			// last login reply stored there.
			userInfo = NavManager.getInstance().getUserInfo();

			phoneNumberView = (TextView) findViewById(R.id.phone_number);
			phoneNumberView.setText("手机号码："
					+ userInfo.getPhone());

			userNameView = (TextView) findViewById(R.id.user_name);
			userNameView.setText("用户昵称："
					+ userInfo.getNickname());

			balanceView = (TextView) findViewById(R.id.user_balance);
			balanceView.setText("用户余额："
					+ userInfo.getBalance());

			memberTypeView = (TextView) findViewById(R.id.member_type);
			memberTypeView.setText("会员类型："
					+ userInfo.getMemberType());

			emailView = (TextView) findViewById(R.id.email);
			emailView.setText("电子邮箱："
					+ userInfo.getEmail());

			/* 完善资料按钮 */
			perfectInfoButton = (Button) findViewById(R.id.perfect_Info_button);
			perfectInfoButton.setOnClickListener(this);

			/* 修改密码按钮 */
			alterPasswordButton = (Button) findViewById(R.id.alter_password_button);
			alterPasswordButton.setOnClickListener(this);

			/* 转账按钮 */
			transferAccountsButton = (Button) findViewById(R.id.transfer_accounts_button);
			transferAccountsButton.setOnClickListener(this);

			/* 保护密码按钮 */
			protectPasswordButton = (Button) findViewById(R.id.protect_password_button);
			protectPasswordButton.setOnClickListener(this);

			/* 更换手机登录 按钮 */
			changePhoneLoginButton = (Button) findViewById(R.id.change_phone_login_button);
			changePhoneLoginButton.setOnClickListener(this);
		
			break;
		/* 登陆界面 */
		case LOGIN_CHECK:
			setContentView(R.layout.login_first);

			/* 忘记密码按钮 */
			forgetPasswordButton = (Button) findViewById(R.id.forget_password_button);
			forgetPasswordButton.setOnClickListener(this);

			/* 免费注册按钮 */
			registerFreeButton = (Button) findViewById(R.id.register_free);
			registerFreeButton.setOnClickListener(this);

			/* 登陆按钮 */
			loginButton = (Button) findViewById(R.id.login_button);
			loginButton.setOnClickListener(this);

			/* 手机号码 */
			loginPhoneInput = (EditText) findViewById(R.id.entry_phone);
			// This reads the text of the freshly inflated field. The login click reads the inputs
			// again, so these values are replaced before any request is built.
			this.loginPhone = loginPhoneInput.getText().toString();
			/* 登陆密码 */
			loginPasswordInput = (EditText) findViewById(R.id.entry_password);
			this.loginPassword = loginPasswordInput.getText().toString();
			currentPage = LOGIN_CHECK;
			
			break;
		/* 找回密码按钮页面 */
		case FIND_PASS_BACK:
			setContentView(R.layout.search_password);

			currentPage = FIND_PASS_BACK;
			/* 保护密码问题按钮 */
			passwordProtectQuestionButton = (Button) findViewById(R.id.password_protect_question);
			passwordProtectQuestionButton.setOnClickListener(this);

			/* 手机邮箱找回密码按钮 */
			registerEmailButton = (Button) findViewById(R.id.register_email);
			registerEmailButton.setOnClickListener(this);

			/* 短信重置按钮 */
			smsResetButton = (Button) findViewById(R.id.sms_reset);
			smsResetButton.setOnClickListener(this);

			/* 客服中心 */
			customerServiceButton = (Button) findViewById(R.id.customer_service);
			customerServiceButton.setOnClickListener(this);
		
			break;

		/* 注册界面 */
		case REGISTER:
			setContentView(R.layout.register);
			currentPage = REGISTER;
			/* 软件许可及服务协议 */
			TextView agreeOnLink = (TextView) findViewById(R.id.agree_on_link);
			// The link target is the agreement URL from LoginState, wrapped in an anchor. Without
			// the LinkMovementMethod set at 293 the text would render but would not open on a tap.
			agreeOnLink
					.setText(Html
							.fromHtml("<a href="
									+ LoginState.getInstance()
											.getAgreementUrl() + ">"
									+ "软件许可及服务协议" + "</a>"));
			agreeOnLink.setMovementMethod(LinkMovementMethod.getInstance());
			/* 登陆密码 */
			registerPasswordInput = (EditText) findViewById(R.id.entry_register_password);
			/* 重复登陆密码 */
			repeatRegisterPasswordInput = (EditText) findViewById(R.id.repeat_entry_password);
			/* 同意按钮 */
			agreeButton = (Button) findViewById(R.id.agree_on_button);
			agreeButton.setOnClickListener(this);

			break;

		/* 完善资料界面 */
		case INFO_ENTERY:
			setContentView(R.layout.perfect_user_info);
			currentPage = INFO_ENTERY;
			/* 确定按钮 */
			Button submitButton = (Button) findViewById(R.id.submit_button);
			submitButton.setOnClickListener(this);
			/* 用户昵称 */
			nameInput = (EditText) findViewById(R.id.entry_user_name);
			/* 电子邮箱 */
			emailInput = (EditText) findViewById(R.id.entry_email);
			break;

		/* 修改密码页面 */
		case 6:
			setContentView(R.layout.alter_password);
			currentPage = 6;
			/* 原始密码 */
			originalPasswordInput = (EditText) findViewById(R.id.entry_original_password);
			/* 忘记密码？ */
			forgetPasswordLink = (TextView) findViewById(R.id.forget_password_textview);
			// The underlined label itself is the click target. The forget_password_textview case
			// handles it by opening the recovery choice page.
			forgetPasswordLink.setText(Html.fromHtml("<u>" + "忘记密码？"
					+ "</u>"));
			forgetPasswordLink.setOnClickListener(this);
			/* 新密码 */
			newPasswordInput = (EditText) findViewById(R.id.entry_new_password);
			/* 重复密码 */
			repeatPasswordInput = (EditText) findViewById(R.id.entry_repeat_password);
			/* 提交按钮 */
			Button passwordSubmitButton = (Button) findViewById(R.id.submit_button);
			passwordSubmitButton.setOnClickListener(this);
			break;
		/* 转账界面 */
		case 7:
			setContentView(R.layout.transfer_account);
			currentPage = 7;

			// The profile is fetched again here because the transfer check in onClick reads
			// userInfo.getBalance() as the upper limit for the amount.
			userInfo = NavManager.getInstance().getUserInfo();
			/* 账户余额提示 */
			balanceAlert = (TextView) findViewById(R.id.transfer_alert);
			balanceAlert.setText("您的账户余额为" + userInfo.getBalance() + "元");
			/* 对方手机号码 */
			transferPhoneInput = (EditText) findViewById(R.id.entry_transfer_phone);
			/* 重复对方手机号码 */
			repeatPhoneInput = (EditText) findViewById(R.id.entry_repeat_phone);
			/* 转账金额 */
			transferAmountInput = (EditText) findViewById(R.id.entry_transfer_accounts);
			/* 提交按钮 */
			Button transferSubmitButton = (Button) findViewById(R.id.submit_button);
			transferSubmitButton.setOnClickListener(this);
			break;
		/* 保护密码界面 */
		case 8:
			setContentView(R.layout.protect_password);
			currentPage = 8;

			// These arrays come from LoginState. The question-list reply (61) runs parseQuestions
			// just before it calls showPage(8).
			questionStr = LoginState.getInstance().getQuestionTexts();
			questionIdStr = LoginState.getInstance().getQuestionIds();
			/* 问题下拉列表 */
			questionSpinner = (Spinner) findViewById(R.id.qestion_spinner);

			questionAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item, questionStr);
			questionAdapter
					.setDropDownViewResource(R.layout.spinner_style);

			questionSpinner.setAdapter(questionAdapter);
			// The spinner's selection listener gets this activity. The submit branch for page 8
			// reads questionIndex to pick the matching id.
			questionSpinner.setOnItemSelectedListener(new LoginSpinnerListener(
					this));

			/* 问题答案 */
			protectAnswerInput = (EditText) findViewById(R.id.entry_answer);

			/* 提交按钮 */
			Button answerSubmitButton = (Button) findViewById(R.id.submit_button);
			answerSubmitButton.setOnClickListener(this);
			break;
		/* 问题找回密码界面一 */
		case FIND_PASS_1:
			setContentView(R.layout.question_search_password);
			currentPage = FIND_PASS_1;
			/* 手机号码 */
			phoneInput = (EditText) findViewById(R.id.entry_pnone_number);

			/* 下一步按钮 */
			Button nextStepButton = (Button) findViewById(R.id.next_step);
			nextStepButton.setOnClickListener(this);
			break;
		/* 问题找回密码界面二 */
		case FIND_PASS_2:
			setContentView(R.layout.question_search_password_info);
			currentPage = FIND_PASS_2;

			// A fresh captcha is requested on entry (id 70) while the bitmap already in LoginState
			// is shown below. If the reply arrives after codeImage is bound, case 70 swaps in the
			// new image.
			new HttpFetcher().start(ApiConfig.verifyCodeUrl, this, 70);
			/* 换一张按钮 */
			changeSheetButton = (Button) findViewById(R.id.change_a_sheet_link);
			changeSheetButton.setOnClickListener(this);
			/* 密码保护问题 */
			questionView = (TextView) findViewById(R.id.qestion);
			// The question label is changed only when LoginState holds a question. Otherwise the
			// layout's own text stays.
			if (LoginState.getInstance().getQuestionText() != null) {
				questionView.setText(LoginState.getInstance()
						.getQuestionText());
			}
			/* 验证码图片 */
			codeImage = (ImageView) findViewById(R.id.activity_code_icon);
			captchaBitmap = LoginState.getInstance()
					.getCaptchaBitmap();
			if (captchaBitmap != null) {
				codeImage.setImageBitmap(captchaBitmap);
			}
			/* 回答问题 */
			hintAnswerInput = (EditText) findViewById(R.id.input_answer_question);

			/* 验证码文本框 */
			codeInput = (EditText) findViewById(R.id.input_identifying_code);

			/* 下一步按钮 */
			Button questionNextButton = (Button) findViewById(R.id.next_step);
			questionNextButton.setOnClickListener(this);
			break;
		/* 邮箱找回密码界面 */
		case REGISTER_PROVE:
			setContentView(R.layout.email_question_password);
			currentPage = REGISTER_PROVE;

			// The email-recovery page uses the same captcha pattern as FIND_PASS_2: it requests a
			// new image, shows any cached one, and validates the typed code locally on "next".
			new HttpFetcher().start(ApiConfig.verifyCodeUrl, this, 70);
			/* 手机号码 */
			phoneInput = (EditText) findViewById(R.id.entry_pnone_number);
			/* 验证码图片 */
			codeImage = (ImageView) findViewById(R.id.activity_code_icon);
			/* 获取新验证码按钮 */
			changeSheetButton = (Button) findViewById(R.id.change_a_sheet_link);
			changeSheetButton.setOnClickListener(this);
			captchaBitmap = LoginState.getInstance()
					.getCaptchaBitmap();
			if (captchaBitmap != null) {
				codeImage.setImageBitmap(captchaBitmap);
			}
			/* 验证码 */
			codeInput = (EditText) findViewById(R.id.entry_identifying_code);

			/* 下一步按钮 */
			Button emailNextButton = (Button) findViewById(R.id.next_step);
			emailNextButton.setOnClickListener(this);
			break;
		}

	}

	/**
	 * phoneText holds the phone typed on FIND_PASS_1 or REGISTER_PROVE. It is cleared when the
	 * back key leaves those pages.
	 */
	private String phoneText;
	public int resultCode = 0;

	/**
	 * 与服务器交互后的处理
	 */
	@Override
	public final void onResult(byte[] result, int id, Object sourceUrl) {
		// A null or empty reply is ignored entirely, so no dialog appears and any progress dialog
		// stays open. Each case swallows parse exceptions by printing them, then reads LoginState,
		// which can then still hold values from an earlier reply.
		if (result != null && result.length > 0) {
			switch (id) {
			/* 登陆结果处理 */
			case 56:
				/* 解析用户状态 */
				try {
					// The instance returned by getInstance is not kept; parsing goes through the
					// static parseUserStatus call.
					DataParser.getInstance();
					DataParser.parseUserStatus(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The muid is saved to preferences whatever the login outcome.
				Preferences.save(LoginFirst.this,
						Preferences.muidKey, ApiConfig.muid);
				// For login, result code 0 means failure and the server message is shown. Any
				// other code counts as success. The replies for registration, profile, transfer,
				// phone check and reset instead treat 1 as success.
				if (LoginState.getInstance().getResultCode() == 0) {
					showAlert("",
							LoginState.getInstance().getMessage(),
							"确定");
				} else {
					new AlertDialog.Builder(LoginFirst.this)
							.setTitle("登录检测")
							.setMessage("登陆成功!")
							.setPositiveButton("确定",
									new LoginDoneListener(
											this))
							.create().show();
				}
				break;
			/* 注册监测 */
			case 57:
				try {
					DataParser.getInstance();
					DataParser.parseUserStatus(result);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A successful registration shows a confirmation dialog and closes the progress
				// dialog. Any other code restarts the retry path instead.
				if (LoginState.getInstance().getResultCode() == 1) {
					new AlertDialog.Builder(this)
							.setTitle("注册")
							.setMessage("注册成功")
							.setPositiveButton("确定",
									new RegisterDoneListener(
											this))
							.create().show();
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
				} else {
					retryFlag = true;
					// A new CooldownPollThread is started on each failed registration reply, with
					// retryFlag set to true first.
					new CooldownPollThread(this).start();
				}
				break;
			/* 完善资料监测 */
			case 58:
				try {
					DataParser.getInstance();
					DataParser.parseUserStatus(result);

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only code 1 gets the completion dialog, whose listener holds this activity. Any
				// other code gets a plain failure alert.
				if (LoginState.getInstance().getResultCode() == 1) {
					new AlertDialog.Builder(LoginFirst.this)
							.setTitle("完善资料")
							.setMessage("资料添加完成")
							.setPositiveButton("确定",
									new InfoSavedListener(
											this)).create().show();
				} else {
					showAlert("完善资料",
							"资料添加失败", "确定");
				}
				break;
			/* 免费注册监测 */
			case 59:
				try {
					DataParser.getInstance();
					DataParser.parseWapUrl(result);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				// The registration page opens even when parsing the URL reply threw.
				this.showPage(REGISTER);
				break;
			/* 修改密码检测 */
			case 60:
				try {
					DataParser.getInstance();
					DataParser.parseCp(result);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A dialog is shown only when LoginState has a message. With a null message,
				// nothing visible happens.
				if (LoginState.getInstance().getMessage() != null) {
					new AlertDialog.Builder(LoginFirst.this)
							.setTitle("修改密码")
							.setMessage(
									LoginState.getInstance()
											.getMessage())
							.setPositiveButton("确定",
									new PasswordChangedListener(
											this))
							.create().show();
				}

				break;
			/* 保护密码问题监测 */
			case 61:
				try {
					DataParser.getInstance();
					DataParser.parseQuestions(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Page 8 is opened right after the question arrays are parsed, because showPage(8)
				// reads them from LoginState.
				this.showPage(8);
				break;
			/* 保存保护问题答案监测 */
			case 62:
				try {
					DataParser.getInstance();
					DataParser.parseSzmbr(result);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The security-answer dialog is shown whatever the result code, with the server
				// message as its text.
				new AlertDialog.Builder(LoginFirst.this)
						.setTitle("密码保护")
						.setMessage(
								LoginState.getInstance().getMessage())
						.setPositiveButton("确定",
								new QuestionSavedListener(
										this)).create().show();
				break;
			/* 转账检测 */
			case 64:
				try {
					DataParser.getInstance();
					DataParser.parseRecharge(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// As with login, the muid is stored before the transfer result is checked.
				Preferences.save(LoginFirst.this,
						Preferences.muidKey, ApiConfig.muid);
				if (LoginState.getInstance().getResultCode() == 1) {
					new AlertDialog.Builder(LoginFirst.this)
							.setTitle("转账")
							.setMessage(
									LoginState.getInstance()
											.getMessage())
							.setPositiveButton(
									"确定",
									new TransferDoneListener(
											this)).create().show();
				} else {
					// A failed transfer appends an offer to contact support. Confirming goes to
					// ShowPhoneListener, and cancelling goes to DialogDismissListener.
					new AlertDialog.Builder(LoginFirst.this)
							.setTitle("转账")
							.setMessage(
									LoginState.getInstance()
											.getMessage()
											+ "\n"
											+ "是否联系客服?")
							.setPositiveButton("确定",
									new ShowPhoneListener(
											this))
							.setNegativeButton("取消",
									new DialogDismissListener(
											this))
							.create().show();
				}
				break;
			/* 找回密码检测 */
			case 65:
				try {
					DataParser.getInstance();
					DataParser.parseMtstr(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The recovery choice page opens after the mtstr reply is parsed. The SMS request
				// in requestSmsPassword later uses that token.
				this.showPage(FIND_PASS_BACK);
				break;
			/* 根据手机号码选择找回方式监测 */
			case 66:
				try {
					DataParser.getInstance();
					DataParser.parseIsPhone(result);
					// The result check is inside the try block, so a parse exception skips both
					// the page change and the alert.
					if (LoginState.getInstance().getResultCode() == 1) {
						this.showPage(FIND_PASS_2);
					} else {
						showAlert("",
								LoginState.getInstance()
										.getMessage(), "确定");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			/* 密码保护问题找回密码监测 */
			case 67:
				try {
					DataParser.getInstance();
					DataParser.parseEditPassword(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("result000000000000",
						String.valueOf(LoginState.getInstance().getResultCode()));
				// Code 1 shows the password that LoginState holds after parseEditPassword. Any
				// other code shows the server message, with a listener that holds this activity.
				if (LoginState.getInstance().getResultCode() == 1) {

					new AlertDialog.Builder(LoginFirst.this)
							.setTitle("")
							.setMessage(
									"您的密码是:"
											+ LoginState
													.getInstance()
													.getPassword())
							.setPositiveButton(
									"确定",
									new ClearCodeListener(
											this))
							.create().show();
				} else {
					new AlertDialog.Builder(LoginFirst.this)
							.setTitle("")
							.setMessage(
									LoginState.getInstance()
											.getMessage())
							.setPositiveButton(
									"确定",
									new ClearFormAndDismissListener(
											this))
							.create().show();
				}
				break;

			/* 邮箱监测 */
			case 68:
				try {
					DataParser.getInstance();
					DataParser.parseIsPhoneEmail(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The email recovery reply always shows the server message. Its listener gets this
				// activity.
				new AlertDialog.Builder(LoginFirst.this)
						.setTitle("通过邮箱找回密码")
						.setMessage(
								LoginState.getInstance().getMessage())
						.setPositiveButton("确定",
								new ClearFormListener(
										this)).create().show();
				break;
			/* 获取短信中的密码监测 */
			case 69:
				try {
					DataParser.getInstance();
					DataParser.parseIsPhoneMessage(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The SMS confirmation text is fixed and is shown even if parsing the reply
				// failed.
				showAlert("", "密码已经发送到您的手机请注意查收",
						"确定");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			/* 验证码图片监测 */
			case 70:
				try {
					DataParser.getInstance();
					DataParser.parseCodeImage(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				captchaBitmap = LoginState.getInstance()
						.getCaptchaBitmap();
				// codeImage can be null here because the back key clears it on the recovery pages.
				// A captcha reply that arrives then only updates captchaBitmap.
				if (captchaBitmap != null && codeImage != null) {
					codeImage.setImageBitmap(captchaBitmap);
				}
				break;
			}
		}
	}

	/**
	 * pendingRequest is assigned only in submitRegister, so onDismiss can cancel only the
	 * registration request.
	 */
	private HttpFetcher pendingRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only start pages 1 and 2 are handled. AppConfig.startPage is reset to 0 before the page
		// is shown, so the request is honoured once and a later creation falls through to the
		// default choice.
		if (AppConfig.startPage != 0) {
			if (AppConfig.startPage == FIND_PASS_BACK) {
				AppConfig.startPage = 0;
				showPage(FIND_PASS_BACK);
			} else if (AppConfig.startPage == REGISTER) {
				AppConfig.startPage = 0;
				showPage(REGISTER);
				
			}
		} else {
			// A phone that is null, empty, or "-1" after trimming (for example " -1 ") counts as
			// logged out and opens the login page. Any other value opens the profile.
			String phoneNumber = NavManager.getInstance().getUserInfo().getPhone();
			if (phoneNumber != null && !phoneNumber.equals("")
					&& !phoneNumber.trim().equals("-1")) {
				showPage(MESSAGE_PAGE);
			} else {
				showPage(LOGIN_CHECK);
			}
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing a dialog that uses this activity as its listener cancels the pending
		// registration request, if one was started.
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Branches on the clicked view's id. The ids shared across layouts (submit_button,
		// next_step) branch again on currentPage.
		switch (v.getId()) {
		/* 修改密码页面忘记密码 */
		case R.id.forget_password_textview:
			showPage(FIND_PASS_BACK);
			break;
		/* 登陆按钮 */
		case R.id.login_button:
			loginPhone = loginPhoneInput.getText().toString();
			loginPassword = loginPasswordInput.getText().toString();

			// The phone must pass DialogUtils.isValid. The password needs at least 6 characters
			// and must also pass isValid, otherwise the "6-16 digits" alert is shown.
			if (loginPhone == null || !DialogUtils.isValid(loginPhone)) {
				showAlert("登录提示",
						"请输入正确手机号码", "确定");
			} else if (loginPassword == null || loginPassword.length() < 6
					|| !DialogUtils.isValid(loginPassword)) {
				showAlert("登录提示",
						"密码必须为6-16位数字", "确定");
			} else {
				HttpFetcher httpService = new HttpFetcher();
				httpService.addParam("pe", loginPhone);
				httpService.addParam("pass", loginPassword);
				// The login reply comes back as id 56, which parses the user status and shows the
				// outcome.
				httpService.start(ApiConfig.userLoginUrl, this, 56);
				Log.i("url", ApiConfig.userLoginUrl);

			}
			break;
		/* 忘记密码 */
		case R.id.forget_password_button:
			// "Forgot password" first posts the muid. The recovery choice page opens only when
			// reply 65 arrives.
			HttpFetcher httpService = new HttpFetcher();
			httpService.addParam("muid", ApiConfig.muid);
			httpService.start(ApiConfig.restorePasswordUrl, this,
					65);
			break;
		/* 免费注册 */
		case R.id.register_free:
			// "Free registration" fetches data tagged 59. The registration page opens from
			// onResult, not here.
			HttpFetcher registerRequest = new HttpFetcher();
			registerRequest.addParam("muid", ApiConfig.muid);

			registerRequest.start(ApiConfig.getPhoneUrl, this, 59);
			break;
		/* 同意按钮 */
		case R.id.agree_on_button:
			// Length (6 to 16) and isValid are checked on the repeated entry only. The later
			// equality test makes the first entry meet the same rules. For example, "123456" twice
			// passes, while "12345" fails the length check.
			registerPassword = registerPasswordInput.getText().toString();
			String repertRegisterPassord = repeatRegisterPasswordInput
					.getText().toString();

			if (registerPassword == null) {
				showAlert("注册",
						"请输入登录密码", "确定");
			} else if (repertRegisterPassord == null
					|| repertRegisterPassord.length() < 6
					|| !DialogUtils.isValid(repertRegisterPassord)
									|| repertRegisterPassord.length() > 16) {
				showAlert("注册",
						"密码必须为6-16位数字", "确定");

			} else if (!registerPassword.equals(repertRegisterPassord)) {
				showAlert("注册",
						"前后两次密码输入不一致", "确定");
			} else {
				// Sending happens only after this confirmation. SignupListener and
				// SignupCancelListener each receive this activity.
				new AlertDialog.Builder(this)
						.setTitle("注册")
						.setMessage("确认向示例发送一条注册信息?")
						.setPositiveButton("确定",
								new SignupListener(this))
						.setNegativeButton("取消",
								new SignupCancelListener(
										this)).create().show();
			}
			break;
		/* 找回密码页面保护密码问题 */
		case R.id.password_protect_question:
			showPage(FIND_PASS_1);
			break;
		/* 找回密码页面手机邮箱 */
		case R.id.register_email:
			showPage(REGISTER_PROVE);
			break;
		/* 找回密码页面短信重置 */
		case R.id.sms_reset:
			// SMS password recovery also asks for confirmation first. The positive button goes to
			// RecoverPasswordListener.
			new AlertDialog.Builder(this)
					.setTitle("")
					.setMessage("确认向示例发送一条信息找回密码?")
					.setPositiveButton("确定",
							new RecoverPasswordListener(
									this))
					.setNegativeButton("取消",
							new DialogCancelListener(
									this)).create().show();
			break;
		/* 找回密码页面客服中心 */
		case R.id.customer_service:
			DialogUtils.openUrl(this, LoginState.getInstance()
					.getCustomerServiceUrl());
			break;
		/* 个人资料页面完善资料 */
		case R.id.perfect_Info_button:
			this.showPage(INFO_ENTERY);
			break;
		/* 个人资料页面修改密码 */
		case R.id.alter_password_button:
			this.showPage(6);
			break;
		/* 转账 */
		case R.id.transfer_accounts_button:
			this.showPage(7);
			break;
		/* 保护密码 */
		case R.id.protect_password_button:
			// The security-question page needs the question list first. Reply 61 parses it and
			// then opens page 8.
			HttpFetcher questionRequest = new HttpFetcher();
			questionRequest.addParam("muid", ApiConfig.muid);
			questionRequest.start(ApiConfig.getQuestionUrl, this, 61);
			break;
		/* 更换手机登录 */
		case R.id.change_phone_login_button:
			this.showPage(LOGIN_CHECK);
			break;
		/* 提交按钮 */
		case R.id.submit_button:
			// Profile completion sends the nickname and email through DialogUtils.encode together
			// with the muid. The reply is id 58.
			if (currentPage == INFO_ENTERY) {
				userName = nameInput.getText().toString();
				userEmail = emailInput.getText().toString();
				/* 完善资料提交 */
				HttpFetcher infoRequest = new HttpFetcher();
				infoRequest.addParam("nk", DialogUtils.encode(userName));
				infoRequest
						.addParam("el", DialogUtils.encode(userEmail));
				infoRequest.addParam("muid", ApiConfig.muid);
				infoRequest.start(ApiConfig.perfectUserUrl, this,
						58);
			} else if (currentPage == 6) {
				originalPassword = originalPasswordInput.getText()
						.toString();
				newPassword = newPasswordInput.getText().toString();
				repeatPassword = repeatPasswordInput.getText()
						.toString();
				// The change-password checks run in this order: original present, new password 6
				// to 16 characters and passing isValid, repeat present, repeat equal. The first
				// failure shows its alert and stops.
				if (originalPassword == null) {
					showAlert("修改密码",
							"请输入原始密码", "确定");
				} else if (newPassword == null || newPassword.length() < 6
						|| !DialogUtils.isValid(newPassword)
											|| newPassword.length() > 16) {
					showAlert("修改密码",
							"密码必须为6-16位数字", "确定");
				} else if (repeatPassword == null) {
					showAlert("修改密码",
							"请重复新密码", "确定");
				} else if (!newPassword.equals(repeatPassword)) {
					showAlert("修改密码",
							"密码输入前后不一致", "确定");
				} else {
					/* 修改密码提交 */
					HttpFetcher passwordRequest = new HttpFetcher();
					// The new password goes out as "repass" and the old one as "pass". The reply
					// is id 60.
					passwordRequest.addParam("repass", newPassword);
					passwordRequest.addParam("pass", originalPassword);
					passwordRequest.addParam("muid", ApiConfig.muid);
					passwordRequest.start(ApiConfig.changePasswordUrl, this,
							60);
				}
			} else if (currentPage == 7) {
				/* 转账界面提交 */
				transferPhone = transferPhoneInput.getText()
						.toString();
				repeatTransferPhone = repeatPhoneInput.getText()
						.toString();
				transferAmount = transferAmountInput.getText()
						.toString();
				// The transfer checks run in this order: valid phone, amount passing isValid,
				// amount not above the whole-yuan balance, amount above zero, repeat phone equal
				// after trimming, and recipient not the user's own phone.
				if (transferPhone != null
						&& DialogUtils
								.isValid(transferPhone) == true) {
					if (repeatTransferPhone == null) {
						showAlert("转账",
								"请输入重复手机号", "确定");
					} else if (transferAmount == null || !DialogUtils.isValid(transferAmount)) {
						showAlert("转账",
								"请输入转账金额", "确定");
					} else if (Integer.parseInt(transferAmount) > Integer
							.parseInt(DialogUtils.split(userInfo.getBalance(),
									".")[0])) {
						showAlert("转账",
								"您账户余额不足,请重新输入", "确定");
					} else if (Integer.parseInt(transferAmount) <= 0) {
						showAlert("转账",
								"金额输入错误,请重新输入", "确定");
					}
					else if (!transferPhone.trim().equals(
							repeatTransferPhone.trim())) {
						showAlert("转账",
								"转账号码输入前后不一致", "确定");
					} else {
						// The recipient is compared untrimmed with the phone of the profile held
						// by NavManager.
						if (transferPhone.equals(NavManager.getInstance()
								.getUserInfo().getPhone())) {
							showAlert("转账", "同一用户无法转帐", "确定");
						} else {
							HttpFetcher httpService5 = new HttpFetcher();
							httpService5.addParam("pn", transferPhone);
							httpService5.addParam("count", transferAmount);
							httpService5.addParam("muid", ApiConfig.muid);
							httpService5.start(ApiConfig.transferUrl, this,
									64);

						}
					}
				} else {
					showAlert("转账",
							"请输入正确手机号码", "确定");
				}
			} else if (currentPage == 8) {
				protectAnswer = protectAnswerInput.getText().toString();
				if (protectAnswer == null) {
					showAlert("密码保护",
							"请输入答案", "确定");
				} else {
					HttpFetcher answerRequest = new HttpFetcher();
					answerRequest.addParam("muid", ApiConfig.muid);
					// The question id sent is the one at questionIndex in the array loaded for
					// page 8. The answer text is encoded before sending, and the reply is id 62.
					answerRequest.addParam("hqt", questionIdStr[questionIndex]);
					answerRequest.addParam("astr",
							DialogUtils.encode(protectAnswer));
					answerRequest.addParam("muid", ApiConfig.muid);
					answerRequest.start(ApiConfig.saveHintQuestionUrl, this,
							62);
				}
			}
			break;
		/* ---------------------------------------------------------------- */
		/* 找回密码 */
		/* 问题找回密码界面换一张验证码 */
		case R.id.change_a_sheet_link:
			// "Change image" requests another captcha. Reply 70 replaces the image when codeImage
			// is bound.
			new HttpFetcher().start(ApiConfig.verifyCodeUrl, this, 70);
			break;
		/* 问题找回密码界面下一步按钮 */
		case R.id.next_step:
			if (currentPage == FIND_PASS_1) {
				phoneText = phoneInput.getText().toString();
				if (phoneText == null || !DialogUtils.isValid(phoneText)) {
					showAlert("", "请输入正确手机号码",
							"确定");
				} else {
					// Checks whether the phone has an account. On reply 66 with code 1, page
					// FIND_PASS_2 opens.
					HttpFetcher phoneCheckRequest = new HttpFetcher();
					phoneCheckRequest.addParam("phone", phoneText);
					phoneCheckRequest.start(ApiConfig.getMobileUserExpandByPhoneUrl,
							this, 66);
				}
			} else if (currentPage == FIND_PASS_2) {
				hintAnswer = hintAnswerInput.getText().toString();
				codeText = codeInput.getText().toString();

				if (hintAnswer == null) {
					showAlert("", "您还没有输入问题答案",
							"确定");
				} else if (codeText == null) {
					showAlert("", "你还没有输入验证码",
							"确定");
				}

				else if ((codeText != null && !codeText.equals(LoginState.getInstance()
						.getCaptchaCode()))) {
					showAlert("", "验证码错误", "确定");
				} else if (hintAnswer != null) {
					HttpFetcher resetRequest = new HttpFetcher();
					resetRequest.addParam("muid", ApiConfig.muid);
					resetRequest.addParam("hintAnswer",
							DialogUtils.encode(hintAnswer));
					resetRequest.start(ApiConfig.resetPasswordUrl, this,
							67);

				}
			}
			/* 邮箱找回密码界面下一步按钮 */
			else if (currentPage == REGISTER_PROVE) {
				phoneText = phoneInput.getText().toString();
				codeText = codeInput.getText().toString();
				if (phoneText == null || !DialogUtils.isValid(phoneText)) {
					showAlert("", "请您输入正确手机号",
							"确定");
				} else if (codeText == null) {
					showAlert("", "您输入的验证码为空",
							"确定");
				} else if (codeText != null && !codeText.equals(LoginState.getInstance()
						.getCaptchaCode())) {
					showAlert("", "验证码错误", "确定");
				} else if (phoneText != null) {
					HttpFetcher emailRequest = new HttpFetcher();
					emailRequest.addParam("phone", phoneText);
					emailRequest.start(ApiConfig.findPasswordToEmailUrl, this,
							68);
				}
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled; auto-repeats fall through to the final return
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (currentPage == FIND_PASS_BACK || currentPage == REGISTER) {
				// popPosition decides what back does on the recovery choice and registration
				// pages. A value of 1 or 0 runs the default back handling, and the method returns
				// false. Any other value, for example 2, shows the login page and consumes the
				// key.
				int i = NavManager.getInstance().popPosition();
				if (i == 1) {
					super.onKeyDown(keyCode, event);					
				} else if (i != 0) {
					this.showPage(LOGIN_CHECK);
					return true;
				} else {
					super.onKeyDown(keyCode, event);
				}
				return false;
			} else if (currentPage == INFO_ENTERY || currentPage == 6
					|| currentPage == 7 || currentPage == 8) {
				// The profile-completion, change-password, transfer and security-question pages
				// all return to the profile page.
				this.showPage(MESSAGE_PAGE);
			} else if (currentPage == FIND_PASS_2) {
				this.showPage(FIND_PASS_1);
				// FIND_PASS_1 has no captcha widgets, so their fields are cleared. A late captcha
				// reply then skips the image update.
				codeInput = null;
				changeSheetButton = null;
				codeImage = null;
			} else if (currentPage == FIND_PASS_1 || currentPage == REGISTER_PROVE) {
				// Leaving either phone-entry recovery page for the choice page also clears the
				// typed phone and the captcha widget fields.
				this.showPage(FIND_PASS_BACK);
				phoneInput = null;
				phoneText = null;
				codeInput = null;
				changeSheetButton = null;
				codeImage = null;
			} else {
				// The login and profile pages get the default back behaviour.
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		// Keys other than back are reported as not handled, without being passed to the
		// superclass.
		return false;
	}
}
