/*
 * Follows the same flow as OutNewsFlipperClickListener, but for SimpleReadList. It acts on the
 * AdItem tagged on the flipper's current child. Type 2 opens AdvertiseViewAcitvity, and link mode
 * 1 runs a local link, dial or message action. Otherwise the click is reported.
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

final class SimpleReadFlipperClickListener implements View.OnClickListener {
	final SimpleReadList list;

	SimpleReadFlipperClickListener(SimpleReadList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View view) {
		// The clicked view must be a ViewFlipper, and an untagged child makes the click a no-op.
		AdItem tag = (AdItem) ((ViewFlipper) view).getCurrentView().getTag();
		String adid = tag != null ? tag.getAdId() : null;
		if (tag != null) {
			if (tag.getAdType() == 2) {
				Intent intent = new Intent();
				intent.putExtra("adid", adid);
				intent.setClass(list, AdvertiseViewAcitvity.class);
				list.startActivity(intent);
			} else if (tag.getLinkMode() == 1) {
				switch (tag.getActionType()) {
				case 1:
					DialogUtils.openLink(tag.getLinkUrl(), list);
					break;
				case 3:
					DialogUtils.dial(list, tag.getTarget());
					break;
				case 4:
					DialogUtils.sendMessage(tag.getTarget(), tag.getContent());
					break;
				default:
					break;
				}
			} else {
				// Here the wait uses a progress dialog kept in progressDialog; the request carries
				// muid, adid, pt 2 and ct 400 and is held in list.request before it starts.
				list.progressDialog = DialogUtils.createProgressDialog(list, IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage, list);
				list.progressDialog.show();
				HttpFetcher request = new HttpFetcher();
				request.addParam("muid", ApiConfig.muid);
				request.addParam("adid", tag.getAdId());
				request.addParam("pt", String.valueOf(2));
				request.addParam("ct", String.valueOf(400));
				list.request = request;
				request.start(ApiConfig.adClickUrl, list, 73);
			}
		}
	}
}
