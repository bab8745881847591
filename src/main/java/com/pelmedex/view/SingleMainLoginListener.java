/*
 * Dialog button listener that sets a fixed title and then runs the activity's menu action with
 * code 10.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

//点击登录的监听事件
final class SingleMainLoginListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainLoginListener(SingleMainActivity singlemainactivity)
    {
        super();
        activity = singlemainactivity;
    }
	@Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.setTitle("\u70B9\u51FB\u767B\u5F55");
        // This is the same entry point the popup menu uses when it forwards a menu id.
        activity.onMenuAction(10);
    }

    final SingleMainActivity activity;
}
