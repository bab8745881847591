/*
 * Routes messages to LoginFirst on the handler's thread: what 1 calls submitRegister, what 2 calls
 * showRetryVerifyDialog, and any other code is ignored.
 */
package com.pelmedex.space;

import android.os.Handler;
import android.os.Message;

final class LoginFirstHandler extends Handler
{
  final LoginFirst loginFirst;

  LoginFirstHandler(LoginFirst login)
  {
    this.loginFirst = login;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default:
      return;
    case 1:
      this.loginFirst.submitRegister();
      return;
    // Case 2 has no body, so it leaves the switch and reaches the call below; every other case
    // returns first.
    case 2:
    }
    this.loginFirst.showRetryVerifyDialog();
  }
}
