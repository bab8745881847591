/*
 * Full-screen activity listing news related to the article whose id comes in the "nid" extra,
 * above a menu grid and an ad strip. onCreate requests related news as id 29; onResult then fills
 * the list from NavManager's tabs and requests one picture (id 72) per ad id other than "-1",
 * adding each as an image to the flipper. Menu picks collect the article (id 9), reopen it, open
 * comments or act as Back; progressDialog and pendingRequest link the collect request to its reply
 * and to onDismiss.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.NewsItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AboutNewsActivity extends Activity implements
		DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, ResultCallback,
		OnSelectListener {

	private ListView newsListView = null;
	private MenuView menuView;
	private View rootView;
	private Bundle args;
	private TextView titleView;
	/**
	 * Maps with keys title, nid, type and in, rebuilt on each related-news reply and read by row
	 * position on click.
	 */
	List newsList = null;
	Dialog progressDialog;
	HttpFetcher pendingRequest;
	private String newsId;
	/**
	 * Ids given to MenuView; onSelect acts on 11, 12, 13 and 28, so 14 reaches the default branch
	 * and does nothing.
	 */
	private int[] menuIds = { 12, 13, 14, 11, 28 };

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i("AboutNewsActivity", ">>>>>" + "AboutNewsActivity"
				+ "==================================" + "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about_news);
		this.args = this.getIntent().getExtras();
		if (args != null) {

			newsId = args.getString("nid");
			setResult(RESULT_OK);
		}
		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		menuView = (MenuView) findViewById(R.id.gridview);
		menuView.setListener(this);
		menuView.setItems(menuIds);
		this.titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText("综合");
		newsListView = (ListView) findViewById(R.id.listview);
		// Set before the request starts, since the id 29 and 72 replies remove and add images
		// here.
		adFlipper = (ViewFlipper) findViewById(R.id.vf_flipper);
		adFlipper.setOnClickListener(new AdFlipClickListener(this));
		// 发起获取关联新闻请求
		HttpFetcher request = new HttpFetcher();
		request.addParam("muid", ApiConfig.muid);
		request.addParam("nid", newsId);
		request.start(ApiConfig.newsRelevantReadUrl, this, 29);
	}

	/**
	 * Cancels the collect request when the progress dialog goes away; if none was started,
	 * pendingRequest is null and nothing happens.
	 */
	public void onDismiss(DialogInterface dialog) {
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
	}

	/**
	 * One map per NavManager tab, in tab order; null or empty tabs yield an empty list and so an
	 * empty list view. Two tabs, for example, give two rows.
	 */
	private static List buildNewsList() {
		List list = new ArrayList();
		NewsItem[] tabs = NavManager.getInstance().getTabs();
		if (tabs != null && tabs.length > 0) {
			for (int i = 0; i < tabs.length; i++) {
				HashMap map = new HashMap();
				map.put("title", tabs[i].getTitle());
				map.put("nid", tabs[i].getNid());
				map.put("type", tabs[i].getType());
				map.put("in", tabs[i].getIn());
				list.add(map);
			}
			return list;

		} else {
			return list;
		}
	}

	/**
	 * 关于新闻里面的项被点击时触发
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("AboutNewsActivitysensor", "position=============" + position);
		Log.i("AboutNewsActivitysensor", "id===================" + id);
		Intent intent = new Intent(this, NewsContentView.class);
		Bundle args = new Bundle();
		// A trimmed nid of "-1" marks a row that opens nothing, so such clicks are ignored.
		String nid = (String) ((HashMap) newsList.get(position)).get("nid");
		if (!nid.trim().equals("-1")) {
			args.putString("title",
					(String) ((HashMap) newsList.get(position)).get("title"));
			args.putString("nid", nid);
			args.putBoolean("hw", false);
			args.putString("type",
					(String) ((HashMap) newsList.get(position)).get("type"));
			args.putInt("in",
					(Integer) ((HashMap) newsList.get(position)).get("in"));

			// All fields travel as one bundle under this key; finishing keeps this screen off the
			// back stack.
			intent.putExtra("android.intent.extra.newsTitle", args);
			this.startActivity(intent);
			this.finish();
		}
	}

	/**
	 * Menu is consumed; other keys, such as volume, go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Entries equal to "-1" are skipped when requesting pictures, so the default single "-1"
	 * requests nothing and the strip stays hidden after the id 29 reply.
	 */
	public static String[] adIds = { "-1" };
	ViewFlipper adFlipper = null;

	@Override
	public void onResult(byte[] result, int requestId, Object attachment) {
		if (result != null && result.length > 0) {

			switch (requestId) {
			// The toast switches to the failure text only if parsing throws.
			case 9:
				// 收藏
				String collectText = "收藏新闻成功";
				try {
					DataParser.getInstance().parseNewsAndUser(result);
				} catch (Exception e) {
					e.printStackTrace();
					collectText = "收藏新闻失败";
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(this, collectText, Toast.LENGTH_SHORT).show();
				break;
			case 29:
				// 关于新闻
				try {
					// Parse failures are only logged; the list is still rebuilt from NavManager's
					// current tabs.
					DataParser.getInstance().parseVotes(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				newsList = buildNewsList();
				newsListView.setAdapter(new AboutNewsAdapter(this, this));
				newsListView.setOnItemClickListener(this);
				// Clears old images and hides the strip; each picture reply adds one image and
				// shows it again.
				if (adFlipper != null) {
					adFlipper.removeAllViews();
					adFlipper.setVisibility(View.GONE);
				}
				if (adIds != null && adIds.length > 0) {
					for (int i = 0; i < adIds.length; i++) {
						if (!adIds[i].equals("-1")) {
							HttpFetcher request = new HttpFetcher();
							request.addParam("muid", ApiConfig.muid);
							request.addParam("adid", adIds[i]);
							request.addParam("pt", String.valueOf(1));
							request.tag = adIds[i];
							request.start(ApiConfig.adPicReadUrl, this, 72);
						}
					}
					// Flips only with two or more ad ids, every 4000 ms with push-left animations;
					// a single image stays still.
					if (adIds.length > 1) {
						adFlipper.startFlipping();
						adFlipper.setFlipInterval(4000);
						adFlipper
								.setOutAnimation(AnimationUtils.loadAnimation(
										this, R.anim.push_left_out));
						adFlipper.setInAnimation(AnimationUtils.loadAnimation(
								this, R.anim.push_left_in));
					}
				}
				break;
			case 72:
				// 获取广告图片(关于新闻中显示的广告图片)
				Bitmap bitmap = null;
				try {
					bitmap = DataParser.getInstance().decodeBitmapWithHeader(
							result);
				} catch (Exception e) {
					e.printStackTrace();

				}
				String adId = attachment.toString();
				ImageView img = new ImageView(this);
				img.setImageBitmap(bitmap);
				img.setTag(adId);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				adFlipper.addView(img);
				adFlipper.setVisibility(View.VISIBLE);

				break;
			// The advertisement screen opens whether or not parsing succeeded, and the wait dialog
			// is closed afterwards.
			case 73:
				// 获取广告内容
				try {
					DataParser.getInstance().parseAds(result);
				} catch (Exception e) {

					e.printStackTrace();

				}
				Intent intent = new Intent();
				intent.setClass(this, AdvertiseViewAcitvity.class);
				startActivity(intent);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}

	}

	@Override
	public final void onSelect(int menuId) {
		switch (menuId) {
		// Shows the wait dialog, then sends muid, channel id, im=0 and the article id; the reply
		// is handled as id 9.
		case 11:
			// 收藏
			progressDialog = DialogUtils.showProgressDialog(this,
					IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this);
			progressDialog.show();
			HttpFetcher request = new HttpFetcher();
			request.addParam("muid", ApiConfig.muid);
			request.addParam("mid", ApiConfig.channelId);
			request.addParam("im", "0");
			request.addParam("nid", this.newsId);
			pendingRequest = request;
			request.start(ApiConfig.collectAddUrl, this, 9);
			break;
		case 12:
			// 返回新闻详细显示的第一次状态
			Intent intent = new Intent(this, NewsContentView.class);
			// Reuses the incoming extras, overwriting title, type and finished state from
			// NavManager and setting in to 1, then leaves this screen.
			args.putString("title", NavManager.getInstance().getCurrentTitle());
			args.putString("nid", newsId);
			args.putBoolean("hw", NavManager.getInstance().isFinished());
			args.putString("type", String.valueOf(NavManager.getInstance()
					.getCurrentType()));
			args.putInt("in", 1);
			intent.putExtra("android.intent.extra.newsTitle", args);
			startActivity(intent);
			this.finish();
			break;
		case 13:

			// 评论
			Intent commentIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("nid", newsId);
			commentIntent.putExtras(bundle);
			commentIntent.setClass(this, NewsCommentListActivity.class);
			startActivity(commentIntent);
			this.finish();
			break;
		// Calls the base Activity's onKeyDown directly, skipping this class's override, so the
		// menu item acts as Back.
		case 28:
			super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			break;

		default:
			break;
		}
	}

}
