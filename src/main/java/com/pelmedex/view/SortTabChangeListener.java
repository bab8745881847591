/*
 * Tab change listener that repaints each tab button: the selected background for the current tab
 * and the unselected one for all others.
 */
package com.pelmedex.view;

import android.view.View;
import android.widget.TabHost;

import cn.pelmedex.ibidu.R;

// 分类新闻页面（子页面）tab栏目改变监听
final class SortTabChangeListener
    implements android.widget.TabHost.OnTabChangeListener
{

    SortTabChangeListener(SortTabActivity sorttabactivity)
    {
        super();
        activity = sorttabactivity;
    }

    @Override
    public final void onTabChanged(String s)
    {
        // Every child is repainted on each change, so the tab selected before is reset without
        // being tracked.
        for (int i = 0; i < activity.tabWidget.getChildCount(); i++)
        {
            View view = activity.tabWidget.getChildAt(i);
            // The tab id argument is ignored, and the widget's child order must match the tabHost
            // indices.
            if (activity.tabHost.getCurrentTab() == i)
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_button_select));
            else
                view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tab_button_unselect));
        }
    }

    final SortTabActivity activity;
}
