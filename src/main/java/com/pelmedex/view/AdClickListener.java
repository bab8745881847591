/*
 * Opens the ad under the current page of a ViewFlipper when it is tapped, in one of two modes
 * chosen by the activity's adIds. When adIds is null, empty or starts with "-1", the page's tag is
 * read as a JsonAd: its link is opened by URI scheme and its report URL gets a click report.
 * Otherwise the tag is read as an AdItem: it opens an ad screen, runs a local action, or shows a
 * progress dialog and sends a click request whose reply goes back to the activity.
 */
package com.pelmedex.view;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.article.JsonAd;
import com.pelmedex.model.AdItem;
import com.pelmedex.parser.DialogUtils;

final class AdClickListener implements View.OnClickListener {
    final CompleteMainTabActivity activity;

    AdClickListener(CompleteMainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view must be the flipper itself, so this listener has to be set on the
        // flipper and not on its pages.
        ViewFlipper flipper = (ViewFlipper) v;

        if (activity.adIds == null || activity.adIds.length <= 0 || activity.adIds[0].equals("-1")) {
            // The tag's class must match the mode; a tag of the other class throws
            // ClassCastException here.
            JsonAd adItem = (JsonAd) flipper.getCurrentView().getTag();
            if (adItem != null) {

                if (adItem.getLink() != null) {
                    if (adItem.getLink().startsWith("http:")) {
                        Uri uri = Uri.parse(adItem.getLink());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    } else if (adItem.getLink().startsWith("sms:")) {
                        Uri uri = Uri.parse(adItem.getLink());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        activity.startActivity(intent);
                    } else if (adItem.getLink().startsWith("tel:")) {
                        Uri uri = Uri.parse(adItem.getLink());
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        activity.startActivity(intent);
                    } else if (adItem.getLink().startsWith("mailto:")) {
                        Uri uri = Uri.parse(adItem.getLink());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        activity.startActivity(intent);
                    }
                }
                // Sends report code 2; BannerImageListener sends code 1 for the same URL when the
                // page is added. An empty URL is skipped here.
                if (adItem.getReportUrl() != null && !adItem.getReportUrl().isEmpty()) {
                    ClickReportTask task = new ClickReportTask(adItem.getReportUrl(), 2);
                    task.execute();
                }
            }
        } else {
            View view = flipper.getCurrentView();

            AdItem item = (AdItem) view.getTag();

            if (item != null) {
                String adId = item.getAdId();
                // Display type 2 takes priority over the action flag; the ad screen gets only the
                // ad id and loads the rest itself.
                if (item.getDisplayType() == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("adid", adId);
                    intent.setClass(activity, AdvertiseViewAcitvity.class);
                    activity.startActivity(intent);
                } else if (item.getActionFlag() == 1) {
                    // Action types other than 1, 3 and 4 do nothing and send no request.
                    switch (item.getActionType()) {
                        case 1:
                            DialogUtils.openLink(item.getLink(), activity);
                            break;
                        case 3:
                            DialogUtils.dial(activity, item.getTarget());
                            break;
                        case 4:
                            DialogUtils.sendSms(item.getTarget(), item.getContent());
                            break;
                    }
                } else {

                    // The dialog is stored on the activity and the activity is passed as the last
                    // argument, so the activity can close or cancel it when the request ends.
                    activity.dialog = DialogUtils.createProgressDialog(activity, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, activity);
                    activity.dialog.show();
                    HttpFetcher request = new HttpFetcher();
                    request.addParam("muid", ApiConfig.muid);
                    request.addParam("adid", item.getAdId());
                    request.addParam("pt", String.valueOf(2));
                    request.addParam("ct", String.valueOf(400));
                    // The request is kept on the activity before start, so the activity already
                    // holds it when the reply arrives.
                    activity.dialogRequest = request;
                    // The activity and the tag 73 go to start with the click parameters above.
                    request.start(ApiConfig.adClickUrl, activity, 73);
                }
            }
        }
    }
}
