package com.pelmedex.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

public class SettingsTest extends StubbedTest {
	private static CompleteMainActivity home() {
		Activity tabs = follow(start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class)));
		return (CompleteMainActivity) currentTab((TabActivity) tabs);
	}

	private static void menu(Activity screen, int code) {
		MenuView menu = (MenuView) screen.findViewById(R.id.gridview);
		for (int i = 0; i < menu.items.length; i++) {
			if (menu.items[i] == code) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no menu " + code);
	}

	@Test
	public void explore() {
		CompleteMainActivity home = home();
		home.onSelect(23);
		Activity weather = follow(home);
		System.out.println("== weather: " + texts(weather.getWindow().getDecorView()));
		menu(weather, 17);
		Activity set = follow(weather);
		System.out.println("== set: " + texts(set.getWindow().getDecorView()));
		android.widget.ListView list = (android.widget.ListView) set.findViewById(R.id.listView);
		list.performItemClick(null, 0, 0);
		Activity ws = follow(set);
		waitFor(() -> true);
		System.out.println("== ws: " + texts(ws.getWindow().getDecorView()));
		android.widget.Spinner prov = (android.widget.Spinner) ws.findViewById(R.id.spinner1);
		prov.setSelection(16);
		waitFor(() -> true);
		android.widget.Spinner city = (android.widget.Spinner) ws.findViewById(R.id.spinner2);
		System.out.println("== ws2: " + texts(ws.getWindow().getDecorView()));
		city.setSelection(1);
		waitFor(() -> true);
		System.out.println("== ws3: " + texts(ws.getWindow().getDecorView()));
		ws.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		System.out.println("== prefs: " + com.pelmedex.parser.Preferences.cityCode + " finishing " + ws.isFinishing());
		prov.setSelection(16);
		waitFor(() -> true);
		city.setSelection(0);
		waitFor(() -> true);
		ws.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		System.out.println("== prefs: " + com.pelmedex.parser.Preferences.cityCode + " finishing " + ws.isFinishing());
		org.robolectric.Robolectric.buildActivity(SetActivity.class).get();
		set.recreate();
		menu(weather, 4);
		waitFor(() -> texts(weather.getWindow().getDecorView()).contains("武汉"));
		System.out.println("== weather2: " + texts(weather.getWindow().getDecorView()));
		menu(weather, 8);
		Activity help = follow(weather);
		System.out.println("== help: " + texts(help.getWindow().getDecorView()) + tabLabels((TabActivity) help));
		Activity tab = currentTab((TabActivity) help);
		System.out.println("== helptab: " + texts(tab.getWindow().getDecorView()));
		for (int i = 1; i < 4; i++) {
			((TabActivity) help).getTabHost().setCurrentTab(i);
			tab = currentTab((TabActivity) help);
			System.out.println("== helptab" + i + ": " + texts(tab.getWindow().getDecorView()));
		}
	}
}
