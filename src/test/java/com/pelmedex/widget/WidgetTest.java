/*
 * Drives the home-screen widget end to end under Robolectric, with the test acting as the home
 * screen. Each test first calls placeWidget, which does four things: it routes provider-wide
 * updates to the widget's id, starts IbiduService from the intent the provider sent, and advances
 * the main looper so the first headline shows. Taps are then followed into the activities the app
 * starts, through tapped, open, menu and clickItem. The assertions read the visible texts, list
 * adapters, scheduled alarms and stopped services. The static service controller is set by
 * placeWidget and reused later in the same test, so placeWidget must run first.
 */
package com.pelmedex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.pelmedex.ibidu.IbiduService;
import cn.pelmedex.ibidu.IbiduWidgetProvider;
import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.WidgetNews;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.view.MenuView;
import com.pelmedex.view.OutNewsTabActivity;
import com.pelmedex.view.SimpleReadList;
import com.pelmedex.view.YouHuiViewActivity;

import stubs.StubServer;

/** The home-screen widget: the test plays the home screen (it places the widget and taps its views). */
public class WidgetTest extends StubbedTest {
	/**
	 * Replaced by every placeWidget call; settingsChannelsAndIntervalRuleTheNextFeed sends further
	 * start commands to this same service instance.
	 */
	private static ServiceController<IbiduService> service;

	/**
	 * The home screen's part: it shows the views that the app sends for its provider (Robolectric's widget
	 * manager keeps only updates sent by widget id).
	 */
	private static void hostTakesProviderUpdates(AppWidgetManager manager) throws Exception {
		// Swaps the manager's internal binder for a dynamic proxy. Only updateAppWidgetProvider is
		// handled; every other call does nothing and returns null. It must be installed before the
		// service sends updates, or provider-wide views never reach the view that getViewFor
		// returns.
		Class<?> binder = Class.forName("com.android.internal.appwidget.IAppWidgetService");
		ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(binder.getClassLoader(), new Class<?>[] { binder }, (p, m, args) -> {
			// The proxy reads the provider as args[0] and the views as args[1]. It copies the
			// views to every id of that provider, so the widget created in placeWidget receives
			// them.
			if (m.getName().equals("updateAppWidgetProvider")) {
				manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
			}
			return null;
		}));
	}

	/** Places the widget: the provider starts the service, which reads the feed; the first headline shows 5 s later. */
	private static View placeWidget() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		hostTakesProviderUpdates(manager);
		// tweets is static and outlives a test. Clearing it means the rotation loop's bound and
		// the headlines come only from this placement's feed.
		IbiduService.tweets.clear();
		// Creating the widget makes the provider start the service; the very next line picks up
		// that start request.
		int id = shadowOf(manager).createWidget(IbiduWidgetProvider.class, R.layout.widget_initial_layout);
		// Flags 0 and startId 1. Later commands in the settings test use startIds 2 and 3.
		service = Robolectric.buildService(IbiduService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		next();
		return shadowOf(manager).getViewFor(id);
	}

	private static void next() {
		// idleFor runs every main-looper task due within 5 s of simulated time, delayed posts
		// included. The tests treat one call as one step of the headline rotation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** Starts the activity of an intent that the app sends without a class, as Android resolves it. */
	private static Activity open(Intent intent) {
		// Android resolves the class-less intent to an activity. The copy keeps the action and
		// extras and only gains an explicit class, so the activity starts as it would on a device.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		return start(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	private static Activity tapped(View view) {
		view.performClick();
		// The result is null when the click started no activity.
		// noNetworkAndNoStoredNewsLeaveAnEmptyWidget relies on this for a tap on an empty widget.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	private static ListView list(Activity screen) {
		// Every screen the tests inspect, papers and offers alike, keeps its news in a list with
		// this id.
		return (ListView) screen.findViewById(R.id.news_widget_list);
	}

	private static WidgetNews item(Activity screen, int position) {
		return (WidgetNews) list(screen).getAdapter().getItem(position);
	}

	/** Taps an entry of the screen's bottom menu (weather, papers, extra news, offers, settings). */
	private static Activity menu(Activity screen, int position) {
		((MenuView) screen.findViewById(R.id.gridview)).performItemClick(null, position, 0);
		return follow(screen);
	}

	/**
	 * The cast makes a test fail at once if tapping the item opens anything other than the article
	 * screen.
	 */
	private static WidgetNewsContent clickItem(Activity screen, int position) {
		list(screen).performItemClick(null, position, 0);
		return (WidgetNewsContent) follow(screen);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void widgetRotatesFeedHeadlinesAndWeather() throws Exception {
		View widget = placeWidget();
		// Index 0 is the headline, 1 the source line and 2 the weather line. Here the weather line
		// must read like "-6~3℃ … 晴", with no "null" from a missing field.
		assertEquals("新型电池材料研究取得进展", texts(widget).get(0));
		assertTrue(texts(widget).get(2), texts(widget).get(2).startsWith("-6~3℃") && texts(widget).get(2).endsWith("晴"));
		assertFalse(texts(widget).get(2), texts(widget).get(2).contains("null"));
		assertEquals(R.drawable.sun, shadowOf(((ImageView) widget.findViewById(R.id.widget_btn_new_blog)).getDrawable()).getCreatedFromResId());
		List<String> sources = new ArrayList<>();
		// The loop stops when the offer headline "电影院周二半价" is showing. It is also bounded by the
		// number of feed items, so it ends even if that headline never appears. Each source is the
		// text after "来自".
		for (int i = 0; i < IbiduService.tweets.size() && !texts(widget).get(0).equals("电影院周二半价"); i++) {
			assertFalse(texts(widget).get(1), texts(widget).get(1).contains("null"));
			sources.add(texts(widget).get(1).replaceAll(".*来自", ""));
			next();
		}
		// containsAll makes the order and any repeats of sources irrelevant. Only the papers,
		// extras and offers groups must each have shown at least once.
		assertTrue(sources.toString(), sources.containsAll(List.of("晨光日报", "江城晚报", "科技周刊", "号外", "精选")));

		// The offer headline is now on screen, so tapping the text opens the offers tab with that
		// same item selected.
		PaperWidget offers = (PaperWidget) tapped(widget.findViewById(R.id.read_content));
		assertEquals("晨星悦读-优惠", texts(offers.getWindow().getDecorView()).get(0));
		assertEquals("电影院周二半价", item(offers, ((NewsListAdapter) list(offers).getAdapter()).getSelectedPosition()).title);
		assertTrue(tapped(widget.findViewById(R.id.widget_btn_new_blog)) instanceof WeatherWidget);
		widget.findViewById(R.id.ivWidgetLogo).performClick();
		// The logo's intent carries no class. It is resolved the way Android would resolve it and
		// must land on LoadingActivity.
		assertEquals(LoadingActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 0).activityInfo.name);
		// The home screen removes the widget; the system tells the provider, which stops the service.
		Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(RuntimeEnvironment.getApplication(), IbiduWidgetProvider.class);
		// The id 1 is written here rather than taken from the id that placeWidget created.
		RuntimeEnvironment.getApplication().sendBroadcast(deleted.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
		// Delivers the queued broadcast, so the provider has run before the stopped service is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(IbiduService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void paperItemShowsPictureFullTextAndColumns() throws Exception {
		// Right after placement the first headline is showing, so the tap opens the papers tab
		// with that headline selected.
		PaperWidget papers = (PaperWidget) tapped(placeWidget().findViewById(R.id.read_content));
		assertEquals("晨星悦读-报刊", texts(papers.getWindow().getDecorView()).get(0));
		assertEquals("新型电池材料研究取得进展", item(papers, ((NewsListAdapter) list(papers).getAdapter()).getSelectedPosition()).title);
		WidgetNewsContent news = clickItem(papers, 1);
		ImageView picture = (ImageView) news.findViewById(R.id.widget_news_image);
		// The picture loads asynchronously. Waiting for it to become visible keeps the later text
		// checks from racing the loader.
		waitFor(() -> picture.getVisibility() == View.VISIBLE);
		assertEquals("冬季长跑比赛圆满结束", texts(news.getWindow().getDecorView()).get(0));
		// The first bottom button loads the full text. Waiting on its last sentence shows that
		// every part has arrived before the whole text is compared.
		news.findViewById(R.id.widget_bottomButton1).performClick();
		waitFor(() -> news.content.endsWith("组委会表示，明年将增加亲子组别，欢迎更多家庭参与。"));
		assertEquals("上周日举行的冬季长跑比赛吸引了两千多名跑者参加，赛道沿河而行。组委会表示，明年将增加亲子组别，欢迎更多家庭参与。", news.contentView.getText().toString());
		// The second bottom button opens the paper's column list and sets the global channel id to
		// that paper's, here "101".
		news.findViewById(R.id.widget_bottomButton2).performClick();
		assertTrue(follow(news) instanceof SimpleReadList);
		assertEquals("101", ApiConfig.channelId);
	}

	@Test
	public void extraAndOfferItemsReadTheirTextAndLists() throws Exception {
		placeWidget();
		// The weather screen is started directly with an explicit class. Its bottom menu entry 2
		// then leads to the extras tab.
		WeatherWidget weather = (WeatherWidget) start(WeatherWidget.createWeatherIntent().setClass(RuntimeEnvironment.getApplication(), WeatherWidget.class));
		PaperWidget extras = (PaperWidget) menu(weather, 2);
		assertEquals("晨星悦读-号外", texts(extras.getWindow().getDecorView()).get(0));
		WidgetNewsContent extra = clickItem(extras, 3);
		ImageView picture = (ImageView) extra.findViewById(R.id.widget_news_image);
		waitFor(() -> picture.getVisibility() == View.VISIBLE);
		extra.findViewById(R.id.widget_bottomButton1).performClick();
		waitFor(() -> extra.content.endsWith("组委会表示，明年将增加亲子组别，欢迎更多家庭参与。"));
		assertTrue(extra.content.startsWith("上周日举行的冬季长跑比赛"));
		extra.findViewById(R.id.widget_bottomButton2).performClick();
		assertTrue(follow(extra) instanceof OutNewsTabActivity);

		((MenuView) extras.findViewById(R.id.gridview)).performItemClick(null, 3, 0);
		// Entry 3 of the menu switches the same activity to offers in place, so no new activity is
		// followed and the title is read from extras.
		assertEquals("晨星悦读-优惠", texts(extras.getWindow().getDecorView()).get(0));
		WidgetNewsContent offer = clickItem(extras, 0);
		assertEquals("火锅店冬季八折", texts(offer.getWindow().getDecorView()).get(0));
		offer.findViewById(R.id.widget_bottomButton1).performClick();
		// An offer's text is its content, here a coupon code, rather than article parts.
		waitFor(() -> offer.contentView.getText().toString().equals("优惠码 DY41"));
		offer.findViewById(R.id.widget_bottomButton2).performClick();
		assertTrue(follow(offer) instanceof YouHuiViewActivity);
	}

	/** Places the widget with the feed of a second stub, on a copy of the data with from replaced by to. */
	private static View placeWidget(String from, String to) throws Exception {
		// Every occurrence of from is replaced by to in all three data files. The copies go to a
		// fresh temporary folder, so the shared data is never modified.
		Path data = Files.createTempDirectory("stub-data");
		for (String name : List.of("papers.xml", "articles.xml", "site.xml")) {
			Files.writeString(data.resolve(name), Files.readString(Paths.get("stubs/data", name)).replace(from, to));
		}
		// Saved so that the finally block can point the app back at the first server.
		String server = System.getProperty("ibidu.server");
		System.setProperty("stubs.data", data.toString());
		// Port 0 lets the system pick any free port, which port() then reports for the address.
		StubServer other = StubServer.start(0);
		System.setProperty("ibidu.server", "http://127.0.0.1:" + other.port());
		try {
			return placeWidget();
		} finally {
			// Restored as soon as placeWidget returns. Only the first feed read goes to the second
			// server; later requests return to the usual one.
			System.setProperty("ibidu.server", server);
			System.clearProperty("stubs.data");
			other.stop();
		}
	}

	/** The feed comes from a second stub, on a copy of the data whose default city is 哈尔滨: the place shown is the feed's. */
	@Test
	public void weatherShowsStoredDays() throws Exception {
		// Rewriting the default city's name attribute in the data shows that the weather screen
		// takes the place name from the feed.
		View widget = placeWidget("name=\"北京\"", "name=\"哈尔滨\"");
		WeatherWidget weather = (WeatherWidget) tapped(widget.findViewById(R.id.widget_btn_new_blog));
		List<String> shown = texts(weather.getWindow().getDecorView());
		assertEquals("哈尔滨", ((TextView) weather.findViewById(R.id.place_widget)).getText().toString());
		assertTrue(shown.toString(), shown.containsAll(List.of("-6~3℃", "-5~4℃", "-7~0℃", "晴", "多云", "小雪")));
		assertEquals(R.drawable.snow, shadowOf(((ImageView) weather.findViewById(R.id.ImageView03)).getDrawable()).getCreatedFromResId());
		assertEquals("晨星悦读-报刊", texts(menu(weather, 1).getWindow().getDecorView()).get(0));
	}

	/** A feed whose weather holds two days: the third column stays empty. */
	@Test
	public void weatherShowsTwoStoredDays() throws Exception {
		// Replacing the third day element with nothing leaves a feed with two days of weather.
		WeatherWidget weather = (WeatherWidget) tapped(placeWidget("<day weather=\"小雪\" temp=\"-7~0℃\" icon=\"5\"/>", "")
				.findViewById(R.id.widget_btn_new_blog));
		List<String> shown = texts(weather.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("-6~3℃", "-5~4℃", "晴", "多云")));
		assertFalse(shown.toString(), shown.contains("-7~0℃"));
	}

	@Test
	public void settingsChannelsAndIntervalRuleTheNextFeed() throws Exception {
		PaperWidget papers = (PaperWidget) tapped(placeWidget().findViewById(R.id.read_content));
		// Menu entry 4 opens settings. Preference row 1 is the channel choice and row 3 the update
		// interval.
		WidgetSettingActivity settings = (WidgetSettingActivity) menu(papers, 4);
		ListView prefs = settings.getListView();
		prefs.performItemClick(null, 1, 0);
		AlertDialog channels = ShadowAlertDialog.getLatestAlertDialog();
		// The channel dialog lists 3 entries. Entry 1 is chosen and confirmed with the positive
		// button.
		assertEquals(3, channels.getListView().getCount());
		channels.getListView().performItemClick(null, 1, 0);
		channels.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		prefs.performItemClick(null, 3, 0);
		AlertDialog interval = ShadowAlertDialog.getLatestAlertDialog();
		// Interval entry 2 gives a 2-hour alarm and entry 3 a 4-hour one, as the asserts below
		// check.
		interval.getListView().performItemClick(null, 2, 0);
		// the tap posts the dialog's dismissal to its window, which Robolectric's window does not run
		interval.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		// The alarm's saved intent is sent back to the same service as start 2, which makes it
		// reschedule with the stored interval. Worked numbers: 2 × 60 × 60 × 1000 = 7,200,000 ms
		// from now, with 5,000 ms of tolerance.
		service.withIntent(shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent()).startCommand(0, 2);
		assertEquals(2 * 60 * 60 * 1000, alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 5000);
		prefs.performItemClick(null, 3, 0);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 0);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		// No new intent is given, so the command reuses the controller's last intent. With entry 3
		// the next alarm is 14,400,000 ms away.
		service.startCommand(0, 3);
		assertEquals(4 * 60 * 60 * 1000, alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 5000);
		((MenuView) papers.findViewById(R.id.gridview)).performItemClick(null, 1, 0);
		List<String> sources = new ArrayList<>();
		for (int i = 0; i < list(papers).getCount(); i++) {
			sources.add(item(papers, i).source);
		}
		assertEquals(List.of("江城晚报", "江城晚报", "江城晚报"), sources);
	}

	@Test
	public void noNetworkAndNoStoredNewsLeaveAnEmptyWidget() throws Exception {
		String server = System.getProperty("ibidu.server");
		// A connection to port 1 on the loopback address fails, so the feed read fails. The
		// property is restored in finally so later tests reach the server again.
		System.setProperty("ibidu.server", "http://127.0.0.1:1");
		View widget;
		try {
			widget = placeWidget();
		} finally {
			System.setProperty("ibidu.server", server);
		}
		// With no feed and nothing stored, the widget shows no text at all, and tapping it starts
		// no activity.
		assertEquals(List.of(), texts(widget));
		assertNull(tapped(widget.findViewById(R.id.read_content)));
		// After the failed read the next attempt is scheduled in 60 × 60 × 1000 = 3,600,000 ms,
		// the same 5,000 ms tolerance applying.
		assertEquals(60 * 60 * 1000, alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 5000);
		// Opening tab "2" directly must show an empty list rather than fail when nothing was
		// stored.
		PaperWidget papers = (PaperWidget) start(PaperWidget.createReadIntent("2", null, null).setClass(RuntimeEnvironment.getApplication(), PaperWidget.class));
		assertEquals(0, list(papers).getCount());
	}
}
