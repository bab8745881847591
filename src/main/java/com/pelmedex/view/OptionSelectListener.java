/*
 * Jumps the edition to the page picked in a list dialog. The clicked index selects a ChannelItem
 * in the activity's pageList, and its page number string is parsed, stored, then loaded with the
 * activity's miid while the progress bar shows.
 */
package com.pelmedex.view;

import android.content.DialogInterface;
import android.view.View;

import com.pelmedex.model.ChannelItem;

final class OptionSelectListener implements DialogInterface.OnClickListener {

    final OriginalActivity activity;

    OptionSelectListener(final OriginalActivity activity) {
        this.activity = activity;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // A non-numeric page number throws NumberFormatException before the progress bar or the
        // page changes.
        activity.pageNumber = Integer.parseInt(((ChannelItem) activity.pageList
                .elementAt(which)).getPageNumber());
        activity.progressBar.setVisibility(View.VISIBLE);

        // 加载版面
        activity.editionView.loadPage(activity.pageNumber, activity.miid);
    }
}
