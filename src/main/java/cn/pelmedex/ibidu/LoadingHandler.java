/*
 * Runs on the thread its looper belongs to and turns message 1 into a call to the activity's
 * fetchData; other message codes are ignored.
 */
package cn.pelmedex.ibidu;

import android.os.Handler;
import android.os.Message;

final class LoadingHandler extends Handler {
    final LoadingActivity activity;

    LoadingHandler(LoadingActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                activity.fetchData();
                break;
            }

            default: {
                break;
            }
        }
        super.handleMessage(msg);
    }
}
