/*
 * Positive-button handler for the SMS recharge prompt: it sends every instructed text, resets the
 * polling state on RechargeView, shows a progress dialog and starts a ResultPollThread.
 */
package com.pelmedex.space;

import android.content.DialogInterface;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.SmsRechargeInfo;
import com.pelmedex.parser.DialogUtils;

final class RetryCheckListener
  implements DialogInterface.OnClickListener
{
  final RechargeView rechargeView;

  RetryCheckListener(RechargeView v)
  {
    this.rechargeView = v;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    SmsRechargeInfo info = NavManager.getInstance().getSmsRechargeInfo();
    // Numbers and contents are read as parallel arrays, so contents must be at least as long as
    // numbers.
    for (int i = 0; i < info.getNumbers().length; i++)
      DialogUtils.sendSms(info.getNumbers()[i], info.getContents()[i]);
    this.rechargeView.resultPending = true;
    this.rechargeView.retryCount = 3;
    // The view doubles as the dialog's dismiss listener, so closing it cancels any stored request.
    this.rechargeView.progressDialog = DialogUtils.createProgressDialog(this.rechargeView, "充值检测", "正在检测结果,请稍候...", this.rechargeView);
    this.rechargeView.progressDialog.show();
    new ResultPollThread(this.rechargeView).start();
  }
}
