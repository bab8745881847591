/*
 * Item click listener that records the clicked offer's type, title and id on the activity. It then
 * requests that offer's details, sending the device id and the offer id as "acid", with the result
 * under code 27. A wait dialog is shown during the request.
 */
package com.pelmedex.view;

import android.view.View;
import android.widget.AdapterView;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.parser.DialogUtils;

final class YouHuiViewItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    YouHuiViewItemClickListener(YouHuiViewActivity youhuiviewactivity)
    {
        super();
        activity = youhuiviewactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // Position i indexes youhuiItems directly, so the array must match the list rows in order
        // and length.
        activity.imageType = activity.youhuiItems[i].type;
        activity.youhuiTitle = activity.youhuiItems[i].title;
        activity.youhuiId = activity.youhuiItems[i].id;
        HttpFetcher httpfetcher = new HttpFetcher();
        int youhuiId = activity.youhuiItems[i].id;
        httpfetcher.addParam("muid", ApiConfig.muid);
        // Example: clicking a row whose id is 15 sends acid "15".
        httpfetcher.addParam("acid", String.valueOf(youhuiId));
        // Request code 27. The fetcher is stored in activity.request only after start returns,
        // and the wait dialog is shown after that.
        httpfetcher.start(ApiConfig.activityDetailReadUrl, activity, 27);
        activity.request = httpfetcher;
        activity.progressDialog = DialogUtils.createWaitDialog(activity, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, activity);
        activity.progressDialog.show();
        // 点击优惠（4）栏目的youhui按钮 触发该行为
    }

    final YouHuiViewActivity activity;
}
