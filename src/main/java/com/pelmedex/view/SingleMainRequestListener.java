/*
 * Dialog button listener that shows a wait dialog and then starts an HTTP request to the mix index
 * URL. The request carries the device id, version, a ct of "400" and the tag id. The activity
 * receives the result under request code 2.
 */
package com.pelmedex.view;

import android.content.DialogInterface;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;

import java.net.URLEncoder;

//请求的ok监听
final class SingleMainRequestListener
    implements android.content.DialogInterface.OnClickListener
{

    SingleMainRequestListener(SingleMainActivity singlemainactivity)
    {
        super();
        // 初始化当前主界面类的变量
        activity = singlemainactivity;
    }

    /**
     * The wait dialog is shown before the request starts, and the fetcher is stored in
     * pendingRequest before start runs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    	// 创建并显示等待中的对话框
        activity.progressDialog = com.pelmedex.parser.DialogUtils.createWaitDialog(activity, IbiduApplication.waitDialogTitle, IbiduApplication.waitDialogMessage, activity);
        activity.progressDialog.show();
        HttpFetcher httpfetcher = new HttpFetcher();
        // 传递请求参数
        httpfetcher.addParam("muid", ApiConfig.muid);
        httpfetcher.addParam("version", ApiConfig.version);
        // ct is sent as the literal string "400".
        httpfetcher.addParam("ct", "400");
        activity.pendingRequest = httpfetcher;
        // Only tagId is URL-encoded here; muid and version are added as they are.
        httpfetcher.addParam("dt", URLEncoder.encode(ApiConfig.tagId));
        // The activity is the result target, and code 2 lets it tell this response apart from its
        // other requests.
        httpfetcher.start(ApiConfig.mixIndexUrl, activity, 2);
    }

    final SingleMainActivity activity;
}
