/*
 * Shows the entry screen and runs the first data load before handing off to NavManager. onCreate
 * records the screen size, reads startup values from the bundled info asset into ApiConfig,
 * derives a device id from the Wi-Fi MAC address, then calls fetchData. fetchData picks one of two
 * requests by channel id, and onResult handles the replies by type. Type 2 parses media and areas,
 * then navigates. Type 7 parses user info and issues a type 6 request, whose articles fill the
 * static items list before navigating. LoadingTimerTask and LoadingHandler form a path that calls
 * fetchData again on the handler's thread.
 */
package cn.pelmedex.ibidu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.pelmedex.model.ArticleItem;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.HexEncoder;
import com.pelmedex.parser.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends Activity implements ResultCallback {
    Handler uiHandler = null;
    Timer timer = null;
    Handler timerHandler;
    TimerTask timerTask;

    /**
     * Holds the decoded page_bg image; static, so it outlives this activity instance.
     */
    public static Bitmap backgroundBitmap = null;
    /**
     * Cleared at the start of each type 6 reply and then filled from the first issue's articles.
     */
    public static List items = new ArrayList();

    /**
     * Wires the timer task to timerHandler, which the task uses to ask this activity to fetch
     * again; both Handlers bind to the looper of the thread that constructs the activity.
     */
    public LoadingActivity() {
        timer = new Timer();
        timerTask = new LoadingTimerTask(this);
        timerHandler = new LoadingHandler(this);

        uiHandler = new Handler();
    }

    /**
     * Builds an implicit intent for the widget's action; FLAG_ACTIVITY_CLEAR_TOP closes activities
     * above an existing instance instead of stacking a new one.
     */
    public static Intent createLaunchIntent() {
        Intent intent = new Intent("com.pelmedex.widget.ibidu");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * When offline it only shows a toast. A channel id other than "0" requests the single-channel
     * index (result type 7). Channel id "0" requests the mixed index with the URL-encoded tag id
     * as dt (result type 2). Both requests send ct=400.
     */
    final void fetchData() {
        HttpFetcher newsFetcher = null;
        if (!DialogUtils.isOnline(this)) {
            Toast.makeText(this, "当前无可用网络请确认后重试!",
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (!ApiConfig.channelId.equals("0")) {
            newsFetcher = new HttpFetcher();
            newsFetcher.addParam("mid", ApiConfig.channelId);
            newsFetcher.addParam("muid", ApiConfig.muid);
            newsFetcher.addParam("miid", ApiConfig.issueId);
            newsFetcher.addParam("version", ApiConfig.version);
            newsFetcher.addParam("ct", "400");
            newsFetcher.start(ApiConfig.singleIndexUrl, this, 7);
        } else {
            newsFetcher = new HttpFetcher();
            newsFetcher.addParam("muid", ApiConfig.muid);
            newsFetcher.addParam("version", ApiConfig.version);
            newsFetcher.addParam("ct", "400");
            newsFetcher.addParam("dt", URLEncoder.encode(ApiConfig.tagId));
            newsFetcher.start(ApiConfig.mixIndexUrl, this, 2);
        }
    }

    /**
     * Null or empty replies are dropped without navigating, so the user stays on this screen.
     */
    @Override
    public final void onResult(byte[] data, int type, Object param) {
        if (data == null || data.length <= 0) {
            return;
        }

        switch (type) {

            case 2: {
                try {
                    // Parse failures are logged and skipped; the muid is still saved, and
                    // navigation with code 2 still happens.
                    DataParser.getInstance().parseMediaAndAreas(data);

                    Preferences.save(this, Preferences.tagKey, ApiConfig.tagId);
                    // The media list is loaded from the local store only when NavManager has no id
                    // map yet.
                    if (NavManager.getInstance().getIdMap() == null) {
                        IbiduApplication.dataManager.loadMediaList();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Preferences.save(this, Preferences.muidKey, ApiConfig.muid);
                Preferences.save(this, Preferences.cityKey, Preferences.channelKey);
                NavManager.getInstance().navigate(this, this, (byte) 2);

                break;
            }
            case 7: {
                try {
                    DataParser.getInstance().parseUserInfo(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Preferences.save(this, Preferences.muidKey, ApiConfig.muid);
                // Chains a second request for the current channel's read issue; its reply arrives
                // as type 6.
                HttpFetcher newsFetcher = new HttpFetcher();
                newsFetcher.addParam("muid", ApiConfig.muid);
                newsFetcher.addParam("mid", ApiConfig.channelId);
                newsFetcher.start(ApiConfig.passIssueReadUrl, this, 6);
                break;
            }
            case 6: {
                items.clear();

                try {
                    DataParser.getInstance().parsePi(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first issue held by NavManager is copied into items; a null or empty
                // array leaves items empty.
                ArticleItem[] articleItems = (ArticleItem[]) (NavManager.getInstance().getIssues().elementAt(0));
                if (articleItems != null && articleItems.length > 0) {
                    for (int i = 0; i < articleItems.length; i++) {
                        items.add(articleItems[i]);
                    }
                }

                NavManager.getInstance().navigate(this, this, (byte) 7);
                break;
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppConfig.screenWidth = metrics.widthPixels;
        AppConfig.screenHeight = metrics.heightPixels;
        Canvas canvas = new Canvas();

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.page_bg);
        canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, AppConfig.screenWidth, AppConfig.screenHeight), null);
        setTheme(R.style.FullscreeTheme);
        setContentView(R.layout.enter_layout);

        // read area, lid, version and channel from the bundled "info" asset
        try {
            // available() is taken as the full length and filled by one read. The text is
            // comma-separated: field 0 is the muid, or "0" to fall back to Preferences.init, then
            // lid, version and channel id, so at least four fields are required.
            InputStream inputStream = getAssets().open("info");
            int length = inputStream.available();

            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            inputStream.close();
            String info = new String(buffer);
            String[] result = DialogUtils.split(info, ",");
            if (result != null && result.length > 0) {
                if (!result[0].equals("0")) {
                    ApiConfig.muid = result[0];
                } else {
                    Preferences.init(this);
                }
                ApiConfig.lid = result[1];
                ApiConfig.version = result[2];
                ApiConfig.channelId = result[3];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The device id is the MAC with colons removed, lowercased and hex-encoded by HexEncoder,
        // and "test" when no MAC is reported. For 00:11:22:33:44:55 the encoded bytes are the
        // characters 001122334455.
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wfInfo = wifiManager.getConnectionInfo();

        String deviceId = "test";
        String mac = wfInfo.getMacAddress();
        if (mac != null) {
            deviceId = new HexEncoder().encode(mac.replaceAll(":", "").toLowerCase().getBytes());
        }
        IbiduApplication.deviceId = deviceId;

        // Runs after the asset and device id are set, because the requests use the ApiConfig
        // values read above.
        fetchData();
        NavManager.getInstance().getUserInfo().setVersion(ApiConfig.version);
    }

    /**
     * Consumes every touch; the loading screen has no touch behaviour.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return true;
    }

    /**
     * Back finishes the activity; every key press, back included, is reported as handled.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                break;
            }
        }
        return true;
    }

    /**
     * Key releases are consumed as well.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

}
