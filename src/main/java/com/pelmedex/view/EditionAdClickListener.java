/*
 * Handles a tap on the ad flipper of an OriginalEditionView, reading the AdItem tagged on the
 * flipper's current child. Ads with show type 2 open AdvertiseViewAcitvity with the ad id. For
 * other ads, click mode 1 acts locally by dialing, opening a link or sending an SMS, then cancels
 * the view's data and closes its recharge dialog. Any other click mode shows a progress dialog and
 * sends the click to ApiConfig.adClickUrl, tagged 73, with the view as the callback.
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

final class EditionAdClickListener implements View.OnClickListener {
    final OriginalEditionView editionView;

    EditionAdClickListener(final OriginalEditionView editionView) {
        this.editionView = editionView;
    }

    public final void onClick(final View v) {
        // The cast requires v to be a ViewFlipper; when the current child carries no tag, adItem
        // is null and the tap is ignored.
        final AdItem adItem = (AdItem) ((ViewFlipper) v).getCurrentView().getTag();
        if (adItem != null) {
            final String adid = adItem.getId();
            if (adItem.getShowType() == 2) {
                final Intent adIntent = new Intent();
                adIntent.putExtra("adid", adid);
                adIntent.setClass(this.editionView.context, AdvertiseViewAcitvity.class);
                this.editionView.context.startActivity(adIntent);
            } else {
                switch (adItem.getClickMode()){
                case 1:
                    // Only action types 1, 3 and 4 do anything; any other type skips straight to
                    // the cleanup below.
                    switch (adItem.getActionType()) {
                    case 3:
                        DialogUtils.dial(this.editionView.context, adItem.getContact());
                        break;
                    case 1:
                        DialogUtils.openLink(adItem.getLink(), this.editionView.context);
                        break;
                    case 4:
                        DialogUtils.sendSms(adItem.getContact(), adItem.getMessage());
                        break;

                    default:
                        break;
                    }
                    this.editionView.cancelData();
                    if ((this.editionView.rechargeDialog != null)
                            && this.editionView.rechargeDialog.isShowing()) {
                        this.editionView.rechargeDialog.dismiss();
                    }
                    
                    break;
                default:
                    this.editionView.progressDialog = DialogUtils.createProgressDialog(
                            this.editionView.context, IbiduApplication.waitDialogTitle,
                            IbiduApplication.waitDialogMessage, this.editionView);
                    this.editionView.progressDialog.show();
                    final HttpFetcher request = new HttpFetcher();
                    request.addParam("muid", ApiConfig.muid);
                    request.addParam("adid", adItem.getId());
                    request.addParam("pt", String.valueOf(2));
                    request.addParam("ct", String.valueOf(400));
                    // The request is stored on the view before it starts, so the view holds the
                    // running request while the progress dialog is shown.
                    this.editionView.pendingRequest = request;
                    request.start(ApiConfig.adClickUrl, this.editionView, 73);
                    break;
                }
                
            }
        }

    }
}
