/*
 * Dismisses the showing popup when a touch falls in the bottom band as tall as the popup layout;
 * with screenHeight 800 and a 200-pixel popup, y above 600 closes it. Returning false lets the
 * event go on.
 */
package com.pelmedex.single;

import android.view.MotionEvent;
import android.view.View;

import com.pelmedex.parser.AppConfig;

final class PopupTouchListener implements View.OnTouchListener {
	final SingleActivity activity;

	PopupTouchListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getY() > AppConfig.screenHeight - activity.popupLayout.getHeight()
				&& activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
		return false;
	}
}
