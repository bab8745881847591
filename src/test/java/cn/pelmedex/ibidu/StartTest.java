/*
 * Drives the app from its launcher entry through the first screens against the stub server that
 * StubbedTest runs. It also checks two other starts: channel 101 must lead to SingleActivity, and
 * no network must lead to a toast and no next screen.
 */
package cn.pelmedex.ibidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.single.SingleActivity;
import com.pelmedex.view.CompleteMainTabActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, as the launcher does it. launcherToFirstScreens is also the README's start command: it follows each
 * activity that the app starts (and the current tab of a tabbed screen) and prints each screen with its texts.
 */
public class StartTest extends StubbedTest {
	@Test
	public void launcherToFirstScreens() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.pelmedex.ibidu");
		// Resolves the launcher activity through the package manager, so the test starts whatever
		// the manifest declares instead of a fixed class.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity screen = start(launch);
		StringBuilder path = new StringBuilder();
		// Follows at most six screens and stops early when a plain screen starts nothing.
		for (int i = 0; i < 6 && screen != null; i++) {
			Intent next = null;
			long end = System.currentTimeMillis() + 5000;
			while (next == null && System.currentTimeMillis() < end) {
				// Each pass idles the main looper once, so replies posted from request threads get
				// up to 5 seconds to start the next activity.
				waitFor(() -> true);
				next = shadowOf(screen).getNextStartedActivity();
			}
			path.append(screen.getClass().getSimpleName()).append(' ');
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
			if (screen instanceof TabActivity) {
				System.out.println("   tabs " + tabLabels((TabActivity) screen));
				if (screen instanceof CompleteMainTabActivity) {
					assertEquals(Arrays.asList("日报", "晚报", "首页", "全部"), tabLabels((TabActivity) screen));
				}
				// A tab activity that starts nothing is continued into the activity of its current
				// tab.
				screen = next != null ? start(next) : currentTab((TabActivity) screen);
			} else {
				screen = next != null ? start(next) : null;
			}
		}
		// Only the first three screens are fixed, and the whole path becomes the failure message.
		assertTrue(path.toString(), path.toString().startsWith("LoadingActivity CompleteMainTabActivity CompleteMainActivity"));
	}

	@Test
	public void otherChannelOpensTheSinglePaperScreen() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// This first follow takes the activity started by the setup, so the second follow sees
		// only what fetchData starts under channel 101.
		follow(loading);
		ApiConfig.channelId = "101";
		loading.fetchData();
		Activity single = follow(loading);
		assertTrue(single instanceof SingleActivity);
		assertTrue(texts(single.getWindow().getDecorView()).containsAll(Arrays.asList("晨光日报", "第1版 要闻", "第2版 城市")));
	}

	/**
	 * channelId is static, so it is reset after each test to keep later tests on channel 0.
	 */
	@After
	public void backToTheChannelOfTheAsset() {
		ApiConfig.channelId = "0";
	}

	@Test
	public void withoutNetworkNothingIsAsked() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals("当前无可用网络请确认后重试!", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		assertNull(shadowOf(loading).getNextStartedActivity());
	}
}
