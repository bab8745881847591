/*
 * Runs on the Timer's thread and sends message 1 to the activity's timerHandler, so fetchData then
 * runs on the handler's thread instead.
 */
package cn.pelmedex.ibidu;

import android.os.Message;

import java.util.TimerTask;

final class LoadingTimerTask extends TimerTask {
    final LoadingActivity activity;

    LoadingTimerTask(LoadingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 发给Handler进行后续处理。
        Message message = new Message();
        message.what = 1;

        activity.timerHandler.sendMessage(message);
    }
}
