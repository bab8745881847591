/*
 * Turns gestures on an OriginalEditionView into page-turn hints and hot zone taps. Flings and
 * scrolls set the shared static turnDirection from horizontal travel, and scrolls also move the
 * view's touchPoint and redraw. A single tap is matched against the hot zones of
 * DataParser.currentPage. The first tap on a zone only selects it, and a second tap on the same
 * zone opens NewsContentView for it, or asks for login or recharge when the zone is fee point 1.
 */
package com.pelmedex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DataParser;

final class EditionGestureListener extends GestureDetector.SimpleOnGestureListener {
    final OriginalEditionView editionView;

    EditionGestureListener(final OriginalEditionView editionView) {
        super();
        this.editionView = editionView;
    }

    public final boolean onDown(final MotionEvent e) {
        return super.onDown(e);
    }

    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
            final float velocityY) {
        // Start x minus end x above 25 gives direction 2, and below -25 gives 1. Smaller moves
        // keep the previous value here, unlike onScroll, which resets to 0. Example: a fling from
        // x 300 to x 250 gives 50, so direction 2.
        if ((e1.getX() - e2.getX()) > 25.0F) {
            OriginalEditionView.turnDirection = 2;
        } else if ((e1.getX() - e2.getX()) < -25.0F) {
            OriginalEditionView.turnDirection = 1;
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2,
            final float distanceX, final float distanceY) {
        if ((e1.getX() - e2.getX()) > 25.0F) {
            OriginalEditionView.turnDirection = 2;
        } else if ((e1.getX() - e2.getX()) < -25.0F) {
            OriginalEditionView.turnDirection = 1;
        } else {
            OriginalEditionView.turnDirection = 0;
        }

        // touchPoint follows the finger's current position, and invalidate redraws the view with
        // it.
        this.editionView.touchPoint.x = e2.getX();
        this.editionView.touchPoint.y = e2.getY();
        this.editionView.invalidate();

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public final boolean onSingleTapUp(final MotionEvent e) {
        // 加上偏移值
        this.editionView.touchX += this.editionView.scrollX;
        this.editionView.touchY += this.editionView.scrollY;

        this.editionView.downX = -1.0F;
        this.editionView.downY = -1.0F;
        // 判断点击区域
        if (DataParser.currentPage != null) {
            if (DataParser.currentPage.getHotZones() != null) {
                // entries keeps the area of the smallest matching zone so far as a decimal string,
                // and a later match replaces it only if its area is strictly smaller. Ties
                // therefore go to the earlier zone. Example: a tap inside zones of 100x50 and then
                // 40x30 stores "5000", then clears it for "1200", so hotZoneIndex ends on the
                // second zone.
                int hotZoneIndex = -1;
                for (int i = 0; i < DataParser.currentPage.getHotZones().length; i++) {
                    // All four bounds are strict, so a tap exactly on a zone edge does not hit it.
                    if ((this.editionView.touchX > DataParser.currentPage.getHotZones()[i].getX())
                            && (this.editionView.touchX < DataParser.currentPage.getHotZones()[i].getX()
                                    + DataParser.currentPage.getHotZones()[i].getWidth())
                            && (this.editionView.touchY > DataParser.currentPage.getHotZones()[i].getY())
                            && (this.editionView.touchY < DataParser.currentPage.getHotZones()[i].getY()
                                    + DataParser.currentPage.getHotZones()[i].getHeight())) {

                        if (!this.editionView.entries.isEmpty()) {
                            int area = (DataParser.currentPage.getHotZones()[i].getWidth())
                                    * (DataParser.currentPage.getHotZones()[i].getHeight());
                            if (area < Integer.parseInt((String) this.editionView.entries
                                    .elementAt(0))) {
                                this.editionView.entries.removeAllElements();
                            } else {
                                continue;
                            }
                        }
                        hotZoneIndex = i;
                        this.editionView.entries.addElement(String
                                .valueOf((DataParser.currentPage.getHotZones()[i]
                                        .getWidth())
                                        * (DataParser.currentPage.getHotZones()[i].getHeight())));
                    }
                }

                if (hotZoneIndex == -1) {
                    // A tap outside every zone is consumed and leaves the selection and direction
                    // untouched.
                    return true;
                }

                // A tap on a zone other than currentIndex only selects it. A second tap on the
                // same zone acts on it in the else branch.
                if (this.editionView.currentIndex != hotZoneIndex) {
                    this.editionView.currentIndex = hotZoneIndex;
                    this.editionView.entries.removeAllElements();
                } else {
                    this.editionView.entries.removeAllElements();
                    final int pageType = DataParser.currentPage.getHotZones()[hotZoneIndex].getFeePoint();
                    // A zone of state (fee point) 1, when subscribe state is not 1 and no ad was
                    // opened, asks for login if the user id is "-1" and for recharge otherwise.
                    if (NavManager.getInstance().getUserInfo().getSubscribeState() != 1
                            && pageType == 1
                            && !this.editionView.adOpened) {
                        // A null user id is handled the same as "-1" and asks for login.
                        if (NavManager.getInstance().getUserInfo().getUserId() == null
                                || NavManager.getInstance().getUserInfo().getUserId().equals("-1")) {
                            this.editionView.showLoginDialog();
                        } else {
                            this.editionView.showRechargeDialog();
                        }
                    } else {
                        final Intent intent = new Intent(this.editionView.context,
                                NewsContentView.class);
                        final Bundle bundle = new Bundle();
                        bundle.putString("title", DataParser.currentPage.getHotZones()[hotZoneIndex]
                                .getTitle());// set the title
                        bundle.putString("nid", DataParser.currentPage.getHotZones()[hotZoneIndex].getNid());
                        bundle.putString("type",
                                DataParser.currentPage.getHotZones()[hotZoneIndex].getType());
                        bundle.putInt("in", DataParser.currentPage
                                .getHotZones()[hotZoneIndex].getIn());

                        bundle.putStringArray("adids", DataParser.currentPage
                                .getHotZones()[hotZoneIndex].getAdIds());
                        // The bundle is stored under the extra key
                        // "android.intent.extra.newsTitle", so NewsContentView has to read title,
                        // nid, type, in and adids from that key.
                        intent.putExtra("android.intent.extra.newsTitle", bundle);
                        this.editionView.context.startActivity(intent);
                        this.editionView.entries.removeAllElements();
                    }
                }

                // Reached after any tap that hit a zone; the page-turn hint is cleared before the
                // redraw.
                OriginalEditionView.turnDirection = 0;
                this.editionView.invalidate();
            }

        }

        return super.onSingleTapUp(e);
    }
}
