package cn.pelmedex.ibidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, as the launcher does it. launcherToFirstScreens is also the README's start command: it follows each
 * activity that the app starts (and the current tab of a tabbed screen) and prints each screen with its texts.
 */
public class StartTest extends StubbedTest {
	@Test
	public void launcherToFirstScreens() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.pelmedex.ibidu");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity screen = start(launch);
		for (int i = 0; i < 6 && screen != null; i++) {
			Intent next = null;
			long end = System.currentTimeMillis() + 5000;
			while (next == null && System.currentTimeMillis() < end) {
				waitFor(() -> true);
				next = shadowOf(screen).getNextStartedActivity();
			}
			System.out.println("== " + screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView()));
			if (screen instanceof TabActivity) {
				System.out.println("   tabs " + tabLabels((TabActivity) screen));
				screen = next != null ? start(next) : currentTab((TabActivity) screen);
			} else {
				screen = next != null ? start(next) : null;
			}
		}
	}
}
