/*
 * Shows one news or activity item from the launching intent's extras, then fetches more on demand
 * with HttpFetcher requests whose replies all return to onResult, told apart by request id. The
 * full-text button loads news text part by part: each reply to request 4 posts its part number to
 * NewsContentHandler, which appends that part to content, and onResult then requests the next part
 * until the current item's count is reached. The related button opens a follow-on list. While a
 * button-started request runs, a progress dialog shows; dismissing it cancels whatever request is
 * held in pendingRequest.
 */
package com.pelmedex.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.ActivityInfo;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;
import com.pelmedex.view.OutNewsTabActivity;
import com.pelmedex.view.SimpleReadList;
import com.pelmedex.view.YouHuiViewActivity;

/*
 * 显示每条新闻内容
 * 
 */
public class WidgetNewsContent extends Activity implements
		DialogInterface.OnDismissListener, View.OnClickListener, ResultCallback {

	/**
	 * Progress dialog for button-started requests; onResult and onRestart dismiss it, which in
	 * turn runs onDismiss.
	 */
	private Dialog loadingDialog;

	/**
	 * Request that onDismiss cancels; only the activity-detail and related-list requests are
	 * stored here, not the news-part reads.
	 */
	private HttpFetcher pendingRequest;	

	private String title = "";
	/**
	 * Value of the "nid" extra; used as the news id for the image request and for part reads when
	 * type is not 0.
	 */
	private String nid = "";
	/**
	 * Text shown so far; NewsContentHandler appends each loaded part to it, and the full-text
	 * button resets it when part 1 is requested.
	 */
	String content = "";
	/**
	 * Value of the "id" extra; sent as nid for type 0 part reads and as acid for the type 1
	 * activity detail.
	 */
	public String newsId;
	private TextView titleView = null;
	TextView contentView = null;
	private ImageView imageView = null;

	/**
	 * From the "t" extra; only the value 4 starts an image fetch in onCreate.
	 */
	private int displayMode;
	// 图片新闻页面数
	private int pageCount = 1;
	// 当前显示页面
	private int currentPage = 1;
	private Bitmap[] bitmaps;
	private View rootView = null;

	/**
	 * From the "type" extra: 0 and 2 read news text from newsReadUrl, 1 reads activity detail, and
	 * it also picks what the related button does.
	 */
	private int type;
	public String mid;
	private ActivityInfo activityInfo = null;
	// 全文按钮
	Button fullTextButton;
	// 相关按钮
	private Button relatedButton;
	/**
	 * Created with the activity, so its messages run on the creating thread's queue; it reads
	 * content, contentView and fullTextButton directly.
	 */
	private Handler handler = new NewsContentHandler(this);

	/**
	 * Null or empty replies return at once, leaving any loading dialog showing; otherwise
	 * requestId, the id passed to HttpFetcher.start, selects the case.
	 */
	@Override
	public final void onResult(byte data[], int requestId, Object tag) {
		if ((data == null) || (data.length <= 0)) {
			return;
		}
		switch (requestId) {
		// 加载资讯详情
		case 4:
			// A parse failure is only logged: the part number is still posted and the next part is
			// still requested.
			try {
				DataParser.getInstance().parseNewsDetail(data);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// tag is the request tag: the part number just loaded, as a decimal string. A
			// non-numeric tag throws NumberFormatException.
			int partNumber = Integer.parseInt((String) tag);
			// The handler appends the part stored under this number in the current item's values,
			// provided the number does not exceed getCount.
			this.handler.sendEmptyMessage(partNumber);

			// 加载全文
			if (partNumber <  NavManager.getInstance().getCurrent().getCount()) {
				// With a count of 3, the reply tagged "1" requests part 2, the one tagged "2"
				// requests part 3, and the reply to part 3 ends the chain because 3 is not below
				// 3; each request carries the next number in both b and tag.
				HttpFetcher httpTool = new HttpFetcher();
				httpTool.addParam("muid", ApiConfig.muid);
				// Type 0 identifies the item by newsId and adds hw=1; the other types use nid.
				if (this.type == 0) {
					httpTool.addParam("nid", newsId);
				} else {
					httpTool.addParam("nid", nid);
				}
				httpTool.addParam("b", String.valueOf(partNumber + 1));
				if (this.type == 0){
					httpTool.addParam("hw", "1");
				}
				httpTool.tag = String.valueOf(partNumber + 1);
				httpTool.start(ApiConfig.newsReadUrl, this,
						4);
			}
			// 对话框回收
			if (loadingDialog != null) {
				// The dialog closes when the first part arrives; later parts keep loading with no
				// dialog.
				loadingDialog.dismiss();
			}
			break;
		case 10:
			Bitmap bitmap = null;
			try {
				bitmap = DataParser.getInstance().decodeBitmap(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed decode leaves the image view hidden.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				// The image view stays hidden until a bitmap decodes.
				imageView.setVisibility(View.VISIBLE);
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			break;
		case 27:
			/*
			 * 活动全文
			 */
			try {
				// If parsing or reading activityInfo throws, the text and button stay unchanged,
				// but the dialog is still dismissed below.
				DataParser.getInstance().parseActivity(data);
				activityInfo = NavManager.getInstance().getActivityInfo();
				this.contentView.setText(activityInfo.content);
				// The full text is already shown.
				this.fullTextButton.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			break;
		case 23:
			try {
				DataParser.getInstance().parseEs(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The outside-news screen starts whether or not parsing succeeded.
			Intent outNewsIntent = new Intent();
			outNewsIntent.setClass(WidgetNewsContent.this, OutNewsTabActivity.class);
			startActivity(outNewsIntent);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			break;
		case 20:
			try {
				DataParser.getInstance().parseAcr(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// As with request 23, the next screen starts even when parsing failed.
			Intent youHuiIntent = new Intent();
			youHuiIntent.setClass(WidgetNewsContent.this, YouHuiViewActivity.class);
			startActivity(youHuiIntent);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			break;
		default:

			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.widget_bottomButton1:
			if (this.type == 0) {
				// Requests part 1 with tag "1"; onResult then chains the remaining parts.
				HttpFetcher httpTool = new HttpFetcher();
				httpTool.addParam("muid", ApiConfig.muid);
				httpTool.addParam("nid", newsId);
				httpTool.addParam("b", "1");
				if (this.type == 0){
					httpTool.addParam("hw", "1");
				}
				httpTool.tag = "1";
				httpTool.start(ApiConfig.newsReadUrl, this,
						4);
				loadingDialog = DialogUtils.createProgressDialog(WidgetNewsContent.this,
						IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage, this);
				loadingDialog.show();
				// Clearing content makes the loaded parts replace the text from the extras instead
				// of following it.
				content = "";
			} else if (this.type == 1) {
				HttpFetcher httpTool = new HttpFetcher();
				httpTool.addParam("muid", ApiConfig.muid);
				httpTool.addParam("acid", newsId);
				// The reply arrives as request 27, which replaces the text with the activity's
				// content in one step rather than part by part.
				httpTool.start(ApiConfig.activityDetailReadUrl, this,
						27);
				this.pendingRequest = httpTool;
				loadingDialog = DialogUtils.createProgressDialog(WidgetNewsContent.this,
						IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage, this);
				loadingDialog.show();
			}else if(this.type == 2){
				// Same part-by-part read as type 0, but keyed by nid.
				HttpFetcher httpTool = new HttpFetcher();
				httpTool.addParam("muid", ApiConfig.muid);
				httpTool.addParam("nid", nid);
				httpTool.addParam("b", "1");
				if (this.type == 0){
					httpTool.addParam("hw", "1");
				}
				httpTool.tag = "1";
				httpTool.start(ApiConfig.newsReadUrl, this,
						4);
				loadingDialog = DialogUtils.createProgressDialog(WidgetNewsContent.this,
						IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage, this);
				loadingDialog.show();
				content = "";
			}
			break;
		case R.id.widget_bottomButton2:
			// Types 0 and 1 wait for a reply before the next screen opens: request 23 leads to
			// OutNewsTabActivity and request 20 to YouHuiViewActivity.
			if (this.type == 0) {
				loadingDialog = DialogUtils.createProgressDialog(WidgetNewsContent.this,
						IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage, this);
				loadingDialog.show();
				HttpFetcher httpTool = new HttpFetcher();
				httpTool.addParam("muid", ApiConfig.muid);
				httpTool.addParam("ct", "400");
				pendingRequest = httpTool;
				httpTool.start(ApiConfig.extraReadUrl, this, 23);
			} else if (this.type == 1) {//资讯相关
				loadingDialog = DialogUtils.createProgressDialog(WidgetNewsContent.this,
						IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage, this);
				loadingDialog.show();
				HttpFetcher httpTool = new HttpFetcher();
				httpTool.addParam("muid", ApiConfig.muid);
				httpTool.addParam("ct", "400");
				pendingRequest = httpTool;
				httpTool.start(ApiConfig.activityReadUrl, this,
						20);
			}else if(this.type == 2){
				// Type 2 needs no request: it points ApiConfig at channel mid and issue "0", then
				// opens SimpleReadList directly.
				ApiConfig.channelId = mid;
				ApiConfig.issueId ="0";
				intent = new Intent();
    			intent.setClass(WidgetNewsContent.this, SimpleReadList.class);
    			startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_news_content);
		
		IbiduApplication.loadBackground(WidgetNewsContent.this, 0);
		rootView = findViewById(R.id.widget_root);
		this.rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		titleView = (TextView) findViewById(R.id.widget_news_title);
		contentView = (TextView) findViewById(R.id.widget_textview);
		
		imageView = (ImageView) findViewById(R.id.widget_news_image);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			title = extras.getString("title");
			content = extras.getString("content");
			// A missing or non-numeric "t" or "type" extra makes parseInt throw
			// NumberFormatException; without any extras, type and displayMode stay 0, so the image
			// is hidden and the buttons take the type 0 paths.
			displayMode = Integer.parseInt(extras.getString("t"));
			nid = extras.getString("nid");
			type = Integer.parseInt(extras.getString("type"));
			newsId = extras.getString("id");
			mid = extras.getString("mid");
		}
		Log.e("WidgetNewsContent", "mid=======================================================================================" + mid);

		titleView.setText(title);
		contentView.setText(content);
		/**图片处理开始*/
		if (displayMode == 4) {
			imageView.setVisibility(View.GONE);
			// The array is allocated fresh here, so with pageCount and currentPage both 1 its
			// single slot is empty and page 1 is always fetched.
			bitmaps = new Bitmap[pageCount];
			int page_number = currentPage;
			if (bitmaps != null && bitmaps.length > 0) {
				Bitmap myBitmap = bitmaps[page_number - 1];
				if (myBitmap != null) {
					imageView.setImageBitmap(myBitmap);
				} else {
					HttpFetcher httpTool = new HttpFetcher();
					httpTool.addParam("pt", "1");
					httpTool.addParam("muid", ApiConfig.muid);
					httpTool.addParam("pn", String.valueOf(page_number));
					httpTool.addParam("nid", nid);
					if (this.type == 0){
						httpTool.addParam("hw", "1");
					}
					httpTool.tag = String.valueOf(page_number);
					// 启动图片获取过程
					httpTool.start(ApiConfig.newsPicReadUrl, this,
							10);
				}
			}
		}
		/**图片处理结束*/
		else {//隐藏图片
			imageView.setVisibility(View.GONE);
		}
		//初始化按钮
		this.fullTextButton = (Button) findViewById(R.id.widget_bottomButton1);
		this.fullTextButton.setOnClickListener(this);
		this.relatedButton = (Button) findViewById(R.id.widget_bottomButton2);
		this.relatedButton.setOnClickListener(this);
	}

	/**
	 * Runs on every dismissal, including those made in onResult and onRestart, and cancels
	 * whichever request was stored last.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
	}

	/**
	 * Reapplies the background and the Preferences text size and color each time the activity
	 * returns after being stopped; onCreate applies the background but not the text size or color.
	 */
	@Override
	protected void onRestart() {
		Log.i("WidgetNewsContent", ">>>>>" + "onRestart");
		super.onRestart();
		//设置背景、字体大小、字体颜色
		IbiduApplication.loadBackground(WidgetNewsContent.this, 0);
		this.rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		titleView.setTextSize(Preferences.textSize);
		titleView.setTextColor(Preferences.textColor);
		contentView.setTextSize(Preferences.textSize);
		contentView.setTextColor(Preferences.textColor);
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

}
