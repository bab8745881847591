package com.pelmedex.single;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelmedex.ibidu.LoadingActivity;
import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

import com.pelmedex.model.ArticleItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.view.CoverFlow;
import com.pelmedex.view.MenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SinglePaperTest extends StubbedTest {
	private static SingleActivity openSingle() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> shadowOf(loading).getNextStartedActivity() != null);
		ApiConfig.channelId = "101";
		try {
			ReflectionHelpers.callInstanceMethod(loading, "fetchData");
			return (SingleActivity) follow(loading);
		} finally {
			ApiConfig.channelId = "0";
		}
	}

	@Test
	public void explore() {
		SingleActivity single = openSingle();
		waitFor(() -> true);
		System.out.println("EXPLORE texts " + texts(single.getWindow().getDecorView()));
		System.out.println("EXPLORE dialog " + ShadowDialog.getLatestDialog());
		CoverFlow flow = (CoverFlow) single.findViewById(R.id.gallery_flow);
		System.out.println("EXPLORE flow count " + flow.getAdapter().getCount());
		for (int i = 0; i < flow.getAdapter().getCount(); i++) {
			ArticleItem a = (ArticleItem) flow.getAdapter().getItem(i);
			System.out.println("EXPLORE flow " + a.getMiid() + " " + a.getTitle() + " " + a.getImage());
		}
		System.out.println("EXPLORE selected " + SingleActivity.selectedMiid);
	}
}
