package com.pelmedex.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.AdItem;
import com.pelmedex.model.ArticleItem;
import com.pelmedex.model.ImageItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.view.AdvertiseViewAcitvity;
import com.pelmedex.view.CompleteMainActivity;
import com.pelmedex.view.CompleteMainTabActivity;
import com.pelmedex.view.HelpTabActivity;
import com.pelmedex.view.IssueListActivity;
import com.pelmedex.view.NewsContentView;
import com.pelmedex.view.OriginalActivity;
import com.pelmedex.view.OutNewsTabActivity;
import com.pelmedex.view.SetActivity;
import com.pelmedex.view.WeatherActivity;
import com.pelmedex.view.YouHuiViewActivity;
import com.pelmedex.view.YouhuiContent;
import com.pelmedex.space.SpaceView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The single-paper main screen, its extra news and its offers. */
public class SinglePaperTest extends StubbedTest {
	/**
	 * The start with channel 101 (or the one given) in assets/info: LoadingActivity starts as from the launcher (the asset says 0, so it
	 * asks mixIndexV6; that start is dropped), then the channel is set and its fetch runs again as onCreate runs it.
	 * The channel stays set for the test (the screen sends it), the paper's latest issue is asked for (as on a new
	 * process, not the issue an earlier test left), the client reports the given version, and the
	 * one-time upgrade prompt of an earlier start (which leaves upgradeType -1) is forgotten.
	 */
	private static SingleActivity openSingle(String version) {
		return openSingle(version, "101");
	}

	private static SingleActivity openSingle(String version, String channel) {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> shadowOf(loading).getNextStartedActivity() != null);
		String asset = ApiConfig.version;
		ApiConfig.channelId = channel;
		ApiConfig.issueId = "0";
		ApiConfig.version = version;
		NavManager.getInstance().getUserInfo().setUpgradeType(0);
		try {
			ReflectionHelpers.callInstanceMethod(loading, "fetchData");
			return (SingleActivity) follow(loading);
		} finally {
			ApiConfig.version = asset;
		}
	}

	@After
	public void assetChannel() {
		ApiConfig.channelId = "0";
	}

	private static String next(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	private static void tap(View menu, int position) {
		((AdapterView<?>) menu).performItemClick(null, position, position);
	}

	@Test
	public void issuesInTheCoverFlowAndTheirPages() {
		SingleActivity single = openSingle(ApiConfig.version);
		AdapterView<?> flow = (AdapterView<?>) single.findViewById(R.id.gallery_flow);
		ListView pages = (ListView) single.findViewById(R.id.single_small_page);
		assertEquals("晨光日报", ((TextView) single.findViewById(R.id.news_title)).getText().toString());
		waitFor(() -> flow.getCount() == 2);
		waitFor(() -> ((ArticleItem) flow.getItemAtPosition(1)).getImage().getWidth() == 320);
		assertEquals(Arrays.asList("第1版 要闻", "城市新年灯会下周开幕", "冬季长跑比赛圆满结束", "第2版 城市", "社区图书馆延长开放时间",
				"周末天气晴好适合出游"), texts(pages));

		flow.setSelection(1);
		waitFor(() -> pages.getCount() == 1);
		assertEquals("2000", SingleActivity.selectedMiid);
		assertEquals(Arrays.asList("第1版 要闻", "新地铁线路试运行", "博物馆推出冬季特展"), texts(pages));
		// A second reply for the issue may refill the list, so the picture is read where it is waited for.
		waitFor(() -> ((ImageItem) pages.getItemAtPosition(0)).getBitmap() != null
				&& ((ImageItem) pages.getItemAtPosition(0)).getBitmap().getWidth() == 320);

		pages.performItemClick(null, 0, 0);
		Intent page = shadowOf(single).getNextStartedActivity();
		assertEquals(OriginalActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1, page.getIntExtra("me", 0));
		assertEquals("2000", page.getStringExtra("miid"));
	}

	/** A row the list reuses for another page (as on a scroll) shows that page's news only: A2 has one. */
	@Test
	public void aReusedPageRowShowsItsOwnNews() {
		SingleActivity single = openSingle(ApiConfig.version, "102");
		ListView pages = (ListView) single.findViewById(R.id.single_small_page);
		waitFor(() -> pages.getChildCount() == 2);
		View row = pages.getAdapter().getView(1, pages.getChildAt(0), pages);
		assertEquals(Arrays.asList("A2 生活", "会员专享：年末家居选购指南"), texts(row));
	}

	@Test
	public void menusOpenTheirScreens() {
		SingleActivity single = openSingle(ApiConfig.version);
		View top = single.findViewById(R.id.gridview);
		View popup = single.popupWindow.getContentView().findViewById(R.id.gridview);
		single.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(single.popupWindow.isShowing());
		tap(popup, 0);
		assertFalse(single.popupWindow.isShowing());
		assertEquals(WeatherActivity.class.getName(), next(single));
		Object[][] menus = { { top, 1, OutNewsTabActivity.class }, { top, 2, YouHuiViewActivity.class },
				{ top, 3, SpaceView.class }, { popup, 2, IssueListActivity.class }, { popup, 4, SetActivity.class },
				{ popup, 7, HelpTabActivity.class } };
		for (Object[] menu : menus) {
			tap((View) menu[0], (Integer) menu[1]);
			assertEquals(((Class<?>) menu[2]).getName(), next(single));
		}
		// Without network the weather request fails: the wait dialog closes and says so.
		String weather = ApiConfig.weatherReadUrl;
		ApiConfig.weatherReadUrl = "http://127.0.0.1:1/client/weatherReadV1.html?";
		try {
			tap(popup, 0);
			waitFor(() -> !single.progressDialog.isShowing());
		} finally {
			ApiConfig.weatherReadUrl = weather;
		}
		assertEquals("网络异常!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateOfferOpensTheDownload() {
		SingleActivity single = openSingle("3.0.3");
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		Intent download = shadowOf(single).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.example.com/ibidu-3.0.4.apk", download.getDataString());
	}

	private static AlertDialog latest() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A reader without an account is asked to sign in, also after 取消 on the optional upgrade; once registered, not. */
	@Test
	public void aReaderWithoutAccountIsAskedToSignIn() throws Exception {
		ApiConfig.muid = "0";
		openSingle(ApiConfig.version);
		assertEquals("您还没有登录,是否现在登录?", shadowOf(latest()).getMessage().toString());
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		SingleActivity single = openSingle("3.0.3");
		assertEquals("发现新版本,是否下载更新?", shadowOf(latest()).getMessage().toString());
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertTrue(latest().isShowing());
		assertEquals("您还没有登录,是否现在登录?", shadowOf(latest()).getMessage().toString());
		latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertEquals(SpaceView.class.getName(), next(single));

		// Once the reader has registered, the next start asks nothing.
		registerReader("123456");
		AlertDialog before = latest();
		openSingle(ApiConfig.version);
		assertTrue(latest() == before);
	}

	@Test
	public void exitDialogSwitchesToAllPapers() {
		SingleActivity single = openSingle(ApiConfig.version);
		// A volume key is left to the window's volume handling.
		assertFalse(single.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		single.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		Button third = exit.getButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("星河", third.getText().toString());
		third.performClick();
		assertEquals(CompleteMainTabActivity.class.getName(), next(single));
		assertTrue(single.isFinishing());
	}

	@Test
	public void extraNewsFromTheAllPapersHome() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.pelmedex.ibidu");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		CompleteMainActivity home = (CompleteMainActivity) currentTab((TabActivity) follow(start(launch)));
		PopupWindow popup = ReflectionHelpers.getField(home, "popupWindow");
		tap(popup.getContentView().findViewById(R.id.gridview), 1);
		OutNewsTabActivity extra = (OutNewsTabActivity) follow(home);
		assertEquals(Arrays.asList("号外", "精选"), tabLabels(extra));

		Activity list = currentTab(extra);
		ListView news = (ListView) list.findViewById(R.id.out_news_list);
		assertEquals(Arrays.asList("城市新年灯会下周开幕", "江城跨江大桥完成检修", "新地铁线路试运行"), texts(news));
		news.performItemClick(null, 1, 1);
		Intent article = shadowOf(list).getNextStartedActivity();
		assertEquals(NewsContentView.class.getName(), article.getComponent().getClassName());
		assertEquals("30008", article.getBundleExtra("android.intent.extra.newsTitle").getString("nid"));

		ViewFlipper ads = (ViewFlipper) list.findViewById(R.id.vf_flipper);
		waitFor(() -> ads.getChildCount() == 1);
		assertEquals(View.VISIBLE, ads.getVisibility());
		ads.performClick();
		assertEquals(AdvertiseViewAcitvity.class.getName(), next(list));

		extra.getTabHost().setCurrentTab(1);
		Activity picks = currentTab(extra);
		assertEquals(Arrays.asList("冬季长跑比赛圆满结束", "新型电池材料研究取得进展"),
				texts(picks.findViewById(R.id.out_news_list)));
		ViewFlipper blocks = (ViewFlipper) picks.findViewById(R.id.vf_flipper);
		assertTrue(blocks.isFlipping());
		// the group's two ads rotate; its slide-in ad 506 has sixteen blocks
		int[] slideIn = { -1 };
		waitFor(() -> {
			for (int i = 0; i < blocks.getChildCount(); i++) {
				slideIn[0] = "506".equals(((AdItem) blocks.getChildAt(i).getTag()).getAdId()) ? i : slideIn[0];
			}
			return slideIn[0] >= 0;
		});
		blocks.setDisplayedChild(slideIn[0]);
		blocks.performClick();
		assertEquals(View.VISIBLE, follow(picks).findViewById(R.id.advertise).getVisibility());
		// back on the first tab, whose list the host keeps: the second list keeps its news
		extra.getTabHost().setCurrentTab(0);
		assertEquals(2, ((ListView) picks.findViewById(R.id.out_news_list)).getAdapter().getCount());
	}

	/**
	 * Single-paper top menu 21; the TabHost's part: it creates the current tab's content from the factory. Robolectric's
	 * TabHost already made every tab's content at addTab, in onCreate (so each tab asked its ads, and 娱乐's two ads
	 * started the rotation): only the shown first tab's ad lands in the flipper.
	 */
	private static ListView openOffers(int tab) {
		SingleActivity single = openSingle(ApiConfig.version);
		tap(single.findViewById(R.id.gridview), 2);
		YouHuiViewActivity offers = (YouHuiViewActivity) follow(single);
		assertEquals(Arrays.asList("美食", "娱乐"), tabLabels(offers));
		assertTrue(((ViewFlipper) offers.findViewById(R.id.vf_flipper)).isFlipping());
		waitFor(() -> ((ViewFlipper) offers.findViewById(R.id.vf_flipper)).getChildCount() == 1);
		return (ListView) offers.createTabContent(String.valueOf(tab));
	}

	private static YouhuiContent openOffer(ListView list, int row) {
		list.performItemClick(null, row, row);
		return (YouhuiContent) follow((Activity) list.getContext());
	}

	@Test
	public void offersWithTheirPicturesActionAndAds() {
		ListView list = openOffers(0);
		Activity offers = (Activity) list.getContext();
		waitFor(() -> list.getChildCount() == 2);
		assertEquals(Arrays.asList("火锅店冬季八折", "面包坊新品试吃"), texts(list));
		ViewFlipper ads = (ViewFlipper) offers.findViewById(R.id.vf_flipper);
		waitFor(() -> ads.getChildCount() == 1);
		assertEquals(Arrays.asList("江城晚报读者热线 0108888"), texts(ads));

		YouhuiContent offer = openOffer(list, 0);
		assertEquals("凭本报电子版到店消费，全单八折，活动截至本月底。",
				((TextView) offer.findViewById(R.id.youhui_content)).getText().toString());
		waitFor(() -> offer.findViewById(R.id.youhui_image).getVisibility() == View.VISIBLE);
		Button action = (Button) offer.findViewById(R.id.youhui_bottomButton1);
		assertEquals("发送短信", action.getText().toString());
		action.performClick();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("01088880001", sms.getDestinationAddress());
		assertEquals("优惠码 DY41", sms.getText());

		ads.performClick();
		assertEquals(AdvertiseViewAcitvity.class.getName(), next(offers));
	}

	/** The offer screen made again on a new process: its intent is kept, no offer data is held. */
	@Test
	public void offerWithoutItsDataShowsNoAction() {
		NavManager.getInstance().setActivityInfo(null);
		YouhuiContent offer = (YouhuiContent) start(new Intent(RuntimeEnvironment.getApplication(), YouhuiContent.class)
				.putExtra("image_type", "0").putExtra("youhui_title", "面包坊新品试吃").putExtra("youhui_id", "42"));
		assertEquals(View.GONE, offer.findViewById(R.id.youhui_bottomButton1).getVisibility());
	}

	@Test
	public void offersWithoutPicturesOpenTheirWebOrCall() {
		YouhuiContent web = openOffer(openOffers(1), 0);
		waitFor(() -> true);
		assertEquals(View.GONE, web.findViewById(R.id.youhui_image).getVisibility());
		web.findViewById(R.id.youhui_bottomButton1).performClick();
		assertEquals("http://www.example.com/cinema", shadowOf(web).getNextStartedActivity().getDataString());
		YouhuiContent call = openOffer(openOffers(0), 1);
		call.findViewById(R.id.youhui_bottomButton1).performClick();
		assertEquals("tel:01088880002", shadowOf(call).getNextStartedActivity().getDataString());
	}
}
