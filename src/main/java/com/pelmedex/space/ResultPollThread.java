package com.pelmedex.space;

import android.os.Message;

final class ResultPollThread extends Thread
{
  final RechargeView rechargeView;

  ResultPollThread(RechargeView paramRechargeView)
  {
    this.rechargeView = paramRechargeView;
  }

  @Override
  public final void run()
  {
    boolean bool = this.rechargeView.resultPending;
    if ((this.rechargeView.retryCount > 0 & bool))
    {
      try
      {
        Thread.sleep(10000L);
        this.rechargeView.resultPending = false;
        this.rechargeView.retryCount = this.rechargeView.retryCount - 1;
      }
      catch (InterruptedException localInterruptedException)
      {
        localInterruptedException.printStackTrace();
      }
      Message localMessage2 = new Message();
      localMessage2.what = 1;
      this.rechargeView.handler.sendMessage(localMessage2);
      return;
    }
    if ((this.rechargeView.retryCount == 0) && (this.rechargeView.resultPending))
    {
      this.rechargeView.resultPending = false;
      if (this.rechargeView.progressDialog != null)
        this.rechargeView.progressDialog.dismiss();
      Message localMessage1 = new Message();
      localMessage1.what = 2;
      this.rechargeView.handler.sendMessage(localMessage1);
    }
  }
}
