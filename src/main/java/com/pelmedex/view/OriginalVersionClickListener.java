package com.pelmedex.view;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.model.MediaItem;

/**
 * Opens OriginalActivity for the tapped list item.
 */
final class OriginalVersionClickListener implements AdapterView.OnItemClickListener {
    final CompleteMainActivity activity;

    OriginalVersionClickListener(CompleteMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("CompleteMainActivity", "进入原版页面");
        Intent intent = new Intent();
        // The global channel and city are set before startActivity, so they are already in place
        // when the next screen starts. issueId is reset on every tap.
        ApiConfig.channelId = ((MediaItem) activity.adapter.getItem(position)).getChannelId();
        ApiConfig.issueId = "0";
        // If OriginalActivity is already in the task, the activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, OriginalActivity.class);
        activity.startActivity(intent);
    }
}
