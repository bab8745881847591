/*
 * Handles a tap on the ad flipper by reading the ad id stored as the String tag of the flipper's
 * current child, showing a wait dialog on AboutNewsActivity and starting a request with that id,
 * with the fetcher kept in the activity's pendingRequest.
 */
package com.pelmedex.view;

import android.view.View;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.parser.DialogUtils;

final class AdFlipClickListener implements View.OnClickListener {
	final AboutNewsActivity activity;

	AdFlipClickListener(final AboutNewsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// The cast requires the clicked view to be a ViewFlipper whose children carry String tags.
		final String adId = (String) ((ViewFlipper) view).getCurrentView().getTag();
		
		activity.progressDialog = DialogUtils.createProgressDialog(activity, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage,
				this.activity);
		
		this.activity.progressDialog.show();
		
		final HttpFetcher httpFetcher = new HttpFetcher();
		
		httpFetcher.addParam("muid", ApiConfig.muid);
		httpFetcher.addParam("adid", adId);
		httpFetcher.addParam("pt", String.valueOf(2));
		activity.pendingRequest = httpFetcher;
		httpFetcher.start(ApiConfig.adPicReadUrl, this.activity, 73);
	}
}
