/*
 * Drives the settings-related screens under Robolectric: the weather screen and its city setting,
 * the help tabs with feedback, the font size and colour settings, and the colour grid. Most tests
 * start a screen from an intent and tap menu entries by their code through menu(). They then pick
 * up the screen that opens with next() or follow() and check the texts, icons and stored
 * preferences it shows. Settings pass between screens through default SharedPreferences and static
 * fields such as Preferences, IbiduApplication.backgroundDrawable and ApiConfig. A test therefore
 * changes a setting first and then restarts the screen that reads it, using restart(), which ends
 * with settle() so the restarted screen has redrawn.
 */
package com.pelmedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.Preferences;

/** Weather, help and feedback, settings and the colour grid screen. */
public class SettingsTest extends StubbedTest {
	private static CompleteMainActivity home() {
		// Starts the loading screen, follows the TabActivity it opens and returns that activity's
		// current tab. The cast fails with ClassCastException if the first tab shown is not a
		// CompleteMainActivity.
		return (CompleteMainActivity) currentTab((TabActivity) follow(start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class))));
	}

	/** Taps the menu entry with this code in the menu grid under root. */
	private static void menu(View root, int code) {
		// menu.items holds the entry codes in grid order, so the index of a matching code is also
		// the grid position to click.
		MenuView menu = (MenuView) root.findViewById(R.id.gridview);
		for (int i = 0; i < menu.items.length; i++) {
			// The first entry with a matching code wins, and any later duplicates are never
			// tapped.
			if (menu.items[i] == code) {
				// No row view is passed, and the id is set equal to the position.
				menu.performItemClick(null, i, i);
				return;
			}
		}
		// A code that is not in the grid fails the test here instead of doing nothing silently.
		throw new AssertionError("no menu entry " + code);
	}

	private static void menu(Activity screen, int code) {
		// The decor view covers the whole window, so the grid is found wherever the screen's
		// layout places it.
		menu(screen.getWindow().getDecorView(), code);
	}

	/** The activity that from starts next, under a controller of its own (so the test can restart it). */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		// A lambda cannot assign to a local variable, so the one-element array carries the intent
		// out of it.
		Intent[] next = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so the intent is stored in the
		// same expression that tests it; a second call would not return it again.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Checking the class name here means a wrong screen fails on its name, before it is built.
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// Builds a fresh instance from the captured intent and runs setup(), so the test holds a
		// controller of its own to drive that screen's lifecycle.
		return Robolectric.buildActivity(cls, next[0]).setup();
	}

	private static void restart(ActivityController<?> screen) {
		// Runs pause, stop, restart, start and resume in this order, as when the user comes back
		// to the screen, so the screen's restart and resume code reads the changed settings again.
		screen.pause().stop().restart().start().resume();
		settle();
	}

	/** Lets the main looper run the layout passes that are due (a list redraws its rows on the next frame). */
	private static void settle() {
		// Moves the paused main-looper clock ahead by 100 ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void back(Activity screen) {
		// Both the down and the up event are sent, so the screen sees the back key's complete
		// press and release.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void touch(View view, float x, float y) {
		// Only a down event is sent, with no matching up; the views touched through this helper
		// are expected to react to the down event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static int icon(Activity screen, int id) {
		// The shadow records which resource the drawable was inflated from, so the result can be
		// compared directly with R.drawable ids.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static <T extends View> T find(View view, Class<T> cls) {
		// A depth-first search in child order: the view itself is checked first, and the first
		// match found is returned, or null if nothing matches.
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** In the colour picker of dialog: a touch on the shade panel, then on its confirm button. */
	private static void pickColour(Dialog dialog) {
		// The picker lies somewhere inside the dialog's own window, so the search starts from that
		// window's decor view.
		ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
		touch(picker, 100, 100);
		touch(picker, 200, 330);
		// The dialog is closed only if the second touch hit the confirm button, so this check
		// proves the button was hit.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void weatherOfTheSettingsCityWithIconsHelpAndRefresh() {
		CompleteMainActivity home = home();
		// Entry 23 in the home screen's popup menu opens the weather screen.
		menu(home.popupWindow.getContentView(), 23);
		ActivityController<WeatherActivity> weather = next(home, WeatherActivity.class);
		// Today's date is read from the screen instead of being computed, so the check does not
		// depend on the clock or the locale.
		String today = texts(weather.get().getWindow().getDecorView()).get(0);
		// The first seven texts are the headline block followed by the first day of the list,
		// which repeats the same date, range and sky.
		assertEquals(Arrays.asList(today, "北京", "-6~3℃", "晴", today, "-6~3℃", "晴"), texts(weather.get().getWindow().getDecorView()).subList(0, 7));
		assertEquals(R.drawable.sun, icon(weather.get(), R.id.imgWeather));
		assertEquals(R.drawable.cloudy, icon(weather.get(), R.id.ImageView02));
		assertEquals(R.drawable.snow, icon(weather.get(), R.id.ImageView03));

		// Entry 17 opens the settings list, and its first row opens the city chooser.
		menu(weather.get(), 17);
		ActivityController<SetActivity> set = next(weather.get(), SetActivity.class);
		((ListView) set.get().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		WeatherSetView cities = (WeatherSetView) follow(set.get());
		// The province is chosen by its index in AppConfig.provinceNames; a name missing from that
		// list would give the index -1.
		cities.provinceSpinner.setSelection(Arrays.asList(AppConfig.provinceNames).indexOf("湖北"));
		waitFor(() -> true);
		back(cities);
		// The settings screen is restarted so it re-reads the saved city, which is expected as its
		// second text.
		restart(set);
		assertEquals("武汉", texts(set.get().getWindow().getDecorView()).get(1));

		restart(weather);
		// Entry 4 reloads the forecast, and the wait ends once the new city's name is shown.
		menu(weather.get(), 4);
		waitFor(() -> texts(weather.get().getWindow().getDecorView()).contains("武汉"));
		assertTrue(texts(weather.get().getWindow().getDecorView()).containsAll(Arrays.asList("1~8℃", "多云", "0~10℃", "2~11℃")));
		assertEquals(R.drawable.cloudy, icon(weather.get(), R.id.imgWeather));
		assertEquals(R.drawable.sun, icon(weather.get(), R.id.ImageView03));

		// 广州's forecast holds two days
		menu(weather.get(), 17);
		// follow() is enough here, because this settings screen is not restarted later.
		SetActivity again = (SetActivity) follow(weather.get());
		((ListView) again.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		cities = (WeatherSetView) follow(again);
		cities.provinceSpinner.setSelection(Arrays.asList(AppConfig.provinceNames).indexOf("广东"));
		waitFor(() -> true);
		back(cities);
		restart(weather);
		menu(weather.get(), 4);
		// The check passes only when the city name and both day ranges are shown.
		waitFor(() -> texts(weather.get().getWindow().getDecorView()).containsAll(Arrays.asList("广州", "12~19℃", "13~18℃")));

		// Entry 8 opens the help tabs with the help tab selected.
		menu(weather.get(), 8);
		HelpTabActivity help = (HelpTabActivity) follow(weather.get());
		assertEquals("帮助", tabLabels(help).get(help.getTabHost().getCurrentTab()));
		assertTrue(texts(currentTab(help).getWindow().getDecorView()).get(0).startsWith("点击版面上的文章区域两次"));
	}

	@Test
	public void helpTabsShowTheServersTextsAndFeedbackIsSent() {
		// Clears any about info an earlier test left on the shared NavManager before the help tabs
		// are opened.
		NavManager.getInstance().setAboutInfo(null);
		CompleteMainActivity home = home();
		// Entry 6 in the popup menu opens the help tabs.
		menu(home.popupWindow.getContentView(), 6);
		HelpTabActivity help = (HelpTabActivity) follow(home);
		assertEquals(Arrays.asList("帮助", "关于", "问题反馈", "版本更新"), tabLabels(help));
		assertEquals(Arrays.asList("报刊阅读客户端 3.0.4", "客服电话：4000000001", "WAP:wap.newsportal.example", "测试用数据由本地替代服务器提供。"),
				texts(currentTab(help).getWindow().getDecorView()));
		// Tab 3 is the version tab, going by the label order checked above.
		help.getTabHost().setCurrentTab(3);
		assertEquals(Arrays.asList("当前版本：3.0.4"), texts(currentTab(help).getWindow().getDecorView()));

		// Tab 2 is the feedback form.
		help.getTabHost().setCurrentTab(2);
		FanKuiActivity feedback = (FanKuiActivity) currentTab(help);
		feedback.phoneInput.setText("13900001234");
		feedback.adviceInput.setText("字可以再大一点");
		feedback.findViewById(R.id.submit_button).performClick();
		// The null check comes first, because no alert dialog may exist yet while the request is
		// still running.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "提交成功,谢谢您的参与".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertFalse(feedback.progressDialog.isShowing());
	}

	@Test
	public void feedbackWithoutPhoneOrTextIsNotSent() {
		// The phone number is checked before the text, so each click shows only the first thing
		// that is missing.
		FanKuiActivity feedback = (FanKuiActivity) start(new Intent(RuntimeEnvironment.getApplication(), FanKuiActivity.class));
		feedback.adviceInput.setText("字可以再大一点");
		feedback.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		feedback.phoneInput.setText("13900001234");
		feedback.adviceInput.setText("");
		feedback.findViewById(R.id.submit_button).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		// Neither click created a request, so pendingRequest is still null.
		assertNull(feedback.pendingRequest);
	}

	/** Feedback sent while no server answers (as with the network down): the wait ends and the failure is shown. */
	@Test
	public void feedbackThatFailsIsReported() {
		FanKuiActivity feedback = (FanKuiActivity) start(new Intent(RuntimeEnvironment.getApplication(), FanKuiActivity.class));
		feedback.phoneInput.setText("13900001234");
		feedback.adviceInput.setText("字可以再大一点");
		String url = ApiConfig.feedbackAddUrl;
		// Nothing listens on port 1 of the loopback address, so the connection fails at once.
		ApiConfig.feedbackAddUrl = "http://127.0.0.1:1/client/feedbackAddV1.html?";
		feedback.findViewById(R.id.submit_button).performClick();
		// The address is restored right after the click so later tests are unaffected; the test
		// relies on the click having already read it.
		ApiConfig.feedbackAddUrl = url;
		waitFor(() -> !feedback.progressDialog.isShowing());
		assertEquals("提交失败,请稍后重试", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void fontAndColoursShowInTheArticleAfterItsRestartAndRestoreUndoesThem() {
		// SimpleReadList reads the channel and issue from these static fields.
		ApiConfig.channelId = "103";
		ApiConfig.issueId = "0";
		SimpleReadList columns = (SimpleReadList) start(new Intent(RuntimeEnvironment.getApplication(), SimpleReadList.class));
		waitFor(() -> columns.items != null);
		ListView news = (ListView) columns.findViewById(R.id.listview);
		news.performItemClick(news.getChildAt(0), 0, 0);
		ActivityController<NewsContentView> article = next(columns, NewsContentView.class);
		// 16 is the text size before any setting has been changed.
		assertEquals(16f, article.get().contentView.getTextSize(), 0.01f);

		menu(article.get(), 17);
		SetActivity set = (SetActivity) follow(article.get());
		ListView list = (ListView) set.findViewById(R.id.listView);
		// Row 3 opens the font size dialog; a seek bar progress of 8 is expected to show in the
		// list as size 20.
		list.performItemClick(null, 3, 3);
		AlertDialog size = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) size.findViewById(R.id.seek)).setProgress(8);
		size.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the list redraw its rows, so the new size shows among its texts.
		settle();
		assertTrue(texts(list).contains("20"));
		list.performItemClick(null, 2, 2);
		// The hue strip shows palette entry 50, (213, 0, 255), at x 60; the panel at (100, 100) its column 90, 50 of 256 rows down to black.
		touch(find(set.fontColorDialog.getWindow().getDecorView(), ColorPickerView.class), 60, 20);
		pickColour(set.fontColorDialog);
		int fontColor = Preferences.fontColor;
		assertNotEquals(0xFF000000, fontColor);
		assertEquals(Color.rgb(193, 132, 205), fontColor);
		// The shared background drawable is kept so the test can check that choosing a theme
		// colour replaces it.
		Drawable background = IbiduApplication.backgroundDrawable;
		// Row 1 opens the theme colour picker.
		list.performItemClick(null, 1, 1);
		pickColour(set.titleColorDialog);
		assertNotSame(background, IbiduApplication.backgroundDrawable);
		// All three values have also been stored in the default preferences, so they last beyond
		// this screen.
		SharedPreferences kept = PreferenceManager.getDefaultSharedPreferences(set);
		assertEquals(20, kept.getInt(Preferences.fontSizeKey, 0));
		assertEquals(fontColor, kept.getInt(Preferences.fontColorKey, 0));
		assertEquals(Preferences.themeColor, kept.getInt(Preferences.themeColorKey, 0));

		restart(article);
		assertEquals(20f, article.get().contentView.getTextSize(), 0.01f);
		assertEquals(fontColor, article.get().contentView.getCurrentTextColor());
		// After the restart, the article's root view uses the same shared background object that
		// the theme change created.
		assertSame(IbiduApplication.backgroundDrawable, article.get().findViewById(R.id.root).getBackground());

		// Row 4 restores the defaults once the dialog is confirmed.
		list.performItemClick(null, 4, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(texts(list).contains("16"));
		restart(article);
		assertEquals(16f, article.get().contentView.getTextSize(), 0.01f);
		assertEquals(0xFF000000, article.get().contentView.getCurrentTextColor());
		// The default of -1 shows that the theme colour key is stored as 0, not removed.
		assertEquals(0, kept.getInt(Preferences.themeColorKey, -1));
	}

	@Test
	public void colourGridKeepsTheTappedFontOrThemeColour() {
		// Eight cells and their gaps share the width left after two margins. For example, with a
		// width of 480, a margin of 10 and a spacing of 4, the cell is 460 / 8 - 4 = 53.
		int cell = (AppConfig.screenWidth - AppConfig.margin * 2) / 8 - AppConfig.spacing;
		// Centres the row of eight cells and seven gaps. With the numbers above this gives (480 -
		// 57 * 7 - 53) / 2 = 14.
		int left = (AppConfig.screenWidth - (cell + AppConfig.spacing) * 7 - cell) / 2;
		// The vertical centre of the first row of cells.
		float y = AppConfig.margin + cell / 2;
		SharedPreferences kept = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

		// With index 2 the grid sets the font colour, as the title bar shows; index 1 below sets
		// the theme colour instead.
		TitleColorSet font = (TitleColorSet) start(new Intent(RuntimeEnvironment.getApplication(), TitleColorSet.class).putExtra("index", 2));
		assertEquals("字体颜色", ((TextView) font.findViewById(R.id.title_bar_text)).getText().toString());
		// Touches the centre of the fourth cell (column 3), which is expected to hold red.
		touch(font.findViewById(R.id.colorsetview), left + 3 * (cell + AppConfig.spacing) + cell / 2, y);
		assertEquals(0xFFFF0000, kept.getInt(Preferences.fontColorKey, 0));
		assertEquals(0xFFFF0000, Preferences.textColor);
		// An arrow key moves the highlight, so the grid is drawn again.
		View grid = font.findViewById(R.id.colorsetview);
		// Clears the flag first, so the check afterwards reflects only the key press.
		shadowOf(grid).clearWasInvalidated();
		font.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(shadowOf(grid).wasInvalidated());

		TitleColorSet theme = (TitleColorSet) start(new Intent(RuntimeEnvironment.getApplication(), TitleColorSet.class).putExtra("index", 1));
		Drawable background = theme.findViewById(R.id.root).getBackground();
		// Touches the first cell, whose value is stored unchanged as the theme colour.
		touch(theme.findViewById(R.id.colorsetview), left + cell / 2, y);
		assertEquals(-24710, kept.getInt(Preferences.themeColorKey, 0));
		assertNotSame(background, IbiduApplication.backgroundDrawable);
		// The screen's root now shows the newly created shared background.
		assertSame(IbiduApplication.backgroundDrawable, theme.findViewById(R.id.root).getBackground());
	}
}
