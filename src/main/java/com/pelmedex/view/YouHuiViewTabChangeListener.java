/*
 * Tab change listener that repaints every tab button as selected or unselected and loads the
 * category for the tab that is now current.
 */
package com.pelmedex.view;

import android.view.View;
import android.widget.TabHost;

import cn.pelmedex.ibidu.R;

final class YouHuiViewTabChangeListener
    implements android.widget.TabHost.OnTabChangeListener
{

    YouHuiViewTabChangeListener(YouHuiViewActivity youhuiviewactivity)
    {
        super();
        activity = youhuiviewactivity;
    }

    @Override
    public final void onTabChanged(String s)
    {
        // The tab id string is ignored. The current tab comes from tabHost, so the widget's child
        // order must match the tab indices.
        for (int i = 0; i < activity.tabWidget.getChildCount(); i++)
        {
            View view = activity.tabWidget.getChildAt(i);
            if (activity.tabHost.getCurrentTab() == i)
            {
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_button_select));
                // loadCategory runs once per change, with the index of the one child that matches
                // the current tab.
                activity.loadCategory(i);
            } else
            {
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_button_unselect));
            }
        }

        // 点击优惠栏目（4）的按钮（tabcategory）时执行此监听事件
    }

    final YouHuiViewActivity activity;
}
