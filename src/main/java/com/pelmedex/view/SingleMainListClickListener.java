/*
 * List click listener that opens SimpleReadList for any row tapped.
 */
package com.pelmedex.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class SingleMainListClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    SingleMainListClickListener(SingleMainActivity singlemainactivity)
    {
        super();
        activity = singlemainactivity;
    }
    @Override // 主页面ListView中的监听事件 
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
    	// 连接到简读列表的类
        Intent intent = new Intent();
        // No extras are attached, so the tapped position and id are not passed to SimpleReadList.
        intent.setClass(activity, com.pelmedex.view.SimpleReadList.class);
        activity.startActivity(intent);
    }

    final SingleMainActivity activity;
}
