/*
 * Drives a flip animation: each what-1 message calls animateFlip and reposts itself 30 ms later
 * while view.animating is set, so clearing the flag ends the loop.
 */
package com.pelmedex.single;

import android.os.Handler;
import android.os.Message;

final class AnimationHandler extends Handler {
	final PageView view;

	AnimationHandler(PageView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1 && view.animating) {
			view.animateFlip();
			sendMessageDelayed(obtainMessage(1), 30L);
		}
	}
}
