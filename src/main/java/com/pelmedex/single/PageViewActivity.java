/*
 * Shows a PageView that fills the screen and has it load the page named by the launching intent's
 * "me" int extra (0 when absent) and its "miid" string extra.
 */
package com.pelmedex.single;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class PageViewActivity extends Activity {
	private PageView pageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageView = new PageView(this);
		setContentView(pageView);
		pageView.loadPage(getIntent().getIntExtra("me", 0), getIntent().getStringExtra("miid"));
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
