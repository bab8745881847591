package com.pelmedex.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.view.CompleteMainActivity;

public class SpaceTest extends StubbedTest {

	private static Activity home() {
		ApiConfig.areaId = "0";
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("cn.pelmedex.ibidu");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Activity screen = follow(start(launch));
		System.out.println("== " + screen.getClass().getSimpleName() + " " + texts(screen.getWindow().getDecorView()));
		return currentTab((TabActivity) screen);
	}

	@Test
	public void explore() {
		Activity main = home();
		System.out.println("== " + main.getClass().getSimpleName() + " areaId " + ApiConfig.areaId);
		GridView menu = (GridView) main.findViewById(R.id.gridview);
		menu.performItemClick(null, 3, 3);
		TabActivity space = (TabActivity) follow(main);
		System.out.println("== SPACE tabs " + tabLabels(space));
		Activity tab = currentTab(space);
		System.out.println("== TAB " + tab.getClass().getSimpleName() + " " + texts(tab.getWindow().getDecorView()));
	}
}
