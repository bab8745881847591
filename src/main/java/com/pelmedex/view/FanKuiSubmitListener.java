/*
 * Checks and sends the feedback form of FanKuiActivity. A tap copies the phone and advice fields
 * into the activity. If either is empty it shows a toast and stops, checking the phone first.
 * Otherwise it shows the wait dialog and starts a request carrying muid, the encoded advice and
 * the phone number, with the fetcher stored in the activity's pendingRequest.
 */
package com.pelmedex.view;

import android.view.View;
import android.widget.Toast;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.parser.DialogUtils;

final class FanKuiSubmitListener implements View.OnClickListener {
	final FanKuiActivity activity;

	FanKuiSubmitListener(final FanKuiActivity fanKuiActivity) {
		super();
		this.activity = fanKuiActivity;
	}

	@Override
	public final void onClick(final View view) {
		this.activity.phoneNumber = this.activity.phoneInput.getText().toString();
		this.activity.advice = this.activity.adviceInput.getText().toString();
		if (this.activity.phoneNumber == null || this.activity.phoneNumber.length() == 0) {
			Toast.makeText(this.activity, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
		} else if (this.activity.advice == null || this.activity.advice.length() == 0) {
			Toast.makeText(this.activity, "\u8bf7\u8f93\u5165\u60a8\u7684\u610f\u89c1", Toast.LENGTH_SHORT).show();
		} else {
			activity.progressDialog = DialogUtils.createProgressDialog(activity, IbiduApplication.waitDialogTitle,
					IbiduApplication.waitDialogMessage, this.activity);
			this.activity.progressDialog.show();
			final HttpFetcher httpFetcher = new HttpFetcher();
			httpFetcher.addParam("muid", ApiConfig.muid);
			// Only the advice text passes through DialogUtils.encodeText; the phone number is sent
			// as typed.
			httpFetcher.addParam("fstr", DialogUtils.encodeText(this.activity.advice));
			httpFetcher.addParam("tel", this.activity.phoneNumber);
			this.activity.pendingRequest = httpFetcher;
			httpFetcher.start(ApiConfig.feedbackAddUrl, this.activity, 44);
		}
	}
}
