package com.pelmedex.view;

import android.util.Log;

//点击主界面上弹出下拉框的监听事件
final class SingleMainClickAtListener
    implements ShortCutCallback
{

    SingleMainClickAtListener(SingleMainActivity singlemainactivity)
    {
        super();
        activity = singlemainactivity;
    }
    /**
     * section is only logged. onMenuAction gets just the index, so equal indices in different
     * sections act alike.
     */
    @Override
    public final void onIndexSelected(int section, int i)
    {
        Log.i("otl=========clickAt=============", (new StringBuilder(String.valueOf(section))).append("------------").append(i).toString());
        activity.onMenuAction(i);
    }

    final SingleMainActivity activity;
}
