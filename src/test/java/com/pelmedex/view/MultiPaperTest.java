/*
 * Robolectric tests of the multi-paper screens reached from the launcher: the tab bar and its
 * banner, home, paper lists, rankings, search and full-screen ads. launch resolves the launcher
 * activity and returns the tab host, and home waits until the covers and the three ad slots have
 * loaded. select starts a tab's content and then switches tabs, in that order, as a TabHost would.
 * tapMiddle turns a grid index into touches at the centre of its cell, choice fakes a context-menu
 * pick, and next names the screen started next. Several tests change the shared NavManager
 * singleton or ApiConfig statics before the screens read them.
 */
package com.pelmedex.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.AdBlock;
import com.pelmedex.model.AdItem;
import com.pelmedex.model.AreaItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.space.SpaceView;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The multi-paper screens from the launcher: tab bar and banners, home, paper lists, rankings, search, full-screen ads. */
public class MultiPaperTest extends StubbedTest {
	private static CompleteMainTabActivity launch() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.pelmedex.ibidu");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return (CompleteMainTabActivity) follow(start(launch));
	}

	/** The home tab once its covers and its three ad slots have loaded (each ad reply re-selects the home tab). */
	private static CompleteMainActivity home(CompleteMainTabActivity tabs) {
		CompleteMainActivity home = (CompleteMainActivity) currentTab(tabs);
		// Ad slot 3 gets its drawable last, so a picture there means all three slots have
		// answered.
		waitFor(() -> home.adapter.getCount() == 3 && ((ImageView) home.findViewById(R.id.ad3)).getDrawable() != null);
		return home;
	}

	@SuppressWarnings("unchecked")
	private static Intent tabContent(TabActivity screen, int index) {
		// Robolectric's TabHost shadow keeps the added specs in its private field tabSpecs, read
		// here by reflection; the content intent of the spec at the index is returned.
		List<TabHost.TabSpec> specs = (List<TabHost.TabSpec>) ReflectionHelpers.getField(shadowOf(screen.getTabHost()), "tabSpecs");
		return shadowOf(specs.get(index)).getContentAsIntent();
	}

	/** The host's part: a TabHost starts a tab's content activity before it tells the tab change listener. */
	private static Activity select(TabActivity screen, int index) {
		Activity content = start(tabContent(screen, index));
		// Returns the content activity, so tests can use the tab's screen directly.
		screen.getTabHost().setCurrentTab(index);
		return content;
	}

	private static String[] middleTitles() {
		// The titles are a static field that is filled with whichever list was shown last:
		// recommended, history or collected.
		return ReflectionHelpers.getStaticField(CompleteMiddleTabView.class, "itemTitles");
	}

	private static void tapMiddle(CompleteMainActivity home, int index) {
		CompleteMiddleTabView view = home.middleTabView;
		// The grid has three columns: index 4 is column 1, row 1, so the tap lands at 1.5 cell
		// widths and 1.5 cell heights.
		float x = view.cellWidth * (index % 3) + view.cellWidth / 2f, y = view.cellHeight * (index / 3) + view.cellHeight / 2f;
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 50 ms after the down, at the same point, so the view sees a tap.
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A long-press menu choice on a list row, as the menu hands it to onContextItemSelected. */
	private static MenuItem choice(int id, ContextMenu.ContextMenuInfo info) {
		// getItemId returns the id, and every other method, getMenuInfo among them, returns info.
		return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] { MenuItem.class },
				(proxy, method, args) -> method.getName().equals("getItemId") ? (Object) id : info);
	}

	private static String next(Activity from) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Explicit intents give their class name, and implicit ones give action, a space and data;
		// null data gives "null", as the chooser entry below expects.
		return next[0].getComponent() != null ? next[0].getComponent().getClassName() : next[0].getAction() + " " + next[0].getDataString();
	}

	/** The message of the dialog that a reply shows (the wait dialog shown before the reply is an AlertDialog too). */
	private static String replyMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The banner showing the ad (Robolectric's ViewFlipper keeps its shown index when its views are removed). */
	private static View bannerOf(ViewFlipper flipper, String adId) {
		// The banner is matched by the id of the AdItem in each child's tag, not by its position.
		// The flipper itself is returned, so a click acts on the shown child. An absent ad throws
		// an AssertionError naming its id.
		for (int i = 0; i < flipper.getChildCount(); i++) {
			if (((AdItem) flipper.getChildAt(i).getTag()).getId().equals(adId)) {
				flipper.setDisplayedChild(i);
				return flipper;
			}
		}
		throw new AssertionError(adId);
	}

	@Test
	public void tabsFollowTheServerRowsAndSwapTheirBanners() {
		CompleteMainTabActivity tabs = launch();
		// Tab labels follow the server's rows, and the home row, third, is selected at launch.
		assertEquals(Arrays.asList("日报", "晚报", "首页", "全部"), tabLabels(tabs));
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		home(tabs);
		ViewFlipper banner = (ViewFlipper) tabs.findViewById(R.id.vf_flipper);
		// The banner is hidden while home is shown.
		assertEquals(View.GONE, banner.getVisibility());

		select(tabs, 0);
		waitFor(() -> banner.getChildCount() == 3);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// These calls only check that ads 501 and 502 are present, since bannerOf throws
		// otherwise.
		bannerOf(banner, "501");
		bannerOf(banner, "502");
		bannerOf(banner, "505").performClick();
		assertEquals(Intent.ACTION_VIEW + " http://www.example.com/ad505", next(tabs));

		select(tabs, 1);
		waitFor(() -> banner.getChildCount() == 2);
		banner.setDisplayedChild(0);
		banner.performClick();
		// This ad's click goes through the server's click-tracking path; the server is read from
		// the ibidu.server property, with the local default address used otherwise.
		assertEquals(Intent.ACTION_VIEW + " " + System.getProperty("ibidu.server", "http://127.0.0.1:18642") + "/wqs2s_test/click?ad=501", next(tabs));

		select(tabs, 3);
		waitFor(() -> banner.getChildCount() == 2);
		bannerOf(banner, "503");
		assertEquals(Arrays.asList("江城晚报读者热线 0108888"), texts(banner));

		select(tabs, 2);
		// Returning to home empties the banner and hides it again.
		assertEquals(0, banner.getChildCount());
		assertEquals(View.GONE, banner.getVisibility());
	}

	/**
	 * Rows as a server without the home row sends them (the stubs' rows less the home row): 日报 starts, its three ads
	 * rotate. The host's part: it makes the starting tab's list at addTab.
	 */
	@Test
	public void aPaperListAsTheStartingTabRotatesItsBanners() {
		CompleteMainTabActivity tabs = launch();
		// Starts the first tab's list before the host is recreated (the Javadoc above says why).
		start(tabContent(tabs, 0));
		AreaItem[] rows = NavManager.getInstance().getPrimaryRows();
		// Rows 0, 1, 2, 4 and 5 are kept and row 3 is dropped, so no home tab exists and the host
		// starts on tab 0.
		NavManager.getInstance().setPrimaryRows(new AreaItem[] { rows[0], rows[1], rows[2], rows[4], rows[5] });
		tabs = (CompleteMainTabActivity) start(tabs.getIntent());
		// The full rows are restored right after the restart, since NavManager is shared with
		// later tests.
		NavManager.getInstance().setPrimaryRows(rows);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertTrue(((ViewFlipper) tabs.findViewById(R.id.vf_flipper)).isFlipping());
	}

	/**
	 * Home ads as a server may list them: first the text ad 503, whose reply brings no picture (the next slots still
	 * load), then two ads only (a tap on the empty third slot does nothing).
	 */
	@Test
	public void homeAdSlotsWithoutPictureOrAd() {
		CompleteMainTabActivity tabs = launch();
		// Slot 0 is changed before home() waits, which still requires ad3 to get its picture, so
		// the slots after the text ad still load.
		NavManager.getInstance().getAdSlots()[0].setId("503");
		home(tabs);
		// Cutting the slots to two leaves the third slot without an ad.
		NavManager.getInstance().setAdSlots(Arrays.copyOf(NavManager.getInstance().getAdSlots(), 2));
		CompleteMainActivity home = (CompleteMainActivity) currentTab(tabs);
		home.findViewById(R.id.ad3).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homeShowsRecommendedPapersAdsAndMenus() {
		CompleteMainTabActivity tabs = launch();
		CompleteMainActivity home = home(tabs);
		assertArrayEquals(new String[] { "晨光日报", "江城晚报", "科技周刊" }, middleTitles());
		// Recommended index 1 is the second paper, which sets channel 102.
		tapMiddle(home, 1);
		assertEquals(OriginalActivity.class.getName(), next(home));
		assertEquals("102", ApiConfig.channelId);

		home.findViewById(R.id.ad2).performClick();
		assertEquals(AdvertiseViewAcitvity.class.getName(), next(home));
		home.findViewById(R.id.ad1).performClick();
		assertEquals(AdvertiseViewAcitvity.class.getName(), next(home));

		MenuView bottom = (MenuView) home.findViewById(R.id.gridview);
		String[] bottomScreens = { null, SortTabActivity.class.getName(), SearchCataActivity.class.getName(), SpaceView.class.getName() };
		// Position 0 is home itself, so the loop starts at 1.
		for (int i = 1; i < bottomScreens.length; i++) {
			bottom.performItemClick(null, i, i);
			assertEquals(bottomScreens[i], next(home));
		}
		// Position 4 opens the popup grid; positions 0 to 8 are then checked in order against
		// popupScreens.
		bottom.performItemClick(null, 4, 4);
		assertTrue(home.popupWindow.isShowing());
		MenuView popup = (MenuView) home.popupWindow.getContentView().findViewById(R.id.gridview);
		String help = HelpTabActivity.class.getName();
		String[] popupScreens = { WeatherActivity.class.getName(), OutNewsTabActivity.class.getName(), YouHuiViewActivity.class.getName(),
				help, SetActivity.class.getName(), help, help, Intent.ACTION_CHOOSER + " null", help };
		for (int i = 0; i < popupScreens.length; i++) {
			popup.performItemClick(null, i, i);
			assertEquals(popupScreens[i], next(home));
		}

		// Popup position 9 asks for confirmation, and the positive button finishes home.
		popup.performItemClick(null, 9, 9);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(home::isFinishing);
	}

	@Test
	public void historyListsTheOpenedPapersLastFirst() {
		CompleteMainTabActivity tabs = launch();
		CompleteMainActivity home = home(tabs);
		home.historyText.performClick();
		// An empty history shows one placeholder entry.
		assertArrayEquals(new String[] { "无记录" }, middleTitles());
		for (int index : new int[] { 1, 0 }) {
			// Each pass goes back to the recommended list before tapping, because the tap reads
			// from the list shown.
			home.recommendText.performClick();
			tapMiddle(home, index);
			next(home);
			// onRestart is protected, so it is called by reflection to return to the tab host
			// after each paper opens.
			ReflectionHelpers.callInstanceMethod(tabs, "onRestart");
		}
		home.historyText.performClick();
		// Index 0 was opened last, so its paper comes first.
		assertArrayEquals(new String[] { "晨光日报", "江城晚报" }, middleTitles());
	}

	@Test
	public void paperListOpensIntroducesCollectsAndRemoves() {
		CompleteMainTabActivity tabs = launch();
		CompleteMainActivity home = home(tabs);
		MediaSortListAcitvity all = (MediaSortListAcitvity) select(tabs, 3);
		waitFor(() -> all.listView.getAdapter().getCount() == 4);
		// onContextItemSelected returns false for menu item 2 on row 3.
		assertFalse(all.onContextItemSelected(choice(2, new AdapterView.AdapterContextMenuInfo(null, 3, 3))));
		assertTrue(texts(all.listView).containsAll(Arrays.asList("晨光日报", "江城晚报", "科技周刊")));
		// Row 2 opens paper 103.
		all.listView.performItemClick(null, 2, 2);
		assertEquals(OriginalActivity.class.getName(), next(all));
		assertEquals("103", ApiConfig.channelId);

		// Menu item 2 asks for a paper's introduction, and the reply dialog shows it.
		all.onContextItemSelected(choice(2, new AdapterView.AdapterContextMenuInfo(null, 0, 0)));
		assertTrue(replyMessage().startsWith("晨光日报是一份综合性日报"));

		// Item 3 collects the paper; the collected list on home then includes it.
		all.onContextItemSelected(choice(3, new AdapterView.AdapterContextMenuInfo(null, 2, 2)));
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		home.collectText.performClick();
		assertTrue(Arrays.asList(middleTitles()).contains("科技周刊"));

		((MenuView) home.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		SpaceView space = (SpaceView) follow(home);
		MediaSortListAcitvity collected = (MediaSortListAcitvity) start(tabContent(space, 3));
		waitFor(() -> texts(collected.listView).contains("科技周刊"));
		int row = texts(collected.listView).indexOf("科技周刊");
		// Item 4 removes the paper from the collected list, which updates in place.
		collected.onContextItemSelected(choice(4, new AdapterView.AdapterContextMenuInfo(null, row, row)));
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(collected.listView).contains("科技周刊"));
		((MenuView) home.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
		// The reader space is reopened, and its collected tab's ids extra no longer holds 103.
		assertFalse(Arrays.asList(tabContent((SpaceView) follow(home), 3).getStringArrayExtra("ids")).contains("103"));
	}

	@Test
	public void rankingsGroupPapersByRegionAndContent() {
		CompleteMainActivity home = home(launch());
		((MenuView) home.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		SortTabActivity ranking = (SortTabActivity) follow(home);
		assertEquals(Arrays.asList("按地区", "按内容"), tabLabels(ranking));
		SortActivity regions = (SortActivity) currentTab(ranking);
		ExpandableListView list = (ExpandableListView) regions.findViewById(R.id.expand_list);
		assertEquals(Arrays.asList("华北地区", "华中地区"), texts(list));
		// Group 1 is the second region, and its children load after expanding it, along with the
		// region's ad.
		list.expandGroup(1);
		waitFor(() -> texts(list).containsAll(Arrays.asList("江城晚报", "科技周刊")) && regions.adFlipper.getChildCount() == 1);
		// Flat position 2 is the first child of group 1 (after the two group rows), the paper on
		// channel 102.
		list.performItemClick(null, 2, list.getItemIdAtPosition(2));
		assertEquals(OriginalActivity.class.getName(), next(regions));
		assertEquals("102", ApiConfig.channelId);
		// The packed position of group 1, child 1, serves for both the introduction and the
		// collect choice.
		long child = ExpandableListView.getPackedPositionForChild(1, 1);
		regions.onContextItemSelected(choice(2, new ExpandableListView.ExpandableListContextMenuInfo(null, child, 0)));
		assertTrue(replyMessage().startsWith("科技周刊"));
		regions.onContextItemSelected(choice(3, new ExpandableListView.ExpandableListContextMenuInfo(null, child, 0)));
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(Arrays.asList("江城晚报读者热线 0108888"), texts(regions.adFlipper));
		regions.adFlipper.performClick();
		AdvertiseViewAcitvity ad = (AdvertiseViewAcitvity) follow(regions);
		ad.findViewById(R.id.target_button).performClick();
		// The phone ad's target button starts a dial intent with a tel: URI.
		assertEquals("tel:0108888", shadowOf(ad).getNextStartedActivity().getDataString());

		SortActivity contents = (SortActivity) start(tabContent(ranking, 1));
		assertEquals(Arrays.asList("综合新闻", "科技生活"), texts(contents.findViewById(R.id.expand_list)));
		// Expanding the first region's group replaces the flipper's ad with ad 501.
		list.expandGroup(0);
		waitFor(() -> regions.adFlipper.getChildCount() == 1);
		assertEquals("501", ((AdItem) regions.adFlipper.getChildAt(0).getTag()).getId());
	}

	@Test
	public void searchListsTheMatchingPapers() {
		CompleteMainActivity home = home(launch());
		((MenuView) home.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
		SearchCataActivity search = (SearchCataActivity) follow(home);
		TextView word = (TextView) search.findViewById(R.id.media_name_input);
		search.findViewById(R.id.search_button).performClick();
		// An empty query only shows a toast.
		assertEquals("请输入要搜索内容", ShadowToast.getTextOfLatestToast());

		word.setText("晚报");
		search.findViewById(R.id.search_button).performClick();
		// A matching query opens the result list, which holds the evening paper but not the daily.
		CompleteMediaCataListActivity found = (CompleteMediaCataListActivity) follow(search);
		waitFor(() -> texts(found.listView).contains("江城晚报"));
		assertFalse(texts(found.listView).contains("晨光日报"));
		found.listView.performItemClick(null, 0, 0);
		assertEquals(OriginalActivity.class.getName(), next(found));
		assertEquals("102", ApiConfig.channelId);

		word.setText("无此报");
		search.findViewById(R.id.search_button).performClick();
		waitFor(() -> "没有搜索到结果".equals(ShadowToast.getTextOfLatestToast()));
		// No match shows a toast and starts no screen.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	@Test
	public void fullScreenAdsPlayTheirBlocksAndActions() {
		CompleteMainTabActivity tabs = launch();
		home(tabs);
		select(tabs, 0);
		ViewFlipper banner = (ViewFlipper) tabs.findViewById(R.id.vf_flipper);
		waitFor(() -> banner.getChildCount() == 3);
		bannerOf(banner, "501").performClick();
		AdvertiseViewAcitvity web = (AdvertiseViewAcitvity) follow(tabs);
		web.findViewById(R.id.target_button).performClick();
		// The web ad's target button opens the ad's page.
		assertEquals("http://www.example.com/ad501", shadowOf(web).getNextStartedActivity().getDataString());

		bannerOf(banner, "502").performClick();
		AdvertiseViewAcitvity video = (AdvertiseViewAcitvity) follow(tabs);
		// The video ad plays its clip from the ad's URI.
		assertEquals("http://127.0.0.1/plat/ad_502.3gp", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());

		select(tabs, 3);
		waitFor(() -> banner.getChildCount() == 2);
		bannerOf(banner, "504").performClick();
		AdvertiseView blocks = (AdvertiseView) follow(tabs).findViewById(R.id.advertise);
		Bitmap surface = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The block ad draws on a surface holder; a fake holder whose lockCanvas draws onto a 480
		// by 800 bitmap lets the drawing run.
		blocks.holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(surface);
			}
		};
		// Calling surfaceCreated by hand starts the drawing as a real surface would.
		blocks.surfaceCreated(blocks.holder);
		AdBlock[] items = com.pelmedex.nav.NavManager.getInstance().getAdData().getItems();
		// Done once the first block has finished and the view's private running flag is false.
		waitFor(() -> items[0].isDone() && !ReflectionHelpers.<Boolean>getField(blocks, "running"));
	}
}
