/*
 * Handler that forwards every message it receives to the view's listener through onTick, whatever
 * the message's what code. It skips the call when no listener is set.
 */
package com.pelmedex.view;

import android.os.Handler;
import android.os.Message;

final class AdvertiseViewHandler extends Handler
{

    public AdvertiseViewHandler(AdvertiseView advertiseview)
    {
        super();
        advertiseView = advertiseview;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // The listener is read when the message is handled, not when it was sent.
        if (advertiseView.listener != null)
        {
            advertiseView.listener.onTick();
        }
    }

    final AdvertiseView advertiseView;
}
