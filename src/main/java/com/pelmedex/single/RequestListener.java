/*
 * Shows a wait dialog whose dismissal reports to the activity, then builds an HttpFetcher with
 * muid, version, ct=400 and the URL-encoded tagId as dt. The fetcher is kept in
 * activity.pendingRequest and started against ApiConfig.mixIndexUrl with the activity as callback
 * and the code 2.
 */
package com.pelmedex.single;

import android.content.DialogInterface;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.parser.DialogUtils;

import java.net.URLEncoder;

final class RequestListener implements DialogInterface.OnClickListener {
	final SingleActivity activity;

	RequestListener(SingleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.progressDialog = DialogUtils.createWaitDialog(activity, IbiduApplication.waitDialogTitle,
				IbiduApplication.waitDialogMessage, activity);
		activity.progressDialog.show();
		HttpFetcher fetcher = new HttpFetcher();
		fetcher.addParam("muid", ApiConfig.muid);
		fetcher.addParam("version", ApiConfig.version);
		fetcher.addParam("ct", "400");
		activity.pendingRequest = fetcher;
		fetcher.addParam("dt", URLEncoder.encode(ApiConfig.tagId));
		fetcher.start(ApiConfig.mixIndexUrl, activity, 2);
	}
}
