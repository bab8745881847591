/*
 * Gesture callbacks for CompleteMiddleTabView. Down and fling events are logged and then passed to
 * the default handling. A single tap is mapped through positionToItem to the view's focusRow and
 * focusColumn, and the tap is always reported as consumed.
 */
package com.pelmedex.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class CompleteMiddleGestureListener extends GestureDetector.SimpleOnGestureListener {
	final CompleteMiddleTabView view;

	CompleteMiddleGestureListener(final CompleteMiddleTabView view) {
		super();
		this.view = view;
	}

	@Override
	public final boolean onDown(final MotionEvent event) {
		CompleteMiddleTabView.logDebug("onDown call .... ");
		event.getX();
		event.getY();
		return super.onDown(event);
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
		CompleteMiddleTabView.logDebug("fling call .... ");
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		e2.getX();
		e2.getY();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public final boolean onSingleTapUp(final MotionEvent motionEvent) {
		final int x = (int) motionEvent.getX();
		final int y = (int) motionEvent.getY();
		// The check below reads focusRow and focusColumn after positionToItem has run with the tap
		// point.
		CompleteMiddleTabView.positionToItem(this.view, x, y);
		// The tap counts only when both focus indices are non-negative, the row is at most 4 and a
		// callback is set.
		if (this.view.focusRow >= 0 && this.view.focusColumn >= 0 && this.view.focusRow <= 4 && this.view.callback != null) {
			final StringBuilder sb = new StringBuilder("category");
			final int focusRow = this.view.focusRow;
		}
		return true;
	}
}
