package com.pelmedex.view;

import android.content.DialogInterface;

//退出系统时  cancle监听
final class SingleMainExitCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainExitCancelListener(SingleMainActivity singlemainactivity)
    {
        super();
        // 初始化当前主界面类的变量
        activity = singlemainactivity;
    }

	/**
	 * Both buttons of the exit dialog end in the same exitApp call. Only the title text
	 * differs.
	 */
	@Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // 设置当前主界面的标题
        activity.setTitle("\u70B9\u51FB\u53D6\u6D88\u9000\u51FA\u5E94\u7528\u7A0B\u5E8F");
        // 调用当前类处理的方法
        activity.exitApp();
    }

    final SingleMainActivity activity;
}
