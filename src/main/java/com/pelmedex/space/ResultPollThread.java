/*
 * One polling step for the recharge result, run off the UI thread and sharing resultPending,
 * retryCount, progressDialog and handler with RechargeView.
 */
package com.pelmedex.space;

import android.os.Message;

final class ResultPollThread extends Thread
{
  final RechargeView rechargeView;

  ResultPollThread(RechargeView v)
  {
    this.rechargeView = v;
  }

  @Override
  public final void run()
  {
    boolean pending = this.rechargeView.resultPending;
    // While retries remain and a result is pending: wait 10 s, clear pending, decrement the count
    // and post message 1; from 3, three such runs reach 0.
    if ((this.rechargeView.retryCount > 0 & pending))
    {
      try
      {
        Thread.sleep(10000L);
        this.rechargeView.resultPending = false;
        this.rechargeView.retryCount = this.rechargeView.retryCount - 1;
      }
      catch (InterruptedException e)
      {
        // If interrupted, pending and the count stay unchanged but message 1 is still posted.
        e.printStackTrace();
      }
      Message msg = new Message();
      msg.what = 1;
      this.rechargeView.handler.sendMessage(msg);
      return;
    }
    // Reached only with no retries left and a result still pending; it closes the progress dialog
    // and posts message 2.
    if ((this.rechargeView.retryCount == 0) && (this.rechargeView.resultPending))
    {
      this.rechargeView.resultPending = false;
      if (this.rechargeView.progressDialog != null)
        this.rechargeView.progressDialog.dismiss();
      Message msg = new Message();
      msg.what = 2;
      this.rechargeView.handler.sendMessage(msg);
    }
  }
}
