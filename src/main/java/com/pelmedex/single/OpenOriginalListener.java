/*
 * Opens OriginalActivity for a tapped list row, passing me = 1 and the miid of the ArticleItem at
 * that position in activity.flowAdapter. FLAG_ACTIVITY_CLEAR_TOP reuses an OriginalActivity
 * already in the task and closes the activities above it instead of stacking another copy.
 */
package com.pelmedex.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.model.ArticleItem;
import com.pelmedex.view.OriginalActivity;

final class OpenOriginalListener implements AdapterView.OnItemClickListener {
	final SingleActivity activity;

	OpenOriginalListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("me", 1);
		bundle.putString("miid", ((ArticleItem) activity.flowAdapter.getItem(position)).getMiid());
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, OriginalActivity.class);
		activity.startActivity(intent);
	}
}
