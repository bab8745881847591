package com.pelmedex.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.pelmedex.net.ApiConfig;

import cn.pelmedex.ibidu.R;
import cn.pelmedex.ibidu.StubbedTest;

public class ReadingTest extends StubbedTest {

	/** The text paper 103 as the paper lists open it (they set the paper and issue "0", the latest): its columns. */
	private static SimpleReadList openTextPaper() {
		ApiConfig.channelId = "103";
		ApiConfig.cityId = "0";
		SimpleReadList columns = (SimpleReadList) start(new Intent(RuntimeEnvironment.getApplication(), SimpleReadList.class));
		waitFor(() -> columns.items != null);
		return columns;
	}

	@Test
	public void columnsOpenFreeArticle() {
		SimpleReadList columns = openTextPaper();
		System.out.println("COLUMNS " + texts(columns.getWindow().getDecorView()));
		ListView list = (ListView) columns.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		NewsContentView article = (NewsContentView) follow(columns);
		waitFor(() -> article.body.length() > 0);
		System.out.println("ARTICLE " + texts(article.getWindow().getDecorView()));
	}
}
