/*
 * Shows a plain help text screen whose text comes from the launching intent's "content" extra,
 * staying empty when there is no intent.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

public class NormalTextActivity extends Activity {


	private String content = "";
	private TextView textView = null;
	private View rootView = null;
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.help_text_layout);
		this.rootView = this.findViewById(R.id.root);
		this.textView = (TextView)this.findViewById(R.id.help_text);
		if (this.getIntent() != null) {
		    // getExtras() is used directly, so an existing intent must carry extras; a missing
		    // "content" key yields null text.
		    content =	this.getIntent().getExtras().getString("content");
		}
		this.textView.setText(content);
	}
}
