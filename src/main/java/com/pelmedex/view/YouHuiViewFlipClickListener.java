/*
 * Click listener for the offers ViewFlipper. It acts on the AdItem tagged on the visible child, in
 * the same way as the sort screen's flipper. Type 2 opens AdvertiseViewAcitvity with the ad id.
 * Link mode 1 opens a link, dials or sends a message by action type. Any other ad sends an
 * ad-click request that returns under code 73 behind a wait dialog. An untagged child is ignored.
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

final class YouHuiViewFlipClickListener
    implements android.view.View.OnClickListener
{

    YouHuiViewFlipClickListener(YouHuiViewActivity youhuiviewactivity)
    {
        super();
        activity = youhuiviewactivity;
    }

    @Override
    public final void onClick(View view)
    {
        // The view must be a ViewFlipper, and the AdItem comes from whichever child is showing.
        AdItem tag = (AdItem)((ViewFlipper)view).getCurrentView().getTag();
        String adid = tag != null ? tag.getAdId() : null;
        if (tag != null)
        {
            if (tag.getAdType() == 2)
            {
                Intent intent = new Intent();
                intent.putExtra("adid", adid);
                intent.setClass(activity, com.pelmedex.view.AdvertiseViewAcitvity.class);
                activity.startActivity(intent);
            } else
            if (tag.getLinkMode() == 1)
            {
                // Only action types 1, 3 and 4 do anything; any other value falls through to
                // default.
                switch (tag.getActionType())
                {
                case 1:
                    DialogUtils.openLink(tag.getLinkUrl(), activity);
                    break;

                case 3:
                    DialogUtils.dial(activity, tag.getTarget());
                    break;

                case 4:
                    DialogUtils.sendMessage(tag.getTarget(), tag.getContent());
                    break;

                default:
                    break;
                }
            } else
            {
                activity.progressDialog = DialogUtils.createWaitDialog(activity, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, activity);
                activity.progressDialog.show();
                HttpFetcher httpfetcher = new HttpFetcher();
                httpfetcher.addParam("muid", ApiConfig.muid);
                httpfetcher.addParam("adid", tag.getAdId());
                // pt and ct go out as the strings "2" and "400".
                httpfetcher.addParam("pt", String.valueOf(2));
                httpfetcher.addParam("ct", String.valueOf(400));
                // The fetcher is kept on the activity before start is called.
                activity.request = httpfetcher;
                httpfetcher.start(ApiConfig.adClickUrl, activity, 73);
            }
        }
        // 点击优惠（4）里面的youhui viewflipper 
    }

    final YouHuiViewActivity activity;
}
