/*
 * One-shot thread that checks the list's mode counter and checkPending flag once. While mode is
 * positive and a check is pending, it sleeps ten seconds, clears the flag, decrements mode and
 * sends message 1 to the list's handler. When mode is zero with a check still pending, it clears
 * the flag, dismisses the progress dialog if there is one, and sends message 2.
 */
package com.pelmedex.view;

import android.os.Message;

//简读新闻列表计时器线程
final class SimpleReadListTimer
    extends Thread
{
    SimpleReadListTimer(SimpleReadList simplereadlist)
    {
        super();
        list = simplereadlist;
    }
    
    @Override
    public final void run() {
        boolean flag = list.checkPending;
        // The non-short-circuit & compares against the copy of checkPending taken just above. With
        // mode 0 and the flag still true, control falls to the else branch.
        if (list.mode > 0 & flag) {
            try {
            	// 程序休眠10000ms
                Thread.sleep(10000L);
                // 把状态设置为false
                list.checkPending = false;
                // mode自减 --
                list.mode = -1 + list.mode;
            }
            catch (InterruptedException interruptedexception)
            {
                // On interrupt, checkPending and mode are left as they were, but message 1 is
                // still sent below.
                interruptedexception.printStackTrace();
            }  
            // 封装message
            Message message = new Message();
            // message的 what为1
            message.what = 1;
            // 通过handler发送消息
            list.handler.sendMessage(message);
        }
        else
            // mode 为 0 并且 checkPending 为 true
            if (list.mode == 0 && list.checkPending) {
                list.checkPending = false;
                if (list.progressDialog != null) {
                	// 关闭加载中显示框
                    list.progressDialog.dismiss();
                }
                // Example: with mode 0 and checkPending true, the flag is cleared and the handler
                // receives what = 2.
                Message message = new Message();
                // 设置message 为2
                message.what = 2;
                // handler发送消息
                list.handler.sendMessage(message);
            }
    }

    final SimpleReadList list;
}
