/*
 * Opens SingleMainActivity, PageViewActivity and CoverFlowActivity directly by intent and checks
 * what they show and which screen each tap or key opens. The helpers prepare the shared static
 * state these screens read before they start. openSingleMain reloads data with channel 101 and a
 * chosen version, and openPage resets the reader and DataParser.currentPage and then waits for the
 * page bitmap. Navigation is checked by reading the intent that each screen starts next, through
 * nextIntent() and next(). The paid-article tests go on to drive the login, subscribe and SMS
 * recharge dialogs in sequence, reading each new dialog from ShadowDialog.getLatestDialog().
 */
package com.pelmedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.AreaItem;
import com.pelmedex.model.ImageItem;
import com.pelmedex.model.MediaItem;
import com.pelmedex.model.NewsItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.single.PageViewActivity;
import com.pelmedex.space.SpaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The screens that only an intent naming them opens: SingleMainActivity, PageViewActivity, CoverFlowActivity. */
public class UnstartedScreensTest extends StubbedTest {
	/**
	 * The start with channel 101 loads the paper's latest issue (as on a new process, not the issue an earlier test
	 * left) and would open SingleActivity; the intent names SingleMainActivity.
	 */
	private static SingleMainActivity openSingleMain(String version) {
		// The loading screen's own first load has to finish, and its start of the next screen is
		// awaited, before the settings for the second load are changed.
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> shadowOf(loading).getNextStartedActivity() != null);
		// Keeps the current version so the finally block can restore it, even when the fetch or
		// the start throws.
		String asset = ApiConfig.version;
		ApiConfig.channelId = "101";
		ApiConfig.issueId = "0";
		ApiConfig.version = version;
		// Resets the upgrade type on the shared user info, which an earlier test may have changed.
		NavManager.getInstance().getUserInfo().setUpgradeType(0);
		try {
			// fetchData is called by reflection to load again with the channel, issue and version
			// set above.
			ReflectionHelpers.callInstanceMethod(loading, "fetchData");
			// The first wait already took the earlier intent off the queue, so this wait sees only
			// the intent from the second fetch.
			waitFor(() -> shadowOf(loading).getNextStartedActivity() != null);
			return (SingleMainActivity) start(new Intent(loading, SingleMainActivity.class));
		} finally {
			ApiConfig.version = asset;
		}
	}

	private static Intent nextIntent(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so it is stored in the same
		// expression that tests it.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	private static String next(Activity from) {
		return nextIntent(from).getComponent().getClassName();
	}

	/**
	 * Collects the adapter's items in position order, so the result can be compared with an
	 * expected list.
	 */
	private static List<Object> items(AdapterView<?> list) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < list.getCount(); i++) {
			out.add(list.getItemAtPosition(i));
		}
		return out;
	}

	@Test
	public void singleMainShowsThePaperPagesAndTheirArticles() {
		SingleMainActivity single = openSingleMain(ApiConfig.version);
		Gallery pages = (Gallery) single.findViewById(R.id.myGallery);
		ListView articles = (ListView) single.findViewById(R.id.suggestion_list);
		assertEquals("晨光日报", ((TextView) single.findViewById(R.id.news_title)).getText().toString());
		// Waits until both pages are present and the second page's image has loaded at a width of
		// 320.
		waitFor(() -> pages.getCount() == 2 && ((ImageItem) pages.getItemAtPosition(1)).getImage().getWidth() == 320);
		assertEquals("第2版 城市", ((ImageItem) pages.getSelectedItem()).getName());
		assertEquals(Arrays.asList("社区图书馆延长开放时间", "周末天气晴好适合出游"), items(articles));

		// Selecting the first page replaces the article list with that page's three articles.
		pages.setSelection(0);
		waitFor(() -> articles.getCount() == 3);
		assertEquals(Arrays.asList("城市新年灯会下周开幕", "冬季长跑比赛圆满结束", "深度：老城区改造的十年"), items(articles));
		articles.performItemClick(null, 1, 1);
		assertEquals(SimpleReadList.class.getName(), next(single));
		pages.performItemClick(null, 1, 1);
		Intent page = nextIntent(single);
		assertEquals(OriginalActivity.class.getName(), page.getComponent().getClassName());
		// The page at position 1 is opened with 2 as its "me" extra.
		assertEquals(2, page.getIntExtra("me", 0));
	}

	@Test
	public void singleMainMenusAndShortcutBarOpenTheirScreens() {
		SingleMainActivity single = openSingleMain(ApiConfig.version);
		// The menu key shows the popup menu.
		single.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(single.popupWindow.isShowing());
		AdapterView<?> menu = (AdapterView<?>) single.popupWindow.getContentView().findViewById(R.id.gridview);
		// Each pair holds a grid position and the screen that entry opens; position 2 is not
		// checked.
		Object[][] menus = { { 0, IssueListActivity.class }, { 1, SetActivity.class }, { 3, HelpTabActivity.class } };
		for (Object[] item : menus) {
			menu.performItemClick(null, (Integer) item[0], (Integer) item[0]);
			// Every menu click closes the popup again.
			assertFalse(single.popupWindow.isShowing());
			assertEquals(((Class<?>) item[1]).getName(), next(single));
		}
		// The bar's tap hands its slot and the slot's menu id to the listener the screen gave it.
		ShortCutView bar = (ShortCutView) single.findViewById(R.id.toolbar_layout);
		Object[][] slots = { { 0, WeatherActivity.class }, { 1, OutNewsTabActivity.class }, { 3, YouHuiViewActivity.class },
				{ 4, SpaceView.class } };
		for (Object[] slot : slots) {
			// Calls the screen's listener directly with each slot number and that slot's icon
			// entry, so no touch is needed.
			bar.listener.onIndexSelected((Integer) slot[0], bar.itemIcons[(Integer) slot[0]]);
			assertEquals(((Class<?>) slot[1]).getName(), next(single));
		}
		// A tap on the bar's first icon opens its screen.
		tap(bar, bar.getWidth() / 12f, bar.getHeight() / 2f);
		assertEquals(WeatherActivity.class.getName(), next(single));
	}

	@Test
	public void singleMainUpdateAndExitDialogs() {
		// With the version "3.0.3" the screen opens with an update dialog, and confirming it
		// starts a view intent on the download address.
		SingleMainActivity single = openSingleMain("3.0.3");
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent download = nextIntent(single);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://www.example.com/ibidu-3.0.4.apk", download.getDataString());

		// The back key shows the exit dialog; its neutral button opens the tab home screen and
		// finishes this one.
		single.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		exit.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertEquals(CompleteMainTabActivity.class.getName(), next(single));
		assertTrue(single.isFinishing());
	}

	private static void tap(View view, float x, float y) {
		// Both events share the current uptime as their down time, and the up event follows 50 ms
		// later, so the pair makes one short tap.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void tapZone(View page, NewsItem zone) {
		tap(page, zone.getX() + zone.getWidth() / 2, zone.getY() + zone.getHeight() / 2);
	}

	private static View openPage(int me, String miid) {
		// A new reader (muid 0): the server names a new, unpaid one, not one an earlier test made paid.
		ApiConfig.muid = "0";
		// Runs the app's loading first, so the page screen finds the shared data it needs.
		follow(start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)));
		// Cleared so the wait below sees the page this screen loads, not one left by an earlier
		// test.
		DataParser.currentPage = null;
		Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), PageViewActivity.class).putExtra("me", me)
				.putExtra("miid", miid));
		waitFor(() -> DataParser.currentPage != null && DataParser.currentPage.getBitmap() != null);
		// The content view's first child is the page view, and its context is the page screen.
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void pageViewShowsThePageAndOpensItsArticles() {
		View page = openPage(2, "2001");
		assertEquals("第2页", ShadowToast.getTextOfLatestToast());
		assertEquals(320, DataParser.currentPage.getBitmap().getWidth());
		assertEquals(2, DataParser.currentPage.getCount());
		NewsItem second = DataParser.currentPage.getItems()[1];
		assertEquals("周末天气晴好适合出游", second.getTitle());
		Activity screen = (Activity) page.getContext();
		// A single tap on an article area starts nothing; only the second tap opens the article.
		tapZone(page, second);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		tapZone(page, second);
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewsContentView.class.getName(), article.getComponent().getClassName());
		assertEquals("30005", article.getBundleExtra("android.intent.extra.newsTitle").getString("nid"));
		// The back key passes the focused page and closes the screen.
		assertTrue(page.requestFocus());
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}

	private static AlertDialog tapTwice(View page, NewsItem zone) {
		tapZone(page, zone);
		tapZone(page, zone);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void pageViewPaidArticleAsksAReaderWithoutIdToSignIn() {
		View page = openPage(1, "2001");
		// The third area on page 1 is an article with a fee point of 1.
		NewsItem paid = DataParser.currentPage.getItems()[2];
		assertEquals(1, paid.getFeePoint());
		AlertDialog login = tapTwice(page, paid);
		assertEquals("登录", shadowOf(login).getTitle());
		EditText phone = (EditText) login.findViewById(R.id.entry_phone);
		EditText password = (EditText) login.findViewById(R.id.entry_password);
		// A phone number containing a letter is rejected on the device, before any request is
		// made.
		phone.setText("139o1234567");
		login.findViewById(R.id.login_button).performClick();
		assertEquals("请输入正确手机号码", message((AlertDialog) ShadowDialog.getLatestDialog()));
		phone.setText("13912345678");
		password.setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// The server's answer comes back asynchronously, so the test waits for the alert that
		// reports the number as unregistered.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& message((AlertDialog) ShadowDialog.getLatestDialog()).equals("该手机号码尚未注册"));
		assertEquals(null, shadowOf((Activity) page.getContext()).getNextStartedActivity());

		// The free registration button opens SpaceView.
		login.findViewById(R.id.register_free).performClick();
		assertEquals(SpaceView.class.getName(), next((Activity) page.getContext()));
	}

	@Test
	public void pageViewPaidArticleStaysLockedWhileBillingAnswersUnpaid() throws Exception {
		View page = openPage(1, "2001");
		NewsItem paid = DataParser.currentPage.getItems()[2];
		AlertDialog login = tapTwice(page, paid);
		// The reader registers, then signs in.
		((EditText) login.findViewById(R.id.entry_phone)).setText(registerReader("123456"));
		((EditText) login.findViewById(R.id.entry_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// Waits for the sign-in success alert, and the next line confirms it.
		waitFor(() -> "登陆成功!".equals(message((AlertDialog) ShadowDialog.getLatestDialog())));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Once the reader is signed in, tapping the same paid article twice shows the subscribe
		// dialog instead of the login dialog.
		AlertDialog subscribe = tapTwice(page, paid);
		assertEquals("订阅", shadowOf(subscribe).getTitle());
		Spinner amounts = (Spinner) subscribe.findViewById(R.id.money_spinner);
		// The amount spinner lists one entry per price in the reader's price table.
		assertEquals(NavManager.getInstance().getUserInfo().getPriceTable().size(), amounts.getCount());
		subscribe.findViewById(R.id.affirm_recharge_button).performClick();
		waitFor(() -> "短信充值".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle()));
		AlertDialog sms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(NavManager.getInstance().getSmsRechargeInfo().getMessage(), message(sms));
		sms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work that the confirm button queued, so the SMS has been sent
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		TextSmsParams sent = shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams();
		// The SMS goes to the first number of the recharge info.
		assertEquals(NavManager.getInstance().getSmsRechargeInfo().getNumbers()[0], sent.getDestinationAddress());
		// The result is checked up to three times, 10 s apart: the test makes the first check the last and ends its wait.
		ReflectionHelpers.setField(page, "pageMode", 0);
		// Interrupts any running thread of that class, which cuts short its sleep.
		for (Thread timer : Thread.getAllStackTraces().keySet()) {
			if (timer.getClass().getName().equals("com.pelmedex.single.DismissKDialogListener")) {
				timer.interrupt();
			}
		}
		waitFor(() -> "充值未完成,是否继续检测充值结果?".equals(message((AlertDialog) ShadowDialog.getLatestDialog())));
		// The billing stub answers "unpaid", so the recharge result is not a success.
		assertFalse(NavManager.getInstance().getRechargeResult().isSuccess());
		ShadowDialog.getLatestDialog().dismiss();

		// The article stays locked: tapping it still shows the subscribe dialog and opens no
		// article.
		assertEquals("订阅", shadowOf(tapTwice(page, paid)).getTitle());
		assertEquals(null, shadowOf((Activity) page.getContext()).getNextStartedActivity());
	}

	@Test
	public void coverFlowShowsTheHomeRowCoversWithReflections() {
		follow(start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)));
		List<String> home = null;
		for (AreaItem row : NavManager.getInstance().getPrimaryRows()) {
			// The row whose type is -1 holds the ids that the cover flow is expected to show, in
			// the same order.
			if (row.getType() == -1) {
				home = Arrays.asList(row.getIds());
			}
		}
		Activity screen = start(new Intent(RuntimeEnvironment.getApplication(), CoverFlowActivity.class));
		CoverFlow flow = (CoverFlow) screen.findViewById(R.id.gallery_flow);
		// Waits until all three covers are present and the third cover's image has loaded.
		waitFor(() -> flow.getCount() == 3 && ((MediaItem) flow.getItemAtPosition(2)).getImage().getWidth() == 320);
		List<String> shown = new ArrayList<String>();
		for (Object item : items(flow)) {
			shown.add(((MediaItem) item).getId());
		}
		assertEquals(home, shown);
		Bitmap cover = ((MediaItem) flow.getItemAtPosition(1)).getImage();
		// Builds the view for position 1 straight from the adapter, without a parent layout pass.
		ReflectedImageView view = (ReflectedImageView) flow.getAdapter().getView(1, null, flow);
		Bitmap shownCover = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(cover.getWidth(), shownCover.getWidth());
		// The shown bitmap is the cover, a 4-pixel gap and a reflection half the cover's height.
		// For example, a cover 240 high gives 240 + 4 + 120 = 364, and because of integer division
		// a cover 241 high gives 365.
		assertEquals(cover.getHeight() + 4 + cover.getHeight() / 2, shownCover.getHeight());
	}
}
