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
     * slot is only logged. onMenuAction gets just menuId, so the same menu item acts alike in
     * any slot.
     */
    @Override
    public final void onIndexSelected(int slot, int menuId)
    {
        Log.i("otl=========clickAt=============", (new StringBuilder(String.valueOf(slot))).append("------------").append(menuId).toString());
        activity.onMenuAction(menuId);
    }

    final SingleMainActivity activity;
}
