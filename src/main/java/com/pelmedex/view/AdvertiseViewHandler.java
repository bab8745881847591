package com.pelmedex.view;

import android.os.Handler;
import android.os.Message;

final class AdvertiseViewHandler extends Handler
{

    public AdvertiseViewHandler(AdvertiseView advertiseview)
    {
        super();
        activity = advertiseview;
    }

    /**
     * Message contents are ignored. Every message ticks the listener, and a null listener drops
     * it.
     */
    @Override
    public final void handleMessage(Message message)
    {
        if (activity.listener != null)
        {
            AdvertiseCallback advertisecallback = activity.listener;
            int i = activity.adType;
            advertisecallback.onTick();
        }
    }

    final AdvertiseView activity;
}
