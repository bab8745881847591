/*
 * Grid click listener that opens OriginalActivity and passes the clicked cell under the "me" extra
 * as a 1-based number.
 */
package com.pelmedex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

// 主界面（网格框）点击后的监听事件
final class SingleMainItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{
    SingleMainItemClickListener(SingleMainActivity singlemainactivity)
    {
        super();
        activity = singlemainactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Example: tapping the third cell, at position 2, sends me = 3.
        Intent intent = new Intent();
        // 存放网格框的标号
        Bundle bundle = new Bundle();
        // 把当前网格框的标号传入bundle
        bundle.putInt("me", i + 1);
        // 封装bundle
        intent.putExtras(bundle);
        // CLEAR_TOP reuses an OriginalActivity already in the task and finishes the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 设置意图要跳转到的页面
        intent.setClass(activity, com.pelmedex.view.OriginalActivity.class);
        // 从当前Activity跳转到新的产生的Activity
        activity.startActivity(intent);
        // 主页面的点击事件
    }

    final SingleMainActivity activity;
}
