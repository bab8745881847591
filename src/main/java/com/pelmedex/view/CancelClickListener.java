/*
 * Dialog cancel button handler that only changes the activity's title; it takes no other action.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final CompleteMainActivity activity;

    CancelClickListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setTitle("点击取消");
    }
}
