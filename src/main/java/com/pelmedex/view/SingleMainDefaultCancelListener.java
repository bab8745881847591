/*
 * Dialog button listener that sets the activity title to "cancel" for any button and does nothing
 * else.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

//默认的cancle监听事件
final class SingleMainDefaultCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainDefaultCancelListener(SingleMainActivity singlemainactivity)
    {
        super();
        // 初始化当前主界面类的变量
        activity = singlemainactivity;
    }
	@Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.setTitle("cancel");
    }

    final SingleMainActivity activity;
}
