/*
 * Robolectric tests that drive the e-paper reader the way a reader would, starting from the
 * launcher intent. openPaper goes from the home tab's cover flow into the first page, and loaded
 * waits on the edition view's private loading flag after every page change. The helpers menu,
 * touch and tapZone feed grid clicks and MotionEvents to the activity, placing taps from the hot
 * zones of the page most recently parsed. Assertions read static state that each load rewrites
 * (ApiConfig, DataParser.currentPage, AppConfig.pageImage), so each check follows a loaded call.
 * The paid-zone tests also go through the login, recharge, SMS and retry dialogs.
 */
package com.pelmedex.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.NewsItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.space.SpaceView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;

/** The e-paper, its past issues and its pay-wall, reached from the home's cover flow. */
public class EPaperTest extends StubbedTest {
	/** A missing file decodes to no bitmap, as on a device (the page-image cache relies on it). */
	@Before
	public void realDecoding() {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	/** A new reader (muid 0): launcher, home tab, tap on the first paper of the cover flow (101, issue 2001): its first page, loaded. */
	private static OriginalActivity openPaper() {
		// Set before the launch, so the screens opened below read this reader id from ApiConfig.
		ApiConfig.muid = "0";
		// The package manager resolves the launcher intent, and its first match becomes an
		// explicit component, so the test starts whichever activity the manifest marks as
		// launcher; get(0) throws if none matches.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.pelmedex.ibidu");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		// follow takes the tab host that the launcher started, and the cast requires the home
		// screen to be its selected tab.
		CompleteMainActivity home = (CompleteMainActivity) currentTab((TabActivity) follow(start(launch)));
		// The cover flow fills after a reply, and a click on an empty adapter would open nothing.
		waitFor(() -> home.adapter.getCount() > 0);
		((AdapterView<?>) home.findViewById(R.id.gallery_flow)).performItemClick(null, 0, 0);
		return loaded((OriginalActivity) follow(home));
	}

	private static OriginalActivity loaded(OriginalActivity page) {
		// The flag is private, so it is read by reflection. Every page change is asynchronous, so
		// DataParser.currentPage and AppConfig.pageImage are only meaningful once this returns.
		// The same activity is returned so calls can be chained.
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(page.editionView, "loading"));
		return page;
	}

	private static String[] zoneTitles() {
		// Titles come in hot-zone order from whichever page was parsed last, not from the page the
		// activity thinks it shows.
		return Arrays.stream(DataParser.currentPage.getHotZones()).map(NewsItem::getTitle).toArray(String[]::new);
	}

	private static byte[] stubImage(String name) throws Exception {
		// The path is relative to the working directory, and the bytes are compared against what
		// the page load kept.
		return Files.readAllBytes(Paths.get("stubs/data/images", name));
	}

	/** A tap on the bottom menu grid, or on the popup menu when popup is set. */
	private static void menu(OriginalActivity page, int position, boolean popup) {
		// Both menus use the id gridview, so the flag only chooses which view tree is searched:
		// the popup's content view or the activity's decor view.
		GridView grid = (GridView) (popup ? page.popupWindow.getContentView() : page.getWindow().getDecorView()).findViewById(R.id.gridview);
		grid.performItemClick(null, position, 0);
	}

	private static void touch(OriginalEditionView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and metaState is 0. The event goes straight to
		// onTouchEvent, not through view dispatch.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap on the middle of zone i of the current page, a second after the last touch (no double tap). */
	private static void tapZone(OriginalEditionView view, int i) {
		// Idling the main looper both runs pending work and puts a second between consecutive
		// taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		NewsItem zone = DataParser.currentPage.getHotZones()[i];
		// The centre of the zone; for example, a zone at x 15 with width 100 is tapped at x 65.
		float x = zone.getX() + zone.getWidth() / 2, y = zone.getY() + zone.getHeight() / 2;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Covers page 1's zones, scaling and image, then moving by menu, swipe and jump dialog, saving
	 * pages, opening an article and each popup screen.
	 */
	@Test
	public void pageViewFlipJumpSaveAndOpenArticle() throws Exception {
		OriginalActivity page = openPaper();
		assertEquals("101", ApiConfig.channelId);
		assertArrayEquals(new String[] { "城市新年灯会下周开幕", "冬季长跑比赛圆满结束", "深度：老城区改造的十年" }, zoneTitles());
		NewsItem first = DataParser.currentPage.getHotZones()[0];
		// Zone coordinates are scaled from design size to screen size, multiplying before
		// dividing. With a 480-pixel screen and a 320-pixel design, 15 becomes 7200 / 320 = 22.
		assertEquals(15 * AppConfig.screenWidth / AppConfig.designWidth, first.getX());
		// The bottom edge, y plus height, scales from 297 in the same way.
		assertEquals(297 * AppConfig.screenHeight / AppConfig.designHeight, first.getY() + first.getHeight());
		assertArrayEquals(stubImage("page_2001_1.png"), AppConfig.pageImage);
		// The page bitmap is scaled to the screen width.
		assertEquals(AppConfig.screenWidth, DataParser.currentPage.getBitmap().getWidth());

		page.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(page.findViewById(R.id.gridview).isShown());
		// Bottom grid position 1 moves to the next page; in the popup the same position saves the
		// page instead.
		menu(page, 1, false);
		loaded(page);
		assertEquals(2, page.pageNumber);
		assertArrayEquals(new String[] { "社区图书馆延长开放时间", "周末天气晴好适合出游" }, zoneTitles());
		assertArrayEquals(stubImage("page_2001_2.png"), AppConfig.pageImage);
		// On the last page, a second next only shows the toast, and the page number stays 2.
		menu(page, 1, false);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(2, page.pageNumber);

		menu(page, 1, true);
		// The file name joins channel, issue id and page number with no separator, for example 101
		// + 2001 + 2.
		File saved = new File(IbiduApplication.cacheDir, "101" + ApiConfig.issueId + "2.png");
		assertArrayEquals(stubImage("page_2001_2.png"), Files.readAllBytes(saved.toPath()));

		// A rightward drag of 200 pixels, from x 40 to 240 at one height, goes back one page.
		touch(page.editionView, MotionEvent.ACTION_DOWN, 40, 400);
		touch(page.editionView, MotionEvent.ACTION_MOVE, 140, 400);
		touch(page.editionView, MotionEvent.ACTION_MOVE, 240, 400);
		touch(page.editionView, MotionEvent.ACTION_UP, 240, 400);
		loaded(page);
		assertEquals(1, page.pageNumber);
		assertEquals("冬季长跑比赛圆满结束", zoneTitles()[1]);
		menu(page, 1, true);
		saved = new File(IbiduApplication.cacheDir, "101" + ApiConfig.issueId + "1.png");
		assertArrayEquals(stubImage("page_2001_1.png"), Files.readAllBytes(saved.toPath()));

		// Bottom position 2 opens the jump dialog, which lists the issue's pages; entry 1 is page
		// 2.
		menu(page, 2, false);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("第2版 城市", jump.getListView().getAdapter().getItem(1));
		shadowOf(jump).clickOnItem(1);
		loaded(page);
		assertEquals(2, page.pageNumber);
		assertEquals("社区图书馆延长开放时间", zoneTitles()[0]);

		// The first single tap on a zone starts nothing, and the second one a second later opens
		// the article. The activity shadow hands each started intent out once, so the null check
		// does not hide the later intent.
		tapZone(page.editionView, 1);
		assertTrue(shadowOf(page).getNextStartedActivity() == null);
		tapZone(page.editionView, 1);
		Intent article = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsContentView.class.getName(), article.getComponent().getClassName());
		// The article reads its title and nid from the bundle stored under this extra key.
		assertEquals("周末天气晴好适合出游", article.getBundleExtra("android.intent.extra.newsTitle").getString("title"));
		assertEquals("30005", article.getBundleExtra("android.intent.extra.newsTitle").getString("nid"));

		// Position 4 opens the popup. Popup position 3 wraps ACTION_SEND in a chooser, 2 opens
		// past issues, 0 the text list and 4 settings; each assertion consumes the intent from the
		// tap just before it.
		menu(page, 4, false);
		assertTrue(page.popupWindow.isShowing());
		menu(page, 3, true);
		assertEquals(Intent.ACTION_SEND, shadowOf(page).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		menu(page, 2, true);
		assertEquals(IssueListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		menu(page, 0, true);
		assertEquals(SimpleReadList.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		menu(page, 4, true);
		assertEquals(SetActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pastIssueOpensItsFirstPage() throws Exception {
		OriginalActivity page = openPaper();
		// Popup position 2 opens the issue list for the current paper.
		menu(page, 2, true);
		IssueListActivity issues = (IssueListActivity) follow(page);
		ListView list = (ListView) issues.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("2026年12月16日", "2026年12月15日"), texts(list));
		// Row 1 is the older issue, so the id becomes 2000 and its first page loads.
		list.performItemClick(null, 1, 1);
		OriginalActivity older = loaded((OriginalActivity) follow(issues));
		assertEquals(1, older.pageNumber);
		assertEquals("2000", ApiConfig.issueId);
		assertArrayEquals(new String[] { "新地铁线路试运行", "博物馆推出冬季特展" }, zoneTitles());
		assertArrayEquals(stubImage("page_2000_1.png"), AppConfig.pageImage);
	}

	/** The next page's request fails on the network (nothing listens at its address): the page still shown answers taps. */
	@Test
	public void failedPageRequestLeavesThePageTappable() {
		OriginalActivity page = openPaper();
		String pages = ApiConfig.originalReadUrl;
		// Port 1 on the loopback address refuses the connection, so the request for the next page
		// fails.
		ApiConfig.originalReadUrl = "http://127.0.0.1:1/client/originalReadV4.html?";
		try {
			menu(page, 1, false);
			// loaded still returns, so the loading flag clears when the request fails too.
			loaded(page);
		} finally {
			// ApiConfig is static and shared by every test, so the address is put back even if the
			// wait throws.
			ApiConfig.originalReadUrl = pages;
		}
		tapZone(page.editionView, 1);
		tapZone(page.editionView, 1);
		// 30002 is the article of zone 1 on page 1, the page still shown.
		assertEquals("30002", shadowOf(page).getNextStartedActivity().getBundleExtra("android.intent.extra.newsTitle").getString("nid"));
	}

	private static AlertDialog latestAlert(String title) {
		// The wait matches on the title, so a dialog left over from an earlier step is not taken.
		// The empty title matches the wrong-password dialog.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A dialog button tap; the dialog hands it to its listener through the main looper. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		waitFor(() -> true);
	}

	private static void login(OriginalEditionView view, String phone, String password) {
		((EditText) view.loginDialog.findViewById(R.id.entry_phone)).setText(phone);
		((EditText) view.loginDialog.findViewById(R.id.entry_password)).setText(password);
		// The login reply comes asynchronously, so callers wait for its dialog with latestAlert.
		view.loginDialog.findViewById(R.id.login_button).performClick();
	}

	/** The paid zone (article 30003) of page 1, tapped by a reader who has no account yet. */
	@Test
	public void paidZoneAsksToLogInAndOnlyTheServerLogsIn() throws Exception {
		OriginalActivity page = openPaper();
		tapZone(page.editionView, 2);
		tapZone(page.editionView, 2);
		assertTrue(shadowOf(page).getNextStartedActivity() == null);
		assertTrue(page.editionView.loginDialog.isShowing());
		// Registering opens the reader space at tab 2, and the forgotten-password button opens it
		// at tab 1; AppConfig.startPage records which.
		page.editionView.loginDialog.findViewById(R.id.register_free).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(SpaceView.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, AppConfig.startPage);
		page.editionView.loginDialog.findViewById(R.id.forget_password_button).performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(SpaceView.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, AppConfig.startPage);

		login(page.editionView, "", "246810");
		assertEquals("请输入正确手机号码", shadowOf(latestAlert("登录提示")).getMessage().toString());
		// registerReader creates an account with this password and returns its phone number.
		String phone = registerReader("246810");
		login(page.editionView, phone, "135790");
		assertEquals("手机号码或密码错误", shadowOf(latestAlert("")).getMessage().toString());
		login(page.editionView, phone, "246810");
		// Confirming the login-check dialog closes the login dialog and makes the phone number the
		// user id.
		click(latestAlert("登录检测"), AlertDialog.BUTTON_POSITIVE);
		assertFalse(page.editionView.loginDialog.isShowing());
		assertEquals(phone, NavManager.getInstance().getUserInfo().getUserId());

		// Once logged in but unpaid, a single tap shows the recharge dialog instead of the login
		// dialog.
		tapZone(page.editionView, 2);
		assertTrue(shadowOf(page).getNextStartedActivity() == null);
		assertTrue(page.editionView.rechargeDialog.isShowing());

		// After the server marks the reader paid, moving to page 2 and back reloads page 1's
		// zones. The next two taps then open the paid article.
		StubServer.setPaid(phone);
		menu(page, 1, false);
		loaded(page);
		menu(page, 0, false);
		loaded(page);
		tapZone(page.editionView, 2);
		tapZone(page.editionView, 2);
		assertEquals("30003", shadowOf(page).getNextStartedActivity().getBundleExtra("android.intent.extra.newsTitle").getString("nid"));
	}

	/** A registered reader taps the paid zone: the subscription dialog, its SMS and the check, which billing answers unpaid. */
	@Test
	public void smsSubscriptionIsCheckedAndThePageStaysLocked() throws Exception {
		OriginalActivity page = openPaper();
		OriginalEditionView view = page.editionView;
		tapZone(view, 2);
		tapZone(view, 2);
		login(view, registerReader("246810"), "246810");
		click(latestAlert("登录检测"), AlertDialog.BUTTON_POSITIVE);
		tapZone(view, 2);
		assertTrue(shadowOf(page).getNextStartedActivity() == null);
		Spinner prices = (Spinner) view.rechargeDialog.findViewById(R.id.money_spinner);
		// The first amount in the spinner is one of the two plans, in whichever order the reply
		// lists them.
		assertTrue(Arrays.asList("包月 5元", "包年 50元").contains(prices.getAdapter().getItem(0)));
		ViewFlipper ads = (ViewFlipper) view.rechargeDialog.findViewById(R.id.vf_flipper);
		waitFor(() -> ads.getChildCount() == 2);

		// Cleared, so that the result asserted below can only come from the check that follows the
		// SMS.
		NavManager.getInstance().setRechargeResult(null);
		view.rechargeDialog.findViewById(R.id.affirm_recharge_button).performClick();
		click(latestAlert("短信充值"), AlertDialog.BUTTON_POSITIVE);
		// ShadowSmsManager records the last text sent, and its text ends with the channel and the
		// reader id.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10660001", sms.getDestinationAddress());
		assertTrue(sms.getText().endsWith(" 101 " + ApiConfig.muid));

		// The poll thread waits 10 s before each check: end its wait now, as the last retry.
		Thread[] poll = new Thread[1];
		waitFor(() -> (poll[0] = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CountdownThread
				&& t.getState() == Thread.State.TIMED_WAITING).findFirst().orElse(null)) != null);
		// With no retries left, the interrupted check is the last one and asks the reader whether
		// to go on.
		view.retryCount = 0;
		poll[0].interrupt();
		AlertDialog retry = latestAlert("充值结果");
		assertEquals("充值未完成,是否继续检测充值结果?", shadowOf(retry).getMessage().toString());
		// The recharge result that the check stored is not completed, because billing still
		// answers unpaid.
		assertFalse(NavManager.getInstance().getRechargeResult().isCompleted());
		// Declining stops the checks.
		click(retry, AlertDialog.BUTTON_NEGATIVE);

		// The dialog is kept so the next tap can be shown to build a new recharge dialog rather
		// than reshow the old one.
		AlertDialog first = view.rechargeDialog;
		tapZone(view, 2);
		assertTrue(shadowOf(page).getNextStartedActivity() == null);
		assertTrue(view.rechargeDialog != first && view.rechargeDialog.isShowing());

		ViewFlipper shownAds = (ViewFlipper) view.rechargeDialog.findViewById(R.id.vf_flipper);
		waitFor(() -> shownAds.getChildCount() == 2);
		// The new dialog's ad banner loads again, and a tap opens the ad screen.
		shownAds.performClick();
		waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		assertEquals(AdvertiseViewAcitvity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
