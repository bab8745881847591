/*
 * Dialog button listener that sets a fixed title and then calls the activity's exitApp, whichever
 * button was pressed.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

//退出系统时  ok监听
final class SingleMainExitOkListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainExitOkListener(SingleMainActivity singlemainactivity)
    {
        super();
        // 初始化当前主界面类的变量
        activity = singlemainactivity;
    }

    /**
     * The title is changed first, so it is updated before exitApp runs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // 设置当前主界面的标题
        activity.setTitle("\u70B9\u51FBok");
        // 调用当前类处理的方法
        activity.exitApp();
    }

    final SingleMainActivity activity;
}
