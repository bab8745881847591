/*
 * Builds app-wide UI resources and services when the process starts and keeps them in static
 * fields, so activities and the widget service can read them without reloading. onCreate opens the
 * CacheManager that IbiduService and LoadingActivity query. It then decodes the menu icons and
 * pairs each with a name from the menu_name string array. It also loads the focus background and
 * wait-dialog strings, creates the cache directory and initialises Preferences. loadBackground is
 * a separate, on-demand step that rebuilds the filtered main background and keeps it in
 * backgroundDrawable.
 */
package cn.pelmedex.ibidu;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelmedex.parser.CacheManager;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.ImageUtils;
import com.pelmedex.parser.Preferences;
import com.pelmedex.view.BitmapEntry;

import java.io.File;

public class IbiduApplication extends Application {
    /**
     * Opened in onCreate, which runs before any service or activity of the app, so IbiduService
     * and LoadingActivity can use it directly.
     */
    public static CacheManager dataManager;
    public static File cacheDir;
    public static Drawable backgroundDrawable;
    /**
     * Stays null until onCreate first fills it; the null check there decides whether the arrays
     * are sized and menuItems rebuilt.
     */
    public static Bitmap[] menuIcons = null;
    public static BitmapEntry[] menuItems;
    public static Drawable focusBackground;
    public static String waitDialogTitle;
    public static String waitDialogMessage;
    public static String deviceId;

    /**
     * Rebuilds the cached background when none exists or reload is non-zero, otherwise keeps the
     * existing one, and always returns true. The pixels of mainbkground go into an int array of
     * width × height entries (a 480×800 image gives 384,000). ImageUtils.applyFilter filters them
     * in place with the current filter mode, and the result becomes a new ARGB_8888 bitmap.
     */
    public static boolean loadBackground(final Context context, final int reload) {
        if (backgroundDrawable == null || reload != 0) {
            final Bitmap sourceBitmap = BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.mainbkground);
            final Bitmap copyBitmap = Bitmap.createBitmap(sourceBitmap
                    .getWidth(), sourceBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(copyBitmap);
            canvas.drawBitmap(sourceBitmap, 0f, 0f, null);
            final int[] rgbValue = new int[copyBitmap.getWidth()
                    * copyBitmap.getHeight()];
            sourceBitmap.getPixels(rgbValue, 0, copyBitmap.getWidth(), 0, 0,
                    copyBitmap.getWidth(), copyBitmap.getHeight());
            ImageUtils.applyFilter(rgbValue, Preferences.filterMode);
            final Bitmap filteredBitmap = Bitmap
                    .createBitmap(rgbValue, copyBitmap.getWidth(), copyBitmap
                            .getHeight(), Bitmap.Config.ARGB_8888);
            backgroundDrawable = new BitmapDrawable(filteredBitmap);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Opened first so the shared store exists before anything else in the process queries it.
        dataManager = CacheManager.open(this);

        String[] strMenu = null;
        Resources resources = this.getResources();

        // count stays 0 when menuIcons was already set, so the pairing loop below is skipped and
        // the existing menuItems are kept.
        int count = 0;
        if (menuIcons == null) {
            // Both arrays are sized from menu_name, while the assignments below use fixed indices
            // up to 33, so menu_name must hold at least 34 entries.
            strMenu = getResources().getStringArray(R.array.menu_name);
            count = strMenu.length;
            menuIcons = new Bitmap[count];
            menuItems = new BitmapEntry[count];
        }

        // Slot order must match the order of names in menu_name, since the loop below pairs icon i
        // with name i. Some drawables (history, feedback, zoom) are decoded again into separate
        // slots.
        menuIcons[0] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_prepage);
        menuIcons[1] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_nextpage);
        menuIcons[2] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_history);
        menuIcons[3] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_feedback);
        menuIcons[4] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_refresh);
        menuIcons[5] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_update);
        menuIcons[6] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_about);
        menuIcons[7] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_exit);

        menuIcons[8] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_help);

        menuIcons[9] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_history);
        menuIcons[10] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_space);
        menuIcons[11] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_collect);
        menuIcons[12] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_read);
        menuIcons[13] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_feedback);

        menuIcons[14] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_composite);
        menuIcons[15] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_recommand);

        menuIcons[16] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_original);

        menuIcons[17] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_setting);
        menuIcons[18] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_simple);
        menuIcons[19] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_jump);
        menuIcons[20] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_download);
        menuIcons[21] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_preferential);

        menuIcons[22] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_outnews);
        menuIcons[23] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_weather);

        menuIcons[24] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_home);

        menuIcons[25] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_more);
        menuIcons[26] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_search);
        menuIcons[27] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_type);
        menuIcons[28] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_back);
        menuIcons[29] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_nightmode);

        menuIcons[30] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_zoom);
        menuIcons[31] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_zoom);
        menuIcons[32] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_zoom);
        menuIcons[33] = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_zoom);

        // Each entry's id is its index, so menuItems[i] carries menuIcons[i] and strMenu[i].
        for (int i = 0; i < count; i++) {
            menuItems[i] = new BitmapEntry(i, menuIcons[i], strMenu[i]);
        }

        focusBackground = resources.getDrawable(R.drawable.text_focus_bg);
        waitDialogTitle = getResources().getString(R.string.wait_dialog_title);
        waitDialogMessage = getResources().getString(R.string.wait_dialog_message);

        // Created on each process start and kept in cacheDir for other code to reuse.
        cacheDir = DialogUtils.createDir("ibxt");
        Preferences.init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
