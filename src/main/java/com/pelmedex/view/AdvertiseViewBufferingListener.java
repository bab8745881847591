/*
 * Buffering listener that hides the activity's progress bar and image view when the media player
 * reports buffering, whatever the percentage.
 */
package com.pelmedex.view;

import android.media.MediaPlayer;
import android.view.View;

final class AdvertiseViewBufferingListener
    implements android.media.MediaPlayer.OnBufferingUpdateListener
{

    AdvertiseViewBufferingListener(AdvertiseViewAcitvity advertiseviewacitvity)
    {
        super();
        activity = advertiseviewacitvity;
    }

    /**
     * The progress bar and image are hidden again on every buffering update.
     */
    @Override
    public final void onBufferingUpdate(MediaPlayer mediaplayer, int percent)
    {
        activity.progressBar.setVisibility(View.GONE);
        activity.imageView.setVisibility(View.GONE);
    }

    /**
     * The activity whose progressBar and imageView fields are changed on each callback.
     */
    final AdvertiseViewAcitvity activity;
}
