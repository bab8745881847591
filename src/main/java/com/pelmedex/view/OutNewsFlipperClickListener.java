/*
 * Handles a click on the ad flipper of OutNewsListActivity by acting on the AdItem tagged on the
 * flipper's current child. Type-2 ads open AdvertiseViewAcitvity with the ad id. Link-mode-1 ads
 * run a local link, dial or message action. All others are reported to the ad click URL while a
 * wait dialog shows.
 */
package com.pelmedex.view;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.model.AdItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.parser.DialogUtils;

final class OutNewsFlipperClickListener implements View.OnClickListener {
	final OutNewsListActivity activity;

	OutNewsFlipperClickListener(OutNewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view must be a ViewFlipper; a child without a tag makes the click do
		// nothing.
		AdItem tag = (AdItem) ((ViewFlipper) view).getCurrentView().getTag();
		String adid = tag != null ? tag.getAdId() : null;
		if (tag != null) {
			if (tag.getAdType() == 2) {
				Intent intent = new Intent();
				intent.putExtra("adid", adid);
				intent.setClass(activity, AdvertiseViewAcitvity.class);
				activity.startActivity(intent);
			} else if (tag.getLinkMode() == 1) {
				switch (tag.getActionType()) {
				case 1:
					DialogUtils.openLink(tag.getLinkUrl(), activity);
					break;
				case 3:
					DialogUtils.dial(activity, tag.getTarget());
					break;
				case 4:
					DialogUtils.sendMessage(tag.getTarget(), tag.getContent());
					break;
				default:
					break;
				}
			} else {
				activity.dialog = DialogUtils.createWaitDialog(activity, IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage, activity);
				activity.dialog.show();
				HttpFetcher request = new HttpFetcher();
				request.addParam("muid", ApiConfig.muid);
				request.addParam("adid", tag.getAdId());
				request.addParam("pt", String.valueOf(2));
				request.addParam("ct", String.valueOf(400));
				// The request is kept on the activity so it stays reachable from there, and start
				// gets the activity together with the number 73.
				activity.request = request;
				request.start(ApiConfig.adClickUrl, activity, 73);
			}
		}
	}
}
