package com.pelmedex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.pelmedex.ibidu.IbiduService;
import cn.pelmedex.ibidu.IbiduWidgetProvider;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

public class WidgetTest extends StubbedTest {
	@Test
	public void explore() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		IbiduService.tweets.clear();
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(IbiduWidgetProvider.class, R.layout.widget_initial_layout);
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("SERVICE " + service);
		Robolectric.buildService(IbiduService.class, service).create().startCommand(0, 1);
		System.out.println("TWEETS " + IbiduService.tweets.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
		System.out.println("WIDGET " + texts(widget) + " tweets " + IbiduService.tweets.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("WIDGET " + texts(widget));
	}
}
