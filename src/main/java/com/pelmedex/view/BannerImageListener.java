/*
 * Adds each loaded banner bitmap as a new flipper page, tagged with the ad at the same index so
 * AdClickListener can read it on tap, and sends a report with code 1.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

final class BannerImageListener implements ImageLoadListener {
    final CompleteMainTabActivity activity;

    BannerImageListener(CompleteMainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onImageLoaded(int index, Bitmap bitmap) {
        ImageView imageView = new ImageView(activity);

        imageView.setImageBitmap(bitmap);
        imageView.setTag(activity.adItems.get(index));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Pages are appended in load-completion order, which need not match the list order.
        activity.adFlipper.addView(imageView);
        activity.adFlipper.setVisibility(View.VISIBLE);
        // Only null is skipped here; an empty report URL is still sent, unlike the check in
        // AdClickListener.
        if (activity.adItems.get(index).getReportUrl() != null) {
            ClickReportTask task = new ClickReportTask(activity.adItems.get(index).getReportUrl(), 1);
            task.execute();
        }


    }
}
