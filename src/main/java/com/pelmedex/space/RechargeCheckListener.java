/*
 * On click, shows a recharge-check progress dialog kept in rechargeView.progressDialog, then
 * requests the recharge result URL with muid, source id and channel code from ApiConfig and mid
 * fixed at "0", using request id 52.
 */
package com.pelmedex.space;

import android.content.DialogInterface;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.parser.DialogUtils;

final class RechargeCheckListener implements DialogInterface.OnClickListener {
   final RechargeView rechargeView;

   RechargeCheckListener(RechargeView v) {
      this.rechargeView = v;
   }

   public final void onClick(DialogInterface dialog, int which) {
      this.rechargeView.progressDialog = DialogUtils.showProgressDialog(this.rechargeView, "充值检测", "正在检测结果,请稍候...", this.rechargeView);
      this.rechargeView.progressDialog.show();
      HttpFetcher request = new HttpFetcher();
      request.addParam("muid", ApiConfig.muid);
      request.addParam("mid", "0");
      request.addParam("pid", ApiConfig.sourceId);
      request.addParam("aid", ApiConfig.channelCode);
      // Stored before start so RechargeView holds the running request.
      this.rechargeView.request = request;
      request.start(ApiConfig.rechargeResultUrl, this.rechargeView, 52);
   }
}
