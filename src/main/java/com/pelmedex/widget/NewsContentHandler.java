/*
 * Appends the part of the current item's text stored under the message number to the activity's
 * content, shows the result and hides the full-text button; numbers above getCount are ignored.
 */
package com.pelmedex.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pelmedex.nav.NavManager;

final class NewsContentHandler extends Handler {

	final WidgetNewsContent activity;

	NewsContentHandler(WidgetNewsContent activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what <= NavManager.getInstance().getCurrent().getCount()) {
			// 添加数据
			activity.content += NavManager.getInstance().getCurrent().getValues()
					.get(String.valueOf(msg.what));
			activity.contentView.setText(activity.content);
			activity.fullTextButton.setVisibility(View.GONE);
		}
	}
}
