package com.pelmedex.view;

import android.media.MediaPlayer;

final class AdvertiseViewBufferingListener
    implements android.media.MediaPlayer.OnBufferingUpdateListener
{

    AdvertiseViewBufferingListener(AdvertiseViewAcitvity advertiseviewacitvity)
    {
        super();
        activity = advertiseviewacitvity;
    }

    /**
     * 8 is View.GONE. The progress bar and image are hidden again on every buffering update.
     */
    @Override
    public final void onBufferingUpdate(MediaPlayer mediaplayer, int i)
    {
        activity.progressBar.setVisibility(8);
        activity.imageView.setVisibility(8);
    }

    final AdvertiseViewAcitvity activity;
}
