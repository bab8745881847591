/*
 * Login dialog cancel handler that only sets the activity's title.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

final class LoginCancelClickListener implements DialogInterface.OnClickListener {
    final CompleteMainActivity activity;

    LoginCancelClickListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.setTitle("点击取消");
    }
}
