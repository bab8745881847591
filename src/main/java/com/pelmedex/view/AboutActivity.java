/*
 * Shows text passed in the "content" extra, split on newlines, one piece per TextView line1 to
 * line7 of the about_content layout; before display the third piece is replaced by a fixed WAP
 * address.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

public class AboutActivity extends Activity {
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_content);

		// Index i holds the view with id line(i+1), so piece i lands on the matching row.
		final TextView[] lineViews = new TextView[7];
		for (int i = 0; i < lineViews.length; i++) {
			lineViews[0] = (TextView) findViewById(R.id.line1);
			lineViews[1] = (TextView) findViewById(R.id.line2);
			lineViews[2] = (TextView) findViewById(R.id.line3);
			lineViews[3] = (TextView) findViewById(R.id.line4);
			lineViews[4] = (TextView) findViewById(R.id.line5);
			lineViews[5] = (TextView) findViewById(R.id.line6);
			lineViews[6] = (TextView) findViewById(R.id.line7);

		}
		if (getIntent() != null) {
			content = getIntent().getExtras().getString("content");
			String[] arr = content.split("\n");

			for (int i = 0; i < arr.length; i++) {
				if (arr[2] != null) {
					arr[2] = "WAP:wap.newsportal.example";
				}
				lineViews[i].setText(arr[i]);
			}
		}

	}
}
