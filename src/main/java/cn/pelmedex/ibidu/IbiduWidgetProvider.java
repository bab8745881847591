/*
 * Connects the home-screen widget to IbiduService: an update starts the service while its shared
 * tweets list is empty, and deleting a widget stops it. The service builds and pushes the widget
 * views, so this class sets none itself.
 */
package cn.pelmedex.ibidu;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IbiduWidgetProvider extends AppWidgetProvider {
    private Intent serviceIntent;

    /**
     * Stops IbiduService whenever any widget instance is deleted, even if other instances remain.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i("IbiduWidgetProvider", "=========================================================onDeleted");
        context.stopService(new Intent(context, IbiduService.class));
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Log.i("IbiduWidgetProvider", "=========================================================onDisabled");
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        Log.i("IbiduWidgetProvider", "=========================================================onEnabled");
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("IbiduWidgetProvider", "=========================================================OnReceive");
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        Log.i("IbiduWidgetProvider", "=========================================================onUpdate");
        final int N = appWidgetIds.length;
        for (int i = 0; i < N; i++) {

            // The check runs once per widget id. While the list stays empty, each pass calls
            // startService again, and each call re-runs the service's onStart, network fetch
            // included.
            if (IbiduService.tweets == null || IbiduService.tweets.isEmpty()) {
                serviceIntent = new Intent(context, IbiduService.class);
                context.startService(serviceIntent);
            }
            System.out.println("get data over");
            // Update Service is set to update its widget every 5 seconds and show the next tweet
        }
    }

}
