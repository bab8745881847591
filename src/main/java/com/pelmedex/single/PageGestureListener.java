/*
 * Feeds the current finger position to view.updateCurl on each scroll unless a flip animation is
 * running, then returns the default result, which for SimpleOnGestureListener is false.
 */
package com.pelmedex.single;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
	final PageView view;

	PageGestureListener(PageView view) {
		this.view = view;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!view.animating) {
			view.updateCurl(new PointF(e2.getX(), e2.getY()));
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
