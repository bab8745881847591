package com.pelmedex.view;

// 点击统计任务前的延迟线程
final class DelayedCallThread extends Thread {
    private int delaySeconds;// 延迟秒数

    private String url; // url

    final ClickReportTask owner; // 把点击统计任务当成当前线程的所属类
 
    /**
     * url is the URL to report, and delaySeconds is the delay in seconds.
     */
    DelayedCallThread(ClickReportTask clickreporttask, String url, int delaySeconds) {
        super();
        // 初始化点击统计任务属于的类
        owner = clickreporttask;

        this.url = url;
        // 初始化延迟秒数
        this.delaySeconds = delaySeconds;
    }

    @Override
    public final void run() {
        try {
        	// 休眠延时入参的秒数
            Thread.sleep(1000 * delaySeconds);
        } catch (InterruptedException interruptedexception) {
            interruptedexception.printStackTrace();
        }
        // An interrupted sleep still sends the URL. Only a null URL skips it.
        if (url != null) {
            // 发送点击统计的url
            ClickReportTask.sendClickUrl(url);
        }
    }
}
