package com.pelmedex.view;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelmedex.model.MediaItem;
import com.pelmedex.net.ApiConfig;

final class SortActivityChildClickListener
    implements android.widget.ExpandableListView.OnChildClickListener
{

    SortActivityChildClickListener(SortActivity sortactivity)
    {
        super();
        activity = sortactivity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandablelistview, View view, int i, int j, long l)
    {
        Intent intent = new Intent();
        // ApiConfig fields are static and shared by every screen. channelId and the reset issueId
        // "0" are set before the activity starts.
        ApiConfig.channelId = ((MediaItem)activity.adapter.getChild(i, j)).getChannelId();
        ApiConfig.issueId = "0";
        // An existing OriginalActivity in the task is reused, and activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, com.pelmedex.view.OriginalActivity.class);
        activity.startActivity(intent);
        // 在分类新闻页面（sort evt）点击子页面栏目触发的事件
        return false;
    }

    final SortActivity activity;
}
