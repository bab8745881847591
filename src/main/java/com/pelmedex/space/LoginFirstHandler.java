package com.pelmedex.space;

import android.os.Handler;
import android.os.Message;

final class LoginFirstHandler extends Handler
{
  final LoginFirst loginFirst;

  LoginFirstHandler(LoginFirst paramLoginFirst)
  {
    this.loginFirst = paramLoginFirst;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default:
      return;
    case 1:
      this.loginFirst.submitRegister();
      return;
    case 2:
    }
    this.loginFirst.showRetryVerifyDialog();
  }
}
