/*
 * Dialog button listener that marks the user as logged out in the shared NavManager state and then
 * has the activity check the login again.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

import com.pelmedex.nav.NavManager;

// 点击取消按钮的监听
final class SingleMainLogoutCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainLogoutCancelListener(SingleMainActivity singlemainactivity)
    {
        super();
        // 初始化当前主界面类的变量
        activity = singlemainactivity;
    }

	@Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.setTitle("\u70B9\u51FB\u53D6\u6D88");
        
        // Both the logged-in flag and the user id of -1 are set before checkLogin, so that check
        // sees the logged-out state.
        NavManager.getInstance().getUserInfo().setLoggedIn(false);
        NavManager.getInstance().getUserInfo().setUserId(-1);
        activity.checkLogin();
    }

    final SingleMainActivity activity;
}
