/*
 * Dialog button listener that dismisses the dialog that fired it, whichever button was pressed.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

// 新闻列表对话框：点击后关闭对话框
final class SimpleReadListDismissListener
    implements android.content.DialogInterface.OnClickListener
{

    SimpleReadListDismissListener(SimpleReadList simplereadlist)
    {
        super();
        list = simplereadlist;
    }

    /**
     * The button index is ignored, so one instance can serve any button.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    final SimpleReadList list;
}
