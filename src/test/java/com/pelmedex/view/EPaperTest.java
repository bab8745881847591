package com.pelmedex.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.NewsItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The e-paper (J7), its past issues (J15) and its pay-wall (J8), reached from the home's cover flow. */
public class EPaperTest extends StubbedTest {
	/** Launcher, home tab, tap on the first paper of the cover flow (101, issue 2001): its first page, loaded. */
	private static OriginalActivity openPaper() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.pelmedex.ibidu");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		CompleteMainActivity home = (CompleteMainActivity) currentTab((TabActivity) follow(start(launch)));
		waitFor(() -> home.adapter.getCount() > 0);
		((AdapterView<?>) home.findViewById(R.id.gallery_flow)).performItemClick(null, 0, 0);
		return loaded((OriginalActivity) follow(home));
	}

	private static OriginalActivity loaded(OriginalActivity page) {
		waitFor(() -> !ReflectionHelpers.<Boolean>getField(page.editionView, "loading"));
		return page;
	}

	private static String[] zoneTitles() {
		NewsItem[] zones = DataParser.currentPage.getHotZones();
		String[] titles = new String[zones.length];
		for (int i = 0; i < zones.length; i++) {
			titles[i] = zones[i].getTitle();
		}
		return titles;
	}

	private static byte[] stubImage(String name) throws Exception {
		return Files.readAllBytes(Paths.get("stubs/data/images", name));
	}

	/** A tap on the bottom menu grid, or on the popup menu when popup is set. */
	private static void menu(OriginalActivity page, int position, boolean popup) {
		GridView grid = (GridView) (popup ? page.popupWindow.getContentView() : page.getWindow().getDecorView()).findViewById(R.id.gridview);
		grid.performItemClick(null, position, 0);
	}

	private static void touch(OriginalEditionView view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap on the middle of zone i of the current page. */
	private static void tapZone(OriginalEditionView view, int i) {
		NewsItem zone = DataParser.currentPage.getHotZones()[i];
		float x = zone.getX() + zone.getWidth() / 2, y = zone.getY() + zone.getHeight() / 2;
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void pageViewFlipJumpSaveAndOpenArticle() throws Exception {
		OriginalActivity page = openPaper();
		assertEquals("101", ApiConfig.channelId);
		assertArrayEquals(new String[] { "城市新年灯会下周开幕", "冬季长跑比赛圆满结束", "深度：老城区改造的十年" }, zoneTitles());
		NewsItem first = DataParser.currentPage.getHotZones()[0];
		assertEquals(15 * AppConfig.screenWidth / AppConfig.designWidth, first.getX());
		assertEquals(297 * AppConfig.screenHeight / AppConfig.designHeight, first.getY() + first.getHeight());
		assertArrayEquals(stubImage("page_2001_1.png"), AppConfig.codeImage);
		assertEquals(AppConfig.screenWidth, DataParser.currentPage.getBitmap().getWidth());

		menu(page, 1, false);
		loaded(page);
		assertEquals(2, page.pageNumber);
		assertArrayEquals(new String[] { "社区图书馆延长开放时间", "周末天气晴好适合出游" }, zoneTitles());
		assertArrayEquals(stubImage("page_2001_2.png"), AppConfig.codeImage);
		menu(page, 1, false);
		assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());
		assertEquals(2, page.pageNumber);

		menu(page, 1, true);
		File saved = new File(IbiduApplication.cacheDir, "101" + ApiConfig.cityId + "2.png");
		assertArrayEquals(stubImage("page_2001_2.png"), Files.readAllBytes(saved.toPath()));

		touch(page.editionView, MotionEvent.ACTION_DOWN, 40, 400);
		touch(page.editionView, MotionEvent.ACTION_MOVE, 140, 400);
		touch(page.editionView, MotionEvent.ACTION_MOVE, 240, 400);
		touch(page.editionView, MotionEvent.ACTION_UP, 240, 400);
		loaded(page);
		assertEquals(1, page.pageNumber);
		assertEquals("冬季长跑比赛圆满结束", zoneTitles()[1]);

		menu(page, 2, false);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("第2版 城市", jump.getListView().getAdapter().getItem(1));
		shadowOf(jump).clickOnItem(1);
		loaded(page);
		assertEquals(2, page.pageNumber);
		assertEquals("社区图书馆延长开放时间", zoneTitles()[0]);

		tapZone(page.editionView, 1);
		assertTrue(shadowOf(page).getNextStartedActivity() == null);
		tapZone(page.editionView, 1);
		Intent article = shadowOf(page).getNextStartedActivity();
		assertEquals(NewsContentView.class.getName(), article.getComponent().getClassName());
		assertEquals("周末天气晴好适合出游", article.getBundleExtra("android.intent.extra.newsTitle").getString("title"));
		assertEquals("30005", article.getBundleExtra("android.intent.extra.newsTitle").getString("nid"));

		menu(page, 3, true);
		assertEquals(Intent.ACTION_SEND, shadowOf(page).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		menu(page, 2, true);
		assertEquals(IssueListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		menu(page, 0, true);
		assertEquals(SimpleReadList.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		menu(page, 4, true);
		assertEquals(SetActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
