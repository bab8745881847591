/*
 * Handles a tap on the ad flipper of a NewsContentView, reading the AdItem tagged on the current
 * child in the same way EditionAdClickListener does for the edition view. Show type 2 opens
 * AdvertiseViewAcitvity. Click mode 1 dials, opens a link or sends an SMS, and any other click
 * mode sends an ad click to ApiConfig.adClickUrl, tagged 73, under a progress dialog. Unlike the
 * edition version, the local actions here do no cleanup afterwards.
 */
package com.pelmedex.view;

import android.content.Intent;
import android.view.View;
import android.widget.ViewFlipper;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.model.AdItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.parser.DialogUtils;

final class NewsContentClickListener implements View.OnClickListener {

    final NewsContentView contentView;

    NewsContentClickListener(final NewsContentView contentView) {
        this.contentView = contentView;
    }

    public final void onClick(final View v) {
        AdItem adItem = (AdItem) ((ViewFlipper) v).getCurrentView().getTag();
        if (adItem != null) {
            final String adid = adItem.getId();
            if (adItem.getShowType() == 2) {
                Intent intent = new Intent();
                intent.putExtra("adid", adid);
                // NewsContentView is an activity, so it serves directly as the Context for this
                // intent, the dialogs and the request callback.
                intent.setClass(this.contentView, AdvertiseViewAcitvity.class);
                contentView.startActivity(intent);
            } else {
                switch (adItem.getClickMode()){
                case 1:
                    
                    
                    // Only action types 1, 3 and 4 do anything; other types leave the tap with no
                    // effect.
                    switch (adItem.getActionType()) {
                    case 3:
                        DialogUtils.dial(contentView, adItem.getContact());
                        break;
                    case 1:
                        DialogUtils.openLink(adItem.getLink(),
                                this.contentView);

                        break;
                    case 4:
                        DialogUtils.sendSms(adItem.getContact(),
                                adItem.getMessage());
                        break;

                    default:
                        break;
                    }
                break;
                default:
                    this.contentView.progressDialog = DialogUtils.createProgressDialog(
                            contentView, IbiduApplication.waitDialogTitle,
                            IbiduApplication.waitDialogMessage, contentView);
                    this.contentView.progressDialog.show();
                    final HttpFetcher request = new HttpFetcher();
                    request.addParam("muid", ApiConfig.muid);
                    request.addParam("adid", adItem.getId());
                    request.addParam("pt", String.valueOf(2));
                    request.addParam("ct", String.valueOf(400));
                    // The request is stored on the view before it starts, and the view receives
                    // its result as the callback tagged 73.
                    this.contentView.pendingRequest = request;
                    request.start(ApiConfig.adClickUrl, contentView, 73);
                    break;
                }
                
            }
        }

    }

}
