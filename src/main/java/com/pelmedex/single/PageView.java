/*
 * Shows one edition page as a full-screen picture on a SurfaceView, outlines the page's tappable
 * article regions with dashed boxes, highlights the selected region with its title, and draws a
 * page-curl effect. A background thread started when the surface is created repaints about every
 * 30 ms from shared state: DataParser.currentPage, the three page bitmaps and the curl fields set
 * by updateCurl. Touches and D-pad keys change the selection or start a flip animation. A second
 * tap on a selected region either opens the article or, for a fee item without a subscription,
 * shows a login or SMS recharge dialog. Every network step goes through HttpFetcher with a numeric
 * request code, and onResult chains the next request: page data 26 leads to the image request 8,
 * login is 56, the two account buttons lead through 22 to 59 or 65, and recharge leads from 71 to
 * 52.
 */
package com.pelmedex.single;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.LoginState;
import com.pelmedex.model.RechargeResult;
import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;
import com.pelmedex.space.SpaceView;
import com.pelmedex.view.NewsContentView;
import com.pelmedex.view.OnFinishedListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PageView extends SurfaceView implements DialogInterface.OnDismissListener, SurfaceHolder.Callback, View.OnClickListener, ResultCallback, Runnable {
	static String tag = "PageView";
	/**
	 * Edition page number sent as the "me" parameter and shown in the page toast.
	 */
	private int pageIndex = 0;
	/**
	 * Positions in AppConfig.areaIds and pidKeys that the confirm-recharge click reads; the
	 * spinner listeners receive this view.
	 */
	int aidIndex, pidIndex;
	/**
	 * Position of the last ACTION_DOWN, set back to -1 after a tap is handled.
	 */
	float downX = -1, downY = -1;
	long lastTime;
	boolean animating;
	private float dashPhase;
	private Hashtable priceTable;
	/**
	 * Holds at most one element: the area, as a decimal string, of the smallest region found so
	 * far that contains the tap.
	 */
	private Vector selectedValues = new Vector(1);
	/**
	 * Parallel arrays filled from priceTable, so amountLabels[i] is the label shown for the price
	 * key pidKeys[i].
	 */
	private String[] amountLabels = null, pidKeys = null;
	AlertDialog loginDialog = null;
	private AlertDialog rechargeDialog = null;
	private View loginView = null, rechargeView = null;
	private EditText phoneInput, passwordInput;
	private String phone = null;
	private String password = null;
	private Spinner placeSpinner, moneySpinner;
	private ArrayAdapter placeAdapter, moneyAdapter;
	/**
	 * Last request stored here so that onDismiss can cancel it; requests held only in local
	 * variables are not reachable from here.
	 */
	private HttpFetcher request;
	private String itemId;
	private Drawable selectionBackground;
	private GestureDetector gestureDetector;
	private Paint antiAliasPaint;
	private OnFinishedListener refreshListener;
	/**
	 * currentBitmap is set from the loaded page image; when a back flip completes, the three
	 * references rotate.
	 */
	private Bitmap currentBitmap, nextBitmap, prevBitmap;
	private Path curlPath;
	Context context;
	RectF pageRect;
	Dialog progressDialog;
	/**
	 * Upper bound of the curl angle, so curlAngle = maxCurlAngle - |atan(slope)| falls between 0
	 * and π/2.
	 */
	private double maxCurlAngle = Math.PI / 2;
	Handler handler = new PageViewHandler(this);
	private final Handler animationHandler = new AnimationHandler(this);
	/**
	 * -1 means no flip is running, 2 moves the curl point right and 3 moves it left.
	 */
	protected int flipDirection = -1;
	boolean loading = true;
	/**
	 * When set, touch x values are reflected through mirrorX, and run draws the curl from the
	 * opposite side using prevBitmap.
	 */
	boolean reversed;
	/**
	 * x where the fold line meets the bottom edge; equal to the page width when the page lies
	 * flat.
	 */
	private float curlX;
	private float curlAngle;
	private float foldAngle;
	SurfaceHolder surfaceHolder = null;
	int pageWidth;
	private int pageMargin;
	private int pageHeight;
	private int shadowSize;
	private boolean clipEnabled;
	int pageMode = 3;
	private PointF startPoint;
	private PointF curPoint;
	private boolean running = false;
	private Paint paint = null;
	private PathEffect dashEffect = null;
	/**
	 * Index of the highlighted item in DataParser.currentPage; reset to 0 on each page load and
	 * wrapped by the D-pad keys.
	 */
	private int selectedIndex = 0;
	private float textAscent;
	private Paint.FontMetrics fontMetrics = null;
	/**
	 * Size and position of the title box that run lays out under the selected region.
	 */
	private int lineWidth, lineHeight, textSize, textX, textY, textHeight;
	private TextView textView;

	public PageView(Context context) {
		super(context);
		initialize(context);
	}

	public PageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public PageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initialize(context);
	}

	/**
	 * Reflects x across the page width, e.g. on a 480 px wide page x = 100 maps to 380.
	 */
	private float mirrorX(float x) {
		return pageRect.width() - x + 0;
	}

	/**
	 * Sets up paints, font metrics, gesture handling and the surface callback. pageRect must cover
	 * the screen before resetCurl, because resetCurl reads its width.
	 */
	private void initialize(Context context) {
		this.context = context;
		paint = new Paint();
		// Dash pattern of 2 px drawn and 2 px skipped, used for the region outlines.
		dashEffect = new DashPathEffect(new float[] { 2, 2, 2, 2 }, dashPhase);
		setFocusable(true);
		this.textSize = this.context.getResources().getDimensionPixelSize(
				R.dimen.select_news_size);
		paint.setTextSize(this.textSize);
		this.fontMetrics = this.paint.getFontMetrics();
		this.textAscent = this.fontMetrics.ascent;
		selectionBackground = getResources().getDrawable(
				R.drawable.original_news_selected_bg);
		// One text line spans from the font's top to its bottom, e.g. top -20 and bottom 5 give 25
		// px.
		this.lineHeight = (int)(this.fontMetrics.bottom - this.fontMetrics.top);
		// Starting width of the title box; run recomputes it for each title.
		this.lineWidth = AppConfig.screenWidth / 2;
		gestureDetector = new GestureDetector(new PageGestureListener(this));
		antiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		antiAliasPaint.setAntiAlias(true);
		pageMargin = 25;
		pageHeight = 240;
		shadowSize = 20;
		pageRect = new RectF();
		clipEnabled = false;
		curlPath = new Path();
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// Set before surfaceCreated so that the render loop can start as soon as the surface
		// exists.
		running = true;
		int width = AppConfig.screenWidth;
		int height = AppConfig.screenHeight;
		pageWidth = width;
    	pageRect = new RectF();
    	pageRect.set(0,0, width, height);
		// Starts with no fold visible, because curlX equal to the page width gives a curl width of
		// 0.
		resetCurl();
	}

	/**
	 * A null bitmap draws nothing; top moves the bitmap vertically in the current canvas
	 * coordinates.
	 */
	private void drawPage(Canvas canvas, Bitmap bitmap, int top) {
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, top, antiAliasPaint);
	}

	static void log(String message) {
		Log.i(tag, ">>>>>" + message);
	}

	/**
	 * One-button alert whose button closes it through DismissDialogListener.
	 */
	private void showAlert(String title, String message, String btnMessage) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(
				btnMessage, new DismissDialogListener(this)).create().show();
	}

	private void resetCurl() {
		curlX = pageRect.width();
	}

	/**
	 * Asks for the recharge result using the partnerId and channelCode that the confirm-recharge
	 * click stored in ApiConfig; the answer arrives in onResult as code 52.
	 */
	public final void sendCheckRequest() {
		HttpFetcher request = new HttpFetcher();
		request.addParam("muid", ApiConfig.muid);
		request.addParam("mid", ApiConfig.channelId);
		request.addParam("pid", ApiConfig.partnerId);
		request.addParam("aid", ApiConfig.channelCode);
		this.request = request;		
		request.start(ApiConfig.rechargeResultUrl, this, 52);
	}

	/**
	 * Stores the raw item id for the follow-up image request. A null or "0" id is replaced by
	 * ApiConfig.tagId only in the request; the reply arrives as code 26.
	 */
	public final void loadPage(int index, String miid) {
		this.pageIndex = index;
		this.itemId = miid;
		if (miid == null || miid.equals("0")) {
			miid = ApiConfig.tagId;
		}
		HttpFetcher request = new HttpFetcher();
		request.addParam("muid", ApiConfig.muid);
		request.addParam("miid", miid);
		request.addParam("mid", ApiConfig.channelId);
		request.addParam("me", String.valueOf(this.pageIndex));
		request.addParam("w", String.valueOf(AppConfig.imageWidth));
		request.addParam("h", String.valueOf(AppConfig.imageHeight));
		request.addParam("order", String.valueOf(1));
		request.addParam("ct", "400");
		request.start(ApiConfig.originalReadUrl, this, 26);
	}
  
	/**
	 * Puts the fold line on the perpendicular bisector between the bottom-right corner and the
	 * touch point. For a reversed view it mirrors the caller's point in place. Example on a
	 * 480x800 page with touch (380,700): slope -1, midpoint (430,750), intercept 1180, curlX =
	 * (800-1180)/-1 = 380, curlAngle = π/2 - π/4 and foldAngle = π/2.
	 */
	protected final void updateCurl(PointF position) {
		if (this.reversed) {
			position.x = mirrorX(position.x);
		}
		// Without a current page image the curl stays flat and no redraw is requested.
		if (this.currentBitmap == null  && !this.reversed) {
			this.curlX = pageRect.width();
			this.curlAngle = 0;
			this.foldAngle = 0.0F;
		} else {
			PointF corner = new PointF(pageRect.width(), pageRect.height());
			// Negative reciprocal of the corner-to-touch slope, which makes the line perpendicular
			// to that segment.
			double slope = -(1 * (corner.x - position.x) / (corner.y - position.y));
			Point pointOnLine = new Point(0, 0);
			pointOnLine.x = (int)((corner.x + position.x) / 2.0D);
			pointOnLine.y = (int)((corner.y + position.y) / 2.0D);
			double b = pointOnLine.y - slope * pointOnLine.x;
			// The result is floored at pageWidth/100 using integer division, so the fold never
			// reaches x = 0.
			this.curlX = Math.max((int)((corner.y - b) / slope), pageWidth / 100);
			this.curlAngle = (float)(maxCurlAngle - Math.abs(Math.atan(slope)));
			this.foldAngle = (float)(this.curlAngle * 2.0D);
			invalidate();
		}
	}

	/**
	 * Does nothing for null or empty data; otherwise parses by request code. A parse exception is
	 * only printed, and the case continues with whatever state the parser is left in.
	 */
	@Override
	public final void onResult(byte[] data, int requestCode, Object tag) {
		if (data != null && data.length > 0) {
			Intent intent;
			switch(requestCode) {
			// Login result: status 0 shows the server's message, any other status shows the
			// success dialog, and both paths close the progress dialog.
			case 56:
				// 系统登陆检测
				try {
					DataParser.getInstance().parseUserStatus(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Preferences.save(this.context, Preferences.muidKey, ApiConfig.muid);
				if(LoginState.getInstance().getStatus() == 0) {
					this.showAlert("", LoginState.getInstance()
							.getMessage(), "确定");
				}else {
					new AlertDialog.Builder(this.context)
					.setTitle("登录检测").setMessage(
						"登陆成功!").setPositiveButton("确定",
						new OkClickListener(this)).create().show();
				}
				if(this.progressDialog != null){
					this.progressDialog.dismiss();
				}
				break;
			// The tag was set by the button that sent the request: "2" (free trial) goes on to the
			// phone page request 59, and "1" (forgotten password) goes on to the restore request
			// 65.
			case 22:
				try {
					DataParser.getInstance().parseNewsAndUser(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(tag.equals(String.valueOf(2))){
					HttpFetcher request = new HttpFetcher();
					request.addParam("muid", ApiConfig.muid);
					request.start(ApiConfig.getPhoneUrl, this, 59);
				}else if(tag.equals(String.valueOf(1))){
					HttpFetcher request = new HttpFetcher();
					request.addParam("muid", ApiConfig.muid);
					request.start(ApiConfig.restorePasswordUrl, this, 65);
				}
				break;
			// SMS recharge content: without info or a code, the view shows progress and asks for
			// the result at once. Otherwise it shows the SMS message with confirm and cancel
			// choices.
			case 71:
				try {
					DataParser.getInstance().parseSc(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				SmsRechargeInfo presenter = NavManager.getInstance()
												.getSmsRechargeInfo();
				if (presenter == null || presenter.getCode() == null) {
					progressDialog = DialogUtils
						.createProgressDialog(this.context, "订阅检测",
								"正在检测结果,请稍候...", this);
					progressDialog.show();
					this.sendCheckRequest();
				} else {
					new AlertDialog.Builder(this.context).setTitle("短信充值")
					.setMessage(presenter.getMessage())
					.setPositiveButton("确定", new RechargeCheckListener(this))
					.setNegativeButton("取消", new CloseDialogListener(this))
					.create().show();
				}
				break;
			// When the recharge is not complete, loading is set and a DismissKDialogListener is
			// started instead of closing the progress dialog.
			case 52:
				// 充值结果检测
				try {
					DataParser.getInstance().parseStr(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Preferences.save(this.context, Preferences.muidKey, ApiConfig.muid);
				RechargeResult rechargeResult = NavManager.getInstance().getRechargeResult();
				if(rechargeResult.isSuccess()){
					this.showAlert("充值结果",rechargeResult.getMessage(),"确定");
					if (this.progressDialog != null) {
						this.progressDialog.dismiss();
					}
				}else {
					//充值未完成
					this.loading = true;
					new DismissKDialogListener(this).start();
				}
				break;			
			// Codes 59 and 65 both end the same way: they close progress, push position 0 and open
			// SpaceView.
			case 59:
				try {
					DataParser.getInstance().parseWapUrl(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(this.progressDialog != null){
					this.progressDialog.dismiss();
				}
				
				NavManager.getInstance().pushPosition(0);
				intent = new Intent();
				intent.setClass(this.context, SpaceView.class);
				this.context.startActivity(intent);
				break;
			case 65:
				try {
					DataParser.getInstance().parseMtstr(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(this.progressDialog != null){
					this.progressDialog.dismiss();
				}
				
				NavManager.getInstance().pushPosition(0);
				intent = new Intent();
				intent.setClass(this.context, SpaceView.class);
				this.context.startActivity(intent);
				break;
			// Page data loaded: notifies the listener, resets the selection, asks for the page
			// image (code 8) and rebuilds the price arrays.
			case 26: {
				// 获得版面的结果			
				try {
					DataParser.getInstance().parseMe(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(this.refreshListener != null){
					this.refreshListener.onFinished();
				}
				this.selectedIndex = 0;
				if (this.itemId == null || this.itemId.equals("0")) {
					this.itemId = ApiConfig.tagId;
				}
				HttpFetcher request = new HttpFetcher();
				request.addParam("muid", ApiConfig.muid);
				request.addParam("miid", this.itemId);
				request.addParam("mid", ApiConfig.channelId);
				request.addParam("pt", "2");
				request.addParam("me", String.valueOf(this.pageIndex));
				request.addParam("w", String.valueOf(AppConfig.imageWidth));
				request.addParam("h", String.valueOf(AppConfig.imageHeight));
				request.addParam("ct", "500");
				request.start(ApiConfig.mediaEditionPicReadUrl, this, 8);
				this.priceTable = NavManager.getInstance().getUserInfo().getPriceTable();
				if (this.priceTable != null && !this.priceTable.isEmpty()) {
					this.pidKeys = new String[this.priceTable.size()];
					this.amountLabels = new String[this.pidKeys.length];
					Enumeration key = this.priceTable.keys();
					// Both arrays were sized from priceTable.size(), so the enumeration fills them
					// exactly. Their order follows the Hashtable enumeration, not any sorting.
					for (int i = 0; key.hasMoreElements(); i++) {
						this.pidKeys[i] = (String) key.nextElement();
						this.amountLabels[i] = (String) this.priceTable.get(this.pidKeys[i]);
					}
				}
				break;}
			// Page image loaded. A null bitmap leaves the previous currentBitmap in place.
			case 8:{
				// 获得版面大图(底图)
				try {
					DataParser.getInstance().loadBitmap(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(DataParser.currentPage.getBitmap() != null)
					this.currentBitmap = DataParser.currentPage.getBitmap();
				StringBuffer pageMessage = new StringBuffer("第");
				// Index 0 is shown as page 1 and other indexes as they are, e.g. pageIndex 3 shows
				// "第3页".
				if(pageIndex == 0)
					pageMessage.append(1);
				else
					pageMessage.append(pageIndex);
				pageMessage.append("页");				
				Toast.makeText(this.context, pageMessage, Toast.LENGTH_SHORT).show();
				if(this.refreshListener != null){
					this.refreshListener.onFinished();
				}
				break;}
			}
		}
	}

	/**
	 * Lets the user retry the result check or dismiss.
	 */
	public final void showIncompleteDialog() {
		new AlertDialog.Builder(this.context).setTitle("充值结果").setMessage("充值未完成,是否继续检测充值结果?").setPositiveButton("确定",
				new RetryCheckListener(this)).setNegativeButton("取消",
				new DismissOnlyListener(this)).create().show();
	}

	/**
	 * One animation step, started by message 1 sent to animationHandler on release. The x value
	 * moves 15 px per step, and y moves by the height left under the start point divided by about
	 * the number of such steps.
	 */
	public final void animateFlip() {
		switch (this.flipDirection) {
			case 2://forward
				// Example: pageWidth 480, start (330,600) and height 800 give a divisor of
				// 150/15+1 = 11, so y grows about 18.2 px per step.
				float gradientL = (this.pageWidth - this.startPoint.x) / 15.0F + 1.0F;
				// A divisor of exactly 0 is replaced by 1 to avoid dividing by zero.
				float forwardDivisor = gradientL == 0.0F ? 1.0F : gradientL;
				float incremental = (pageRect.height() - this.startPoint.y) / forwardDivisor;
				this.curPoint.x += 15.0F;
				this.curPoint.y += incremental;
				// The forward flip ends once x reaches twice the page width; the bitmaps are not
				// rotated on this path.
				if (this.curPoint.x >= this.pageWidth*2) {
					this.animating = false;
					this.flipDirection = -1;
				}
				PointF newPoint = new PointF(this.curPoint.x, this.curPoint.y);
				if (this.reversed) {
					newPoint.x = mirrorX(this.curPoint.x);
				}

				updateCurl(newPoint);
				break;
			case 3://back
				float gradient = (this.startPoint.x + this.pageWidth) / 15.0F + 1.0F;
				float backDivisor = gradient == 0.0F ? 1.0F : gradient;
				float increment = (pageRect.height() - this.startPoint.y) / backDivisor;
				this.curPoint.x -= 15.0F;
				this.curPoint.y += increment;
				// The back flip ends at -pageWidth. The bitmaps rotate one way (current takes
				// next) or, when reversed, the other way (current takes prev).
				if (this.curPoint.x <= -this.pageWidth) {
					this.animating = false;
					this.flipDirection = -1;
					Bitmap swap;
					if (this.reversed) {
						swap = this.currentBitmap;
						this.currentBitmap = this.prevBitmap;
						this.prevBitmap = this.nextBitmap;
						this.nextBitmap = swap;
					} else {
						swap = this.currentBitmap;
						this.currentBitmap = this.nextBitmap;
						this.nextBitmap = this.prevBitmap;
						this.prevBitmap = swap;
					}
					// The point is set to the bottom-left corner (mirrored when reversed) before
					// resetCurl flattens the fold for the new current page.
					if (this.reversed) {
						this.curPoint.x = mirrorX(0);
					} else {
						this.curPoint.x = 0;
					}
					this.curPoint.y = pageRect.top + pageRect.height();
					updateCurl(this.curPoint);
					resetCurl();
				} else {
					newPoint = new PointF(this.curPoint.x, this.curPoint.y);
					if (this.reversed) {
						newPoint.x = mirrorX(this.curPoint.x);
					}
					updateCurl(newPoint);
				}
				break;
		}
	}

	/**
	 * Handles the buttons of the login and recharge dialogs that this view wires up in
	 * onTouchEvent.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.login_button:
				this.phone = this.phoneInput.getText().toString();
				this.password = this.passwordInput.getText().toString();
				if (this.phone!=null && DialogUtils
						.isValid(this.phone)) {
					// The password must be non-null, at least 6 characters and pass
					// DialogUtils.isValid before the login request (code 56) is sent.
					if (this.password == null || this.password.length() < 6 || !DialogUtils
							.isValid(this.password)) {
						this.showAlert("登录提示", "密码必须为6-16位数字", "确定");
						return;
					} else {
						progressDialog = DialogUtils
							.createProgressDialog(this.context, IbiduApplication.waitDialogTitle,
									IbiduApplication.waitDialogMessage, this);
						progressDialog.show();
						request = new HttpFetcher();
						request.addParam("pe", this.phone);
						request.addParam("pass", this.password);
						request.start(ApiConfig.userLoginUrl, this, 56);
						Log.i("url", ApiConfig.userLoginUrl);
					}
				} else {
					this.showAlert("登录提示", "请输入正确手机号码", "确定");
					return;
				}
				break;
			case R.id.forget_password_button:
				// loginMode 1 together with tag "1" makes case 22 go on to the password restore
				// request.
				AppConfig.loginMode = 1;
				progressDialog = DialogUtils
					.createProgressDialog(this.context,IbiduApplication.waitDialogTitle,
							IbiduApplication.waitDialogMessage, this);
				progressDialog.show();
				request = new HttpFetcher();
				request.addParam("muid", ApiConfig.muid);
				request.addParam("mid", ApiConfig.channelId);			
				request.addParam("im", "0");
				request.tag = String.valueOf(1);
				request.start(ApiConfig.readerSpaceReadUrl, this, 22);
				break;
			case R.id.register_free://免费试订
				// loginMode 2 together with tag "2" makes case 22 go on to the phone page request.
				AppConfig.loginMode = 2;
				progressDialog = DialogUtils.createProgressDialog(this.context, 
						IbiduApplication.waitDialogTitle, 
						IbiduApplication.waitDialogMessage, this);
				progressDialog.show();
				request = new HttpFetcher();
				request.addParam("muid", ApiConfig.muid);
				request.addParam("mid", ApiConfig.channelId);
				request.addParam("im", "0");
				request.tag = String.valueOf(2);
				request.start(ApiConfig.readerSpaceReadUrl, this, 22);
				break;
			case R.id.affirm_recharge_button:
				request = new HttpFetcher();
				request.addParam("muid", ApiConfig.muid);
				request.addParam("mid", ApiConfig.channelId);
				// Stores the chosen price key and area code in ApiConfig, because sendCheckRequest
				// later reads them for the result check.
				ApiConfig.partnerId = pidKeys[pidIndex];
				request.addParam("pid", ApiConfig.partnerId);
				request.addParam("aid", AppConfig.areaIds[aidIndex]);
				ApiConfig.channelCode = AppConfig.areaIds[aidIndex];
				request.start(ApiConfig.smsContentReadUrl, this, 71);
				break;
		}
	}

	/**
	 * Called when a dialog this view listens to is dismissed; it cancels only the request held in
	 * the field.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (request != null)
			request.cancel();
	}

	/**
	 * Up and down wrap around the item list, e.g. with 5 items, up from 0 gives 4 and down from 4
	 * gives 0. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		System.out.println("debug");
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			this.selectedIndex--;//上一条
			if (this.selectedIndex < 0) {
				this.selectedIndex = DataParser.currentPage.getCount() - 1;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			this.selectedIndex++;//下一条
			if (this.selectedIndex > DataParser.currentPage.getCount()-1) {
				this.selectedIndex = 0;
			}
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Every event goes to the gesture detector first, and the method always returns true, so the
	 * view keeps the whole gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		gestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = event.getX();
			this.downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:

			// A fold is showing when curlX is neither the full width nor 0; releasing then starts
			// a flip instead of treating the touch as a tap.
			if (this.curlX != pageRect.width() && this.curlX != 0) {
				float releaseX = event.getX();
				// pageWidth/2 uses integer division; without reversal a release at or left of the
				// middle chooses direction 3.
				boolean flipBack = this.reversed ? !(releaseX < this.pageWidth / 2)
						: !(releaseX > this.pageWidth / 2);

				if (flipBack) {
					this.flipDirection = 3;
				} else {
					System.out.println("drop go back");
					this.flipDirection = 2;
				}
				startPoint = new PointF(event.getX(), event.getY());
				if (this.reversed) {
					startPoint.x = mirrorX(this.startPoint.x);
				}
				curPoint = new PointF(this.startPoint.x, this.startPoint.y);
				animating = true;
				animationHandler.sendMessage(animationHandler.obtainMessage(1));
			} else {
				// 点击：未移动或移动不超过10像素
				if (x == downX && y == downY
						|| (!(Math.abs(x - downX) > 10) && !(Math.abs(y - downY) > 10))) {
					downX = -1;
					downY = -1;
					if (DataParser.currentPage != null&&DataParser.currentPage.getItems() != null) {
						int index = -1;
						// Edges are excluded because the comparisons are strict. Where regions
						// overlap, the smallest by area wins, e.g. a 40x30 region (1200) inside a
						// 100x100 one (10000).
						for (int i = 0; i < DataParser.currentPage.getItems().length; i++) {
							// 筛选符合条件的selected区域
							if (x > DataParser.currentPage
									.getItems()[i].getX()
									&& (x < (DataParser.currentPage
											.getItems()[i].getX() + DataParser.currentPage
											.getItems()[i].getWidth()))
									&& (y > DataParser.currentPage
											.getItems()[i].getY())
									&& (y < (DataParser.currentPage
											.getItems()[i].getY() + DataParser.currentPage
											.getItems()[i].getHeight()))) {
								if (selectedValues.isEmpty()) {
									selectedValues
											.addElement(String.valueOf(DataParser.currentPage
													.getItems()[i]
													.getWidth()
													* DataParser.currentPage
															.getItems()[i]
															.getHeight()));
									index = i;
								} else {
									int newSize = (DataParser.currentPage
											.getItems()[i]
											.getWidth() * DataParser.currentPage
											.getItems()[i].getHeight());
									int oldSize = Integer
											.parseInt(((String) selectedValues
													.elementAt(0)));
									if (newSize < oldSize) {
										selectedValues.removeAllElements();
										selectedValues
												.addElement(String.valueOf(DataParser.currentPage
														.getItems()[i]
														.getWidth()
														* DataParser.currentPage
																.getItems()[i]
																.getHeight()));
										index = i;
									}
								}
							}
						}

						// A tap on a region that is not yet selected only selects it; a tap on the
						// selected region acts on it.
						if(index != -1){
							if(this.selectedIndex != index){
								selectedIndex = index;
								selectedValues
								.removeAllElements();
							}else{
								selectedValues
									.removeAllElements();
								int action = DataParser.currentPage.getItems()[index].getFeePoint();
								// Items of fee point 1 need a subscription. Without a
								// user id (null or "-1") the login dialog is shown; otherwise the
								// SMS recharge dialog is shown.
								if (NavManager.getInstance()
										.getUserInfo().getSubscriptionState() != 1
									&& action == 1) {
									if (NavManager.getInstance()
										.getUserInfo().getUserId() == null
										|| NavManager.getInstance()
										.getUserInfo().getUserId().equals("-1")) {
										// The login dialog's three buttons send their clicks to
										// onClick.
										this.loginView = LayoutInflater.from(this.context).inflate(R.layout.login_first, null);
										loginDialog = new AlertDialog.Builder(this.context).setTitle("登录").setView(this.loginView).create();
										loginDialog.show();
										phoneInput = (EditText) this.loginView.findViewById(R.id.entry_phone);
										passwordInput = (EditText) this.loginView.findViewById(R.id.entry_password);
										Button login = (Button) this.loginView.findViewById(R.id.login_button);
										login.setOnClickListener(this);	
										Button reset = (Button) this.loginView.findViewById(R.id.forget_password_button);
										reset.setOnClickListener(this);
										Button regFree = (Button) this.loginView.findViewById(R.id.register_free);
										regFree.setOnClickListener(this);
									} else {
										// Spinner positions match AppConfig.areaIds and pidKeys,
										// which the confirm-recharge click reads through aidIndex
										// and pidIndex.
										this.rechargeView = LayoutInflater.from(this.context).inflate(R.layout.sms_recharge, null);
										rechargeDialog = new AlertDialog.Builder(this.context).setTitle("订阅").setView(this.rechargeView).create();
										rechargeDialog.show();
										this.placeSpinner = (Spinner) this.rechargeView.findViewById(R.id.place_spinner);
										this.placeAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, AppConfig.areaNames);
										this.placeAdapter.setDropDownViewResource(R.layout.spinner_style);
										this.placeSpinner.setAdapter(placeAdapter);
										this.placeSpinner.setOnItemSelectedListener(new AreaSelectionListener(this));
										this.moneySpinner = (Spinner) this.rechargeView.findViewById(R.id.money_spinner);
										this.moneyAdapter = new ArrayAdapter(this.context, android.R.layout.simple_spinner_item, this.amountLabels);
										this.moneyAdapter.setDropDownViewResource(R.layout.spinner_style);
										this.moneySpinner.setAdapter(this.moneyAdapter);
										this.moneySpinner.setOnItemSelectedListener(new PriceSelectionListener(this));
										Button affirmRechargeBtn = (Button) this.rechargeView.findViewById(R.id.affirm_recharge_button);
										affirmRechargeBtn.setOnClickListener(this);
									}
								} else {
									// The article's title, id, type and index travel in one Bundle
									// stored under a single extra key.
									Intent intent = new Intent(this.context,NewsContentView.class);
									Bundle b = new Bundle();
									b.putString("title", DataParser.currentPage
											.getItems()[index].getTitle());
									b.putString("nid", DataParser.currentPage
											.getItems()[index].getNid());
									b.putString("type", DataParser.currentPage
											.getItems()[index].getType());
									b.putInt("in", DataParser.currentPage
											.getItems()[index].getIndex());
									
									intent.putExtra("android.intent.extra.newsTitle", b);
									this.context.startActivity(intent);
									selectedValues.removeAllElements();
								}
							}
							invalidate();
						}
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Render loop: it sleeps 30 ms, locks the canvas under the holder's monitor and skips the
	 * frame when no canvas is given. It draws the page image, outlines and highlight, then the
	 * curl.
	 */
	@Override
	public void run() {
		while (this.running) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (surfaceHolder) {
				Canvas canvas = surfaceHolder.lockCanvas();
				if(surfaceHolder == null || canvas == null){
					continue;
				}
				canvas.save();
				
				// Everything in this frame is limited to the screen size taken from AppConfig.
				canvas.clipRect(new Rect(0,0,AppConfig.screenWidth,AppConfig.screenHeight));
				
				
				if(DataParser.currentPage != null){
					int n = DataParser.currentPage.getCount();
					if(DataParser.currentPage.getBitmap() != null){
						canvas.drawBitmap(DataParser.currentPage.getBitmap(), 0, 0, paint);
					}
					// 绘制虚线框
					if (DataParser.currentPage.getItems() != null&&n > 0) {
						for (int i = 0; i < n; i++) {
							int x = DataParser.currentPage
										.getItems()[i].getX();
							int y = DataParser.currentPage
									.getItems()[i].getY();
							int w = DataParser.currentPage
									.getItems()[i].getWidth();
							int h = DataParser.currentPage
									.getItems()[i].getHeight();
							
							// 绘杂志支持的可供选择的区域矩形
							paint.setStyle(Paint.Style.STROKE);
							paint.setColor(Color.GRAY);
							paint.setStrokeWidth(1);
							paint.setPathEffect(dashEffect);
							
							Rect outline = new Rect(x,y,x + w,y + h);
							canvas.drawRect(outline, paint);
						}
						paint.setPathEffect(null);
						
						
						
						// 当前页新闻索引
						if (selectedIndex>=0 && selectedIndex<n) {
							
							int index = selectedIndex;
							int _x = DataParser.currentPage
									.getItems()[index].getX();
							int _y = DataParser.currentPage
									.getItems()[index].getY();
							int _w = DataParser.currentPage
									.getItems()[index].getWidth();
							int _h = DataParser.currentPage
									.getItems()[index].getHeight();
							
							// Keeps the highlight at least 2 px from the left and top edges so the
							// -2 clip below does not start off-screen, e.g. _x 0 becomes 2.
							if(_x-2<0){
								_x = 2;
							}
							if(_y-2<0){
								_y = 2;
							}
							
							paint.setColor(0xffbfbfbf);
							paint.setStyle(Paint.Style.FILL);
							paint.setStrokeWidth(1);
							Rect rect = new Rect(_x,_y,(_x+_w),(_y+_h));
							canvas.drawRect(rect, paint);
							
							if(DataParser.currentPage.getBitmap() != null){
								canvas.save();
								canvas.clipRect(_x-2,_y-2,_x+_w,_y+_h);
								// Redraws the page shifted by -2 px inside the region, so the
								// selected area looks lifted over its grey fill.
								canvas.drawBitmap(DataParser.currentPage.getBitmap(), -2, -2, paint);
								canvas.restore();
							}
							
							// 在被选中矩形的边上加上阴影
							paint.setColor(0x000000);
							paint.setAlpha(64);
							paint.setStrokeWidth(2);
							paint.setStyle(Paint.Style.STROKE);
							RectF shadowRect = new RectF(_x - 1,_y - 1,(_w+_x - 1),(_h+_y - 1));
							canvas.drawRoundRect(shadowRect,6,6,paint);							
							
							// Clears the stroke, colour and alpha before the title box is drawn.
							paint.reset();
							
							canvas.clipRect(new Rect(0,0,AppConfig.screenWidth,AppConfig.screenHeight));
							
							this.paint.setStyle(Paint.Style.FILL);

							this.textView = new TextView(context);
							String title = DataParser.currentPage.getItems()[index].getTitle();
							this.textView.setText(title.trim());
							this.textView.setTextSize(this.textSize);
							this.textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
							//根据标题长度，重新计算当前新闻标题目录所需空间
							int titleWidth = (int)this.paint.measureText(DataParser.currentPage.getItems()[index].getTitle().trim());
							// Short titles get a box 5 px wider than the text; longer ones are
							// capped at half the screen.
							if(titleWidth < (AppConfig.screenWidth >> 1)){
								this.lineWidth = titleWidth+5;
							}else{
								this.lineWidth = AppConfig.screenWidth >> 1;
							}
							// Rounds the line count up, e.g. titleWidth 500 in a 240 px box gives
							// (500+239)/240 = 3 lines of lineHeight each.
							this.textHeight = ((titleWidth + (this.lineWidth - 1)) / this.lineWidth) * this.lineHeight;
							//重新计算位置，不能超出底图
							if(this.lineWidth+_x < AppConfig.screenWidth){
								textX = _x;
							}else{
								textX = AppConfig.screenWidth - this.lineWidth;
							}
							
							if(this.textHeight+_y < AppConfig.screenHeight){
								textY = _y;
							}else{
								textY = AppConfig.screenHeight - this.textHeight;
							}
							// The TextView is not attached to a window, so it is laid out by hand,
							// and the canvas is moved to the box origin before it draws.
							this.textView.layout(textX, textY, textX+this.lineWidth, textY+this.textHeight);
							this.textView.setBackgroundDrawable(this.selectionBackground);
							canvas.translate(textX, textY);
							this.textView.draw(canvas);
						}
						
					}
				}
				// Undoes the clip and translation from the save at the start of the frame, so the
				// curl is drawn in page coordinates.
				canvas.restore();
				canvas.translate(0.0f, 0.0f);
				// Reversed curl: the canvas pivots at the mirrored fold point with a negative
				// rotation, and prevBitmap shows in the uncovered triangle.
				if (this.reversed) {
					canvas.save();
					canvas.translate(this.pageRect.width() - this.curlX, this.pageRect.height());
					// Radians to degrees, e.g. a foldAngle of π/2 becomes 90.
					float foldDegrees = (float) (this.foldAngle * 180.0F / Math.PI);
					canvas.rotate(-foldDegrees);

					float curlWidth = this.pageRect.width() - this.curlX;
					canvas.translate(curlWidth - this.pageWidth, 0.0F);

					this.curlPath.reset();
					this.curlPath.moveTo((float) this.pageWidth, 0.0F);
					this.curlPath.lineTo(this.pageWidth - curlWidth, 0.0F);
					this.curlPath.lineTo((float) this.pageWidth, 
							(float) ((int) (Math.tan(this.maxCurlAngle - this.curlAngle)
							* curlWidth) * -1));
					this.curlPath.close();

					drawPage(canvas, this.currentBitmap, 0
							- (int) pageRect.height());

					// Reverses the earlier translation and rotation to return to page coordinates
					// before building the clip triangle.
					canvas.translate(this.pageWidth-curlWidth, 0.0F);
					canvas.rotate(foldDegrees);
					canvas.translate(curlX-pageRect.width(), -pageRect.height());

					this.curlPath.reset();
					this.curlPath.moveTo(0.0F,
							pageRect.height());
					this.curlPath.lineTo(0.0F + curlWidth,
							pageRect.height());
					this.curlPath.lineTo(0.0F,
							pageRect.height() - (int)(Math
									.tan(this.maxCurlAngle - this.curlAngle) * curlWidth));
					this.curlPath.close();

					canvas.clipPath(this.curlPath);
					drawPage(canvas, this.prevBitmap, 0);
					canvas.restore();
				} else {
					canvas.save();
					// The canvas pivots at the fold point on the bottom edge and turns by
					// foldDegrees; the current page is drawn there, offset up by the page height.
					canvas.translate(this.curlX, this.pageRect.height());
					float foldDegrees = (float) (this.foldAngle * 180.0F / Math.PI);
					canvas.rotate(foldDegrees);

					// Width of the folded strip, e.g. curlX 380 on a 480 px page gives 100; at 0
					// nothing of the next page shows.
					float curlWidth = this.pageRect.width() - this.curlX;
					canvas.translate(-curlWidth, 0.0F);

					this.curlPath.reset();
					this.curlPath.moveTo(0.0F, 0.0F);
					this.curlPath.lineTo(curlWidth, 0.0F);
					this.curlPath.lineTo(0.0F, 
							(float) ((int)(Math.tan(this.maxCurlAngle - this.curlAngle)
							* curlWidth) * -1));
					this.curlPath.close();
					drawPage(canvas, this.currentBitmap, 0
							- (int) pageRect.height());
					//新进入的页面
					canvas.translate(curlWidth, 0.0F);
					canvas.rotate(-foldDegrees);
					canvas.translate(-this.curlX, -pageRect.top - pageRect.height());
					// The triangle runs from curlX to the bottom-right corner and up by tan(π/2 -
					// curlAngle) times the strip width; with curlAngle π/4 that is 100 px.
					// nextBitmap is drawn only inside it.
					this.curlPath.reset();
					this.curlPath.moveTo(pageRect.width(), pageRect.height());
					this.curlPath.lineTo(this.curlX, pageRect.height());
					this.curlPath.lineTo(pageRect.width(),
							pageRect.height() - (int)(Math.tan(this.maxCurlAngle - this.curlAngle)
									* curlWidth));
					this.curlPath.close();

					canvas.clipPath(this.curlPath);
					drawPage(canvas, this.nextBitmap, (int)pageRect.top);
					canvas.restore();
				}
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	/**
	 * Starts a new render thread each time the surface is created.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		this.running = true;
		new Thread(this).start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Lets the render loop end after its current pass.
		this.running = false;
	}
}
