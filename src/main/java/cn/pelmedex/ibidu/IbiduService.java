/*
 * Runs the home-screen widget's background work: fetching the news feed, scheduling the next fetch
 * and rotating the shown headline every five seconds. Each onStart builds the feed URL from stored
 * settings, downloads and parses it, then sets a one-shot wake-up alarm that re-delivers the same
 * intent, so onStart recurs on the chosen refresh period. The first onStart also posts run on a
 * Handler, and run reposts itself, keeping a single rotation loop going. run reads cached news and
 * weather rows from IbiduApplication.dataManager into the static tweets and weathers lists, which
 * IbiduWidgetProvider also checks.
 */
package cn.pelmedex.ibidu;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.pelmedex.model.Forecast;
import com.pelmedex.model.WidgetNews;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.ItemMapper;
import com.pelmedex.parser.Preferences;
import com.pelmedex.widget.PaperWidget;
import com.pelmedex.widget.WeatherWidget;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.InputSource;

public class IbiduService extends Service implements Runnable {
    private String feedUrl = ApiConfig.serverUrl("http://www.portal.example/client/desktop.html?aid=2&muid=49267&dt=1292986334171&ts=1&sc=1&dzpd=0&ct=100&st=3&lid=-1");
    private String baseUrl = ApiConfig.serverUrl("http://www.portal.example/client/desktop.html?");
    /**
     * Position of the headline last shown; it is advanced before each display and wraps to 0 at
     * the end of tweets.
     */
    private static int tweetIndex = 0;
    /**
     * Shared with IbiduWidgetProvider, which starts this service only while the list is empty; run
     * reloads it from the database only when it is empty.
     */
    public static List tweets = new ArrayList();
    public static List weathers = new ArrayList();
    private Handler handler = new Handler();
    /**
     * Keeps a second rotation loop from being posted when onStart is called again by the alarm or
     * by the widget provider.
     */
    private boolean started = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i("IbiduService", "======================================onStart");
        super.onStart(intent, startId);
        Log.i("IbiduService", "======================================getData");
        // The query carries the city code, muid, timestamp, fixed flags and lid; the dzpd value
        // and group id are appended only after loadSettings below.
        StringBuffer sb = new StringBuffer(baseUrl);
        sb.append("aid=").append(Preferences.cityCode)
                .append("&muid=").append(ApiConfig.muid)
                .append("&dt=").append(Preferences.timestamp).append("&sc=1&ct=100&ts=1")
                .append("&lid=").append(ApiConfig.lid)
                .append("&dzpd=");

        // Loaded here, after the earlier fields were appended, so only dzpdValue and later reads
        // see the freshly loaded settings.
        Preferences.loadSettings(this);
        sb.append(Preferences.dzpdValue).append("&g=").append(AppConfig.groupId);
        feedUrl = sb.toString();

        Log.i("IbiduService", feedUrl);

        try {
            InputSource is = new InputSource(new URL(feedUrl).openStream());
            InputStream inputStream = is.getByteStream();

            // Reads the whole response into memory in 1 KB chunks until read stops returning a
            // positive count.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int len = 0;
            while ((len = inputStream.read(buffer, 0, buffer.length)) > 0) {
                baos.write(buffer, 0, len);
            }
            byte[] data = baos.toByteArray();
            if (data != null) {
                // muid and userId are saved only after a download and parse that throw nothing;
                // any exception skips them but still lets the refresh alarm below be scheduled.
                DataParser.getInstance().parseNewsLists(data);

                Preferences.save(this, Preferences.muidKey, ApiConfig.muid);
                Preferences.save(this, Preferences.userIdKey, ApiConfig.userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long refresh = System.currentTimeMillis(); //刷新
        int minutes = 0;
        Preferences.refreshSettings(this);

        // Maps the refresh setting to minutes: 0→30, 1→60, 2→120, 3→240, 4 and 5→1440, anything
        // else→60.
        switch (Preferences.refreshMode) {
            case 0:
                minutes = 30;
                break;
            case 1:
                minutes = 60;
                break;
            case 2:
                minutes = 2 * 60;
                break;
            case 3:
                minutes = 4 * 60;
                break;
            case 4:
            case 5:
                minutes = 24 * 60;
                break;
            default:
                minutes = 60;
                break;

        }

        // The int minutes is widened to long by MINUTE_IN_MILLIS. For example, mode 2 gives 120 ×
        // 60,000 = 7,200,000 ms, two hours from now.
        long refreshInterval = minutes * DateUtils.MINUTE_IN_MILLIS; //刷新周期
        long firstTime = refresh + refreshInterval;

        // Wraps the intent that started this call, so the alarm brings it back to onStart.
        // RTC_WAKEUP wakes the device, and each set replaces the earlier alarm for the same
        // PendingIntent.
        PendingIntent alarmIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        alarmManager.set(AlarmManager.RTC_WAKEUP, firstTime, alarmIntent);

        if (!started) {
            // The first widget update comes five seconds after the first fetch.
            handler.postDelayed(this, 1000 * 5);
            started = true;
        }
    }

    /**
     * Runs on the Handler's thread every five seconds. It refills tweets if empty, picks the next
     * headline, builds the widget views, pushes them to every instance of IbiduWidgetProvider and
     * then reposts itself.
     */
    @Override
    public void run() {
        Log.i("IbiduService", "======================================run");
        if (tweets == null || tweets.size() == 0) {
            if (tweets == null) {
                tweets = new ArrayList();
            } else {
                tweets.clear();
            }

            // Rows are appended in the order queryNews(2), then 0, then 1, so the rotation walks
            // through them in that grouping.
            Cursor cursor = IbiduApplication.dataManager.queryNews(2);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    WidgetNews item = ItemMapper.toNewsItem(cursor);
                    tweets.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();

            cursor = IbiduApplication.dataManager.queryNews(0);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    WidgetNews item = ItemMapper.toNewsItem(cursor);
                    tweets.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();

            cursor = IbiduApplication.dataManager.queryNews(1);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    WidgetNews item = ItemMapper.toNewsItem(cursor);
                    tweets.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();

            Log.d(IbiduService.class.getSimpleName(), "Tweets size " + tweets.size());
            // Reset so the pre-increment below shows index 1 first; with a single item, 1 wraps
            // back to 0.
            tweetIndex = 0;
        }
        RemoteViews rv;
        // With no items the widget gets the plain initial layout, with no text or click targets
        // set.
        if (tweets.isEmpty() || tweets.size() == 0) {
            rv = new RemoteViews(getPackageName(), R.layout.widget_initial_layout);
        } else {
            // Advances before reading; with three items, successive runs show 1, 2, 0, 1 and so
            // on.
            if ((++tweetIndex) >= tweets.size() || tweetIndex < 0) {
                tweetIndex = 0;
            }
            WidgetNews tweet = (WidgetNews) tweets.get(tweetIndex);
            rv = new RemoteViews(getPackageName(), R.layout.widget_initial_layout);

            // Reloaded on every tick so the widget shows the latest cached forecast.
            loadWeathers();

            if (!weathers.isEmpty()) {
                Forecast weather = (Forecast) weathers.get(0);
                int id = 0;
                // Types 1 to 6 map to icons; any other type leaves id at 0.
                switch (weather.getWeatherType()) {
                    case 1:
                        id = R.drawable.sun;
                        break;
                    case 2:
                        id = R.drawable.cloudy;
                        break;
                    case 6:
                        id = R.drawable.cloudy_more;
                        break;
                    case 3:
                        id = R.drawable.thunder_rain;
                        break;
                    case 4:
                        id = R.drawable.rain;
                        break;
                    case 5:
                        id = R.drawable.snow;
                        break;
                }
                rv.setImageViewResource(R.id.widget_btn_new_blog, id);
                // The line reads temperature, wind direction, wind power and the trimmed
                // description, separated by spaces.
                rv.setTextViewText(R.id.weather_msg, new StringBuilder(String.valueOf(weather.getTemperature())).append(" ").append(weather.getWindDirection()).append(" ").append(weather.getWindPower()).append(" ").append(weather.getDescription().trim()).toString());
            }
            rv.setTextViewText(R.id.news_title, tweet.title);
            // The byline is the time, the author, then the literal 来自 followed by the source.
            rv.setTextViewText(R.id.news_from, new StringBuilder(String.valueOf(tweet.time)).append(" ").append(tweet.author).append("来自").append(tweet.source).toString());
            // Three click targets: the weather icon opens the weather screen, the content area
            // opens the article by type, channel and url, and the logo opens LoadingActivity.
            rv.setOnClickPendingIntent(R.id.widget_btn_new_blog, PendingIntent.getActivity(this, 0, WeatherWidget.createWeatherIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
            rv.setOnClickPendingIntent(R.id.read_content, PendingIntent.getActivity(this, 0, PaperWidget.createReadIntent(tweet.type, tweet.channelId, tweet.url), PendingIntent.FLAG_UPDATE_CURRENT));
            rv.setOnClickPendingIntent(R.id.ivWidgetLogo, PendingIntent.getActivity(this, 0, LoadingActivity.createLaunchIntent(), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // Deliver the views to the app widget.
        ComponentName comp = new ComponentName(this, IbiduWidgetProvider.class);
        // Updates every widget of this provider at once rather than per widget id.
        AppWidgetManager.getInstance(this).updateAppWidget(comp, rv);

        // Reposting here keeps the five-second loop alive, since onStart posts it only once per
        // service instance.
        handler.postDelayed(this, 1000 * 5);
    }

    /**
     * Rebuilds weathers from the database, inserting each row at the front. The list therefore
     * ends in reverse cursor order, and weathers.get(0) is the last row returned.
     */
    private static void loadWeathers() {
        weathers.clear();
        Cursor cursor = IbiduApplication.dataManager.queryWeathers();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Forecast item = ItemMapper.toWeatherItem(cursor);
                weathers.add(0, item);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
}
