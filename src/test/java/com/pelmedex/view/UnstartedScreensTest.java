package com.pelmedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.LoginState;
import com.pelmedex.nav.NavManager;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.parser.DataParser;
import com.pelmedex.single.PageViewActivity;

public class UnstartedScreensTest extends StubbedTest {
	private static Activity launch() {
		Activity loading = start(new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class));
		return follow(loading);
	}

	@Test
	public void explore() {
		Activity home = launch();
		System.out.println("== home " + home.getClass().getSimpleName() + " area=" + ApiConfig.areaId);
		// single paper data, as LoadingActivity's R7 step
		boolean[] done = new boolean[1];
		HttpFetcher f = new HttpFetcher();
		f.addParam("mid", "101");
		f.addParam("muid", ApiConfig.areaId);
		f.addParam("miid", ApiConfig.cityId);
		f.addParam("version", ApiConfig.version);
		f.addParam("ct", "400");
		ApiConfig.channelId = "101";
		f.start2(ApiConfig.singleIndexUrl, (data, id, p) -> {
			try {
				DataParser.getInstance().parseUserInfo(data);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			done[0] = true;
		}, 7);
		waitFor(() -> done[0]);
		Activity single = start(new Intent(RuntimeEnvironment.getApplication(), SingleMainActivity.class));
		waitFor(() -> true);
		System.out.println("== single: " + texts(single.getWindow().getDecorView()));
		Activity page = start(new Intent(RuntimeEnvironment.getApplication(), PageViewActivity.class).putExtra("me", 1));
		waitFor(() -> DataParser.currentPage != null && DataParser.currentPage.getBitmap() != null);
		System.out.println("== page: " + DataParser.currentPage.getCount());
		Activity cover = start(new Intent(RuntimeEnvironment.getApplication(), CoverFlowActivity.class));
		waitFor(() -> true);
		System.out.println("== cover: " + ((CoverFlow) cover.findViewById(cn.pelmedex.ibidu.R.id.gallery_flow)).getAdapter().getCount());
	}
}
