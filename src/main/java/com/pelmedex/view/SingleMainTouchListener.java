/*
 * Touch listener that logs the touch position and the popup menu's height. It dismisses the
 * activity's popup window when a touch lands below the menu's top edge, taken as the screen height
 * minus the menu layout height. It returns false, so the touch is not consumed.
 */
package com.pelmedex.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

//在主页面上触碰
final class SingleMainTouchListener
    implements android.view.View.OnTouchListener
{

    SingleMainTouchListener(SingleMainActivity singlemainactivity)
    {
        super();
        activity = singlemainactivity;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        SingleMainActivity.logDebug((new StringBuilder("getY======================================")).append(motionevent.getY()).toString());
        SingleMainActivity.logDebug((new StringBuilder("linearLayout.getHeight()======================================")).append(activity.popMenuLayout.getHeight()).toString());
        SingleMainActivity.logDebug((new StringBuilder("result======================================")).append(com.pelmedex.parser.AppConfig.screenHeight - activity.popMenuLayout.getHeight()).toString());
        float touchY = motionevent.getY();
        // Example: with a screenHeight of 800 and a menu 200 pixels tall, the edge is 600. A touch
        // at y 650 closes the popup, but one at exactly 600 does not.
        float popupTop = com.pelmedex.parser.AppConfig.screenHeight - activity.popMenuLayout.getHeight();
        // 触碰位置在弹出菜单之下时关闭弹出窗口
        if(touchY>popupTop && activity.popupWindow.isShowing()){
        	activity.popupWindow.dismiss();
        }
          
        Log.d("Demo", (new StringBuilder("popupWindow::onTouch >>> view: ")).append(view).append(", event: ").append(motionevent).toString());
        // Returning false lets the event go on to other handlers.
        return false;
    }

    final SingleMainActivity activity;
}
