/*
 * Shows cached weather. onCreate reads every stored row from
 * IbiduApplication.dataManager.queryWeather into the static weatherList, with the last cursor row
 * first, and copies up to three entries into a main panel and three forecast columns.
 * getWeatherIcon maps each entry's icon code to a drawable. The bottom MenuView leads either to
 * settings or to PaperWidget, passing the "layoutType" value (2, 0 or 1) that PaperWidget.onCreate
 * reads. onDismiss and onResult have empty bodies.
 */
package com.pelmedex.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.Forecast;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.CacheManager;
import com.pelmedex.parser.ItemMapper;
import com.pelmedex.view.MenuView;
import com.pelmedex.view.OnSelectListener;

import java.util.ArrayList;
import java.util.List;

public class WeatherWidget extends Activity implements DialogInterface.OnDismissListener,
		ResultCallback, OnSelectListener {

	/**
	 * Set only in onSelect, to the value passed to PaperWidget.
	 */
	private int layoutType;
	public List forecastItems = new ArrayList();
	private View rootView;
	private MenuView menuView;

	/**
	 * Views with suffixes 1 to 3 are the forecast columns. Views without a suffix are the main
	 * panel, which repeats entry 0.
	 */
	private TextView placeView = null;

	private TextView titleView = null;

	private TextView dateView1 = null;

	private TextView dateView2 = null;

	private TextView dateView3 = null;

	private TextView temperatureView = null;

	private TextView temperatureView1 = null;

	private TextView temperatureView2 = null;

	private TextView temperatureView3 = null;

	private TextView windView = null;

	private TextView windView1 = null;

	private TextView windView2 = null;

	private TextView windView3 = null;

	private TextView weatherTypeView = null;

	private TextView weatherTypeView1 = null;

	private TextView weatherTypeView2 = null;

	private TextView weatherTypeView3 = null;

	private ImageView iconView = null;

	private ImageView iconView1 = null;

	private ImageView iconView2 = null;

	private ImageView iconView3 = null;

	private ImageView spareIconView = null;

	/**
	 * Static, so its contents outlive the activity. onCreate clears it before it inserts the stored
	 * rows.
	 */
	public static List weatherList = new ArrayList();

	public static List weatherBuffer = new ArrayList();

	public static List weatherPending = new ArrayList();

	public static List weatherArchive = new ArrayList();

	// 菜单项：天气、报刊、号外、优惠、设置
	private int[] menuIds = { 23, 16, 22, 21, 17 };

	/**创建天气界面的intent
	 */
	public static Intent createWeatherIntent() {
		// Carries no extras, unlike PaperWidget.createReadIntent. CLEAR_TOP finishes the
		// activities above an existing instance in the task.
		Intent weatherIntent = new Intent("com.pelmedex.widget.WEATHER");
		weatherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return weatherIntent;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_widget);
		
		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.widget_root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);//设置背景图片
		
		//加载本地天气数据
		CacheManager manager = IbiduApplication.dataManager;
		Cursor cursor = manager.queryWeather();
		// Clearing first means a second onCreate, for example after a configuration change, does
		// not append to the rows an earlier instance left behind.
		weatherList.clear();
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Forecast weather = ItemMapper.toWeatherItem(cursor);
				// Inserting at index 0 reverses the cursor order: rows A, B, C become C, B, A.
				// Entry 0, which fills the main panel, is therefore the cursor's last row.
				weatherList.add(0, weather);
			} while (cursor.moveToNext());
		}
		cursor.close();
		Log.i("WeatherActivity", "weatherList============================================"+weatherList.size());

		titleView = (TextView) findViewById(R.id.weather_name);
		// This title is overwritten below whenever the list holds a non-null entry 0.
		titleView.setText("晨星悦读-天气");
		iconView = (ImageView) findViewById(R.id.imgWeather);
		placeView = (TextView) findViewById(R.id.place_widget);
		temperatureView = (TextView) findViewById(R.id.TextTemperature);
		windView = (TextView) findViewById(R.id.TextWind);
		weatherTypeView = (TextView) findViewById(R.id.TextWeatherType);

		iconView1 = (ImageView) findViewById(R.id.ImageView01);
		dateView1 = (TextView) findViewById(R.id.text_Date01);
		temperatureView1 = (TextView) findViewById(R.id.text_Temperature01);
		windView1 = (TextView) findViewById(R.id.text_Wind01);
		weatherTypeView1 = (TextView) findViewById(R.id.text_WeatherType01);

		iconView2 = (ImageView) findViewById(R.id.ImageView02);
		dateView2 = (TextView) findViewById(R.id.text_Date02);
		temperatureView2 = (TextView) findViewById(R.id.text_Temperature02);
		windView2 = (TextView) findViewById(R.id.text_Wind02);
		weatherTypeView2 = (TextView) findViewById(R.id.text_WeatherType02);

		iconView3 = (ImageView) findViewById(R.id.ImageView03);
		dateView3 = (TextView) findViewById(R.id.text_Date03);
		temperatureView3 = (TextView) findViewById(R.id.text_Temperature03);
		windView3 = (TextView) findViewById(R.id.text_Wind03);
		weatherTypeView3 = (TextView) findViewById(R.id.text_WeatherType03);

		// Entry 0 fills both the main panel and the first forecast column. Entries 1 and 2 fill
		// columns two and three, when the list holds them.
		if (weatherList != null && weatherList.size() > 0) {
			// With an empty list none of the views below are written, and they keep the text from
			// the layout.
			if (weatherList.get(0) != null) {
				// The icon is looked up once and used for both the main panel and the first
				// column.
				int icon = getWeatherIcon(((Forecast) weatherList.get(0))
						.getIconCode());

				iconView.setImageResource(icon);
				iconView1.setImageResource(icon);
				((Forecast) weatherList.get(0)).refresh();
				// The place is the stored weather's. The title set in onCreate is replaced here.
				placeView.setText(((Forecast) weatherList.get(0)).getPlace());
				titleView.setText("晨星看报" + "-" + "天气");
				dateView1.setText(((Forecast) weatherList.get(0)).getDate());
				temperatureView.setText(((Forecast) weatherList.get(0))
						.getTemperature());
				temperatureView1.setText(((Forecast) weatherList.get(0))
						.getTemperature());
				windView
						.setText(((Forecast) weatherList.get(0)).getWind());
				windView1.setText(((Forecast) weatherList.get(0)).getWind());
				weatherTypeView.setText(((Forecast) weatherList.get(0))
						.getWeatherText());
				weatherTypeView1.setText(((Forecast) weatherList.get(0))
						.getWeatherText());

			}

			// The size checks guard get(): with two entries, the third column is left untouched.
			if (weatherList.size() > 1 && weatherList.get(1) != null) {
				int icon = getWeatherIcon(((Forecast) weatherList.get(1))
						.getIconCode());
				iconView2.setImageResource(icon);
				dateView2.setText(((Forecast) weatherList.get(1)).getDate());
				temperatureView2.setText(((Forecast) weatherList.get(1))
						.getTemperature());
				windView2
						.setText(((Forecast) weatherList.get(1)).getWind());
				weatherTypeView2.setText(((Forecast) weatherList.get(1))
						.getWeatherText());
			}
			if (weatherList.size() > 2 && weatherList.get(2) != null) {
				int icon = getWeatherIcon(((Forecast) weatherList.get(2))
						.getIconCode());
				iconView3.setImageResource(icon);
				dateView3.setText(((Forecast) weatherList.get(2)).getDate());
				temperatureView3.setText(((Forecast) weatherList.get(2))
						.getTemperature());
				windView3
						.setText(((Forecast) weatherList.get(2)).getWind());
				weatherTypeView3.setText(((Forecast) weatherList.get(2))
						.getWeatherText());
			}
		}
		
		menuView = (MenuView) findViewById(R.id.gridview);
		menuView.setListener(this);
		menuView.setItems(menuIds);
	}

	/**
	 * Codes 1 to 6 select drawables; any other code returns 0, which is passed to setImageResource
	 * as is.
	 */
	private static int getWeatherIcon(int iconCode) {
		switch (iconCode) {
		case 1:
			return R.drawable.sun;

		case 2:
			return R.drawable.cloudy;

		case 3:
			return R.drawable.thunder_rain;

		case 4:
			return R.drawable.rain;

		case 5:
			return R.drawable.snow;

		case 6:
			return R.drawable.cloudy_more;
		default:
			return 0;
		}
	}

	/**
	 * Back finishes this activity; false is returned for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return false;
	}

	public void onDismiss(DialogInterface dialog) {
	}

	@Override
	public final void onSelect(int menuid) {
		// One intent and bundle serve the three PaperWidget cases. Each case puts "layoutType" as
		// 2 for tweets, 0 for haowai or 1 for youhui, matching the branches in
		// PaperWidget.onCreate.
		Intent intent = new Intent();
		Bundle mBundle = new Bundle();
		switch (menuid) {
		case 23:// 天气
			// This screen is already the weather screen, so nothing happens.
			break;
		case 16:// 报刊
			layoutType = 2;
			mBundle.putInt("layoutType", layoutType);
			intent.putExtras(mBundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, PaperWidget.class);
			startActivity(intent);
			// Finishing after the start keeps this activity from staying under PaperWidget.
			this.finish();
			break;
		case 22:// 号外
			layoutType = 0;
			mBundle.putInt("layoutType", layoutType);
			intent.putExtras(mBundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, PaperWidget.class);
			startActivity(intent);
			this.finish();
			break;
		case 21:// 优惠
			layoutType = 1;
			mBundle.putInt("layoutType", layoutType);
			intent.putExtras(mBundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, PaperWidget.class);
			startActivity(intent);
			this.finish();
			break;
		case 17:// 设置
			// Settings opens on top without finishing this activity, so Back returns here.
			startActivity(new Intent().setClass(this,
					WidgetSettingActivity.class));
			break;
		}
	}

	@Override
	public final void onResult(byte[] data, int requestId, Object obj) {
	}

}
