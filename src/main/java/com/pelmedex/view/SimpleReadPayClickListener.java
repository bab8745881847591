/*
 * Acts on a click on a SimpleReadList ad flipper, using the AdItem tagged on its current child.
 * Show type 2 opens AdvertiseViewAcitvity with the ad id. Click mode 1 runs a dial, link or SMS
 * action and then closes the recharge dialog. Any other click mode reports the click to the ad
 * click URL while a progress dialog shows.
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

final class SimpleReadPayClickListener implements View.OnClickListener {
	final SimpleReadList list;

	SimpleReadPayClickListener(SimpleReadList list) {
		this.list = list;
	}

	@Override
	public final void onClick(View v) {
		AdItem adItem = (AdItem) ((ViewFlipper) v).getCurrentView().getTag();
		if (adItem != null) {
			if (adItem.getShowType() == 2) {
				Intent intent = new Intent();
				intent.putExtra("adid", adItem.getId());
				intent.setClass(list, AdvertiseViewAcitvity.class);
				list.startActivity(intent);
			} else {
				switch (adItem.getClickMode()) {
				case 1:
					// The cases are listed as 3, 1, 4 but match by value, and an unknown action
					// still closes the recharge dialog below.
					switch (adItem.getActionType()) {
					case 3:
						DialogUtils.dial(list, adItem.getContact());
						break;
					case 1:
						DialogUtils.openLink(adItem.getLink(), list);
						break;
					case 4:
						DialogUtils.sendSms(adItem.getContact(), adItem.getMessage());
						break;
					default:
						break;
					}
					// The recharge dialog may not have been created yet or may already be closed,
					// hence both checks.
					if (list.rechargeDialog != null && list.rechargeDialog.isShowing()) {
						list.rechargeDialog.dismiss();
					}
					break;
				default:
					list.progressDialog = DialogUtils.createProgressDialog(list, IbiduApplication.waitDialogTitle,
							IbiduApplication.waitDialogMessage, list);
					list.progressDialog.show();
					HttpFetcher request = new HttpFetcher();
					request.addParam("muid", ApiConfig.muid);
					request.addParam("adid", adItem.getId());
					request.addParam("pt", String.valueOf(2));
					request.addParam("ct", String.valueOf(400));
					list.request = request;
					request.start(ApiConfig.adClickUrl, list, 73);
					break;
				}
			}
		}
	}
}
