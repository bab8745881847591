/*
 * Dialog OK button handler that sets the activity's title and then calls the activity's static
 * exit with that activity.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final CompleteMainActivity activity;

    ConfirmClickListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setTitle("点击ok");
        CompleteMainActivity.exit(this.activity);
    }
}
