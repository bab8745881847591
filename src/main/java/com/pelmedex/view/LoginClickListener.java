/*
 * Login dialog button handler that sets the activity's title and then opens the history view.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class LoginClickListener implements DialogInterface.OnClickListener {
    final CompleteMainActivity activity;

    LoginClickListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.setTitle("点击登录");
        this.activity.openHistory();
    }
}
