/*
 * Appends numbered text segments of NavManager's current item to a NewsContentView's body. Each
 * message's what is the segment number, used as the key into the segments map. Numbers above the
 * segment count are ignored, a missing key appends the text "null", and the whole body is set on
 * the text view again each time.
 */
package com.pelmedex.view;

import android.os.Handler;
import android.os.Message;

import com.pelmedex.nav.NavManager;

final class NewsContentHandler extends Handler {

    final NewsContentView contentView;

    NewsContentHandler(final NewsContentView contentView) {
        super();
        this.contentView = contentView;
    }

    @Override
    public final void handleMessage(final Message msg) {
        if (msg.what <= NavManager.getInstance().getCurrent().getSegmentCount()) {
            NavManager.getInstance().getCurrent().getSegmentCount();
            this.contentView.body = this.contentView.body
                    + (String) NavManager.getInstance().getCurrent().getSegments()
                            .get(String.valueOf(msg.what));
            this.contentView.contentView.setText(this.contentView.body);
        }

    }
}
