/*
 * Shows a weather screen: a headline block for today and three daily rows, filled from the
 * Forecast array that NavManager holds. onCreate reads that array, draws it, then gives a MenuView
 * its menu codes. Each tapped code comes back through onSelect, which opens another screen, acts
 * as the back key, or starts an HttpFetcher whose reply arrives in onResult. Replies are parsed by
 * DataParser into NavManager, and the screen then re-reads from there rather than from the bytes.
 * The request and wait dialog fields are shared across these calls, and dismissing the dialog
 * cancels the request.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.model.Forecast;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;
import com.pelmedex.parser.Preferences;

public class WeatherActivity extends Activity implements
		DialogInterface.OnDismissListener, ResultCallback, OnSelectListener {
	/**
	 * Views of the headline block and of rows 1 to 3, looked up again on every updateViews call.
	 * todayDateText is the exception: only onCreate looks it up, so it must be set before
	 * updateViews first runs.
	 */
	private TextView placeText = null, todayDateText = null, date1Text = null,
			date2Text = null, date3Text = null, temperatureText = null,
			temperature1Text = null, temperature2Text = null,
			temperature3Text = null, windText = null, wind1Text = null,
			wind2Text = null, wind3Text = null, weatherTypeText = null,
			weatherType1Text = null, weatherType2Text = null,
			weatherType3Text = null;

	private ImageView weatherImage = null, weatherImage1 = null,
			weatherImage2 = null, weatherImage3 = null, titleIcon = null;

	/**
	 * Reference to NavManager's forecasts: index 0 is today and the headline, and 1 and 2 are the
	 * rows after it. It is reassigned from NavManager after each weather reply.
	 */
	private Forecast[] forecasts = null;

	private View rootView;

	private int[] initialMenuCodes = new int[] { 4, 17 };
	/**
	 * Codes handed to the MenuView. A tap passes the code to onSelect, which has a case for each
	 * of these five.
	 */
	private int[] menuCodes = new int[] { 24, 4, 17, 8, 28 };

	/**
	 * Looks every view up again, then fills them from forecasts. Entry 0 fills both the headline
	 * block and the first row. Null or missing entries are skipped, and a null or empty array
	 * leaves the views as laid out.
	 */
	private void updateViews() {
		weatherImage = (ImageView) findViewById(R.id.imgWeather);
		placeText = (TextView) this.findViewById(R.id.place);
		temperatureText = (TextView) this.findViewById(R.id.TextTemperature);
		windText = (TextView) this.findViewById(R.id.TextWind);
		weatherTypeText = (TextView) this.findViewById(R.id.TextWeatherType);

		weatherImage1 = (ImageView) findViewById(R.id.ImageView01);
		date1Text = (TextView) this.findViewById(R.id.text_Date01);
		temperature1Text = (TextView) this.findViewById(R.id.text_Temperature01);
		wind1Text = (TextView) this.findViewById(R.id.text_Wind01);
		weatherType1Text = (TextView) this.findViewById(R.id.text_WeatherType01);

		weatherImage2 = (ImageView) findViewById(R.id.ImageView02);
		date2Text = (TextView) this.findViewById(R.id.text_Date02);
		temperature2Text = (TextView) this.findViewById(R.id.text_Temperature02);
		wind2Text = (TextView) this.findViewById(R.id.text_Wind02);
		weatherType2Text = (TextView) this.findViewById(R.id.text_WeatherType02);

		weatherImage3 = (ImageView) findViewById(R.id.ImageView03);
		date3Text = (TextView) this.findViewById(R.id.text_Date03);
		temperature3Text = (TextView) this.findViewById(R.id.text_Temperature03);
		wind3Text = (TextView) this.findViewById(R.id.text_Wind03);
		weatherType3Text = (TextView) this.findViewById(R.id.text_WeatherType03);

		if (this.forecasts != null && this.forecasts.length > 0) {
			if (forecasts[0] != null) {
				int weatherIconRes = getWeatherIcon(forecasts[0].getWeatherCode());
				weatherImage.setImageResource(weatherIconRes);
				weatherImage1.setImageResource(weatherIconRes);
				placeText.setText(forecasts[0].getPlace());
				todayDateText.setText(forecasts[0].getDate());
				date1Text.setText(forecasts[0].getDate());
				temperatureText.setText(forecasts[0].getTemperature());
				temperature1Text.setText(forecasts[0].getTemperature());
				windText.setText(forecasts[0].getWind());
				wind1Text.setText(forecasts[0].getWind());
				weatherTypeText.setText(forecasts[0].getWeatherText());
				weatherType1Text.setText(forecasts[0].getWeatherText());
			}
			if (forecasts.length > 1 && forecasts[1] != null) {
				int weatherIconRes = getWeatherIcon(forecasts[1].getWeatherCode());
				weatherImage2.setImageResource(weatherIconRes);
				date2Text.setText(forecasts[1].getDate());
				temperature2Text.setText(forecasts[1].getTemperature());
				wind2Text.setText(forecasts[1].getWind());
				weatherType2Text.setText(forecasts[1].getWeatherText());
			}
			if (forecasts.length > 2 && forecasts[2] != null) {
				int weatherIconRes = getWeatherIcon(forecasts[2].getWeatherCode());
				weatherImage3.setImageResource(weatherIconRes);
				date3Text.setText(forecasts[2].getDate());
				temperature3Text.setText(forecasts[2].getTemperature());
				wind3Text.setText(forecasts[2].getWind());
				weatherType3Text.setText(forecasts[2].getWeatherText());
			}
		}
	}

	/**
	 * Maps a forecast weather code to a drawable id: codes 1 to 6 each have an icon, and any other
	 * code returns 0. Example: code 4 returns R.drawable.rain.
	 */
	private static int getWeatherIcon(int id) {
		int val = 0;
		switch (id) {
		case 1:
			val = R.drawable.sun;
			break;
		case 2:
			val = R.drawable.cloudy;
			break;
		case 3:
			val = R.drawable.thunder_rain;
			break;
		case 4:
			val = R.drawable.rain;
			break;
		case 5:
			val = R.drawable.snow;
			break;
		case 6:
			val = R.drawable.cloudy_more;
			break;
		}
		return val;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_view);
		// The background is loaded into the shared IbiduApplication.backgroundDrawable before the
		// root view takes it.
		IbiduApplication.loadBackground(WeatherActivity.this, 0);
		rootView = (View) findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		titleIcon = (ImageView) findViewById(R.id.titleIcon);
		titleIcon.setImageResource(R.drawable.title_icon1);

		// Uses whatever NavManager already holds; no request is made here, so an empty store
		// leaves the laid-out contents until menu code 4 reloads.
		forecasts = NavManager.getInstance().getForecasts();

		// Looked up here because updateViews writes today's date to this view but never looks it
		// up. Calling updateViews before this line would fail on a null view whenever forecasts
		// are present.
		todayDateText = (TextView) findViewById(R.id.today_date);

		updateViews();
		// The menu reports taps to this activity's onSelect.
		menuView = (MenuView) this.findViewById(R.id.gridview);
		menuView.setListener(this);
		menuView.setItems(menuCodes);

	}
	/**
	 * Runs when the activity comes back to the front after being stopped, for example after the
	 * settings or help screen. The background is reloaded and applied again, and a wait dialog
	 * still open from the help request is dismissed.
	 */
	@Override
	protected void onRestart() {
		Log.i("WeatherActivity", ">>>>>"+ "onRestart");
		super.onRestart();
		IbiduApplication.loadBackground(WeatherActivity.this, 0);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	private MenuView menuView;

	/**
	 * Wait dialog for the help fetch. This activity is its dismiss listener, so every dismissal
	 * runs onDismiss.
	 */
	private Dialog progressDialog;

	/**
	 * Last request started from onSelect, for weather or for help; onDismiss cancels it.
	 */
	private HttpFetcher request;

	/**
	 * Runs on every dismissal of the wait dialog, whether by the user or by the dismiss calls in
	 * onResult and onRestart, and cancels the last request if one was started.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * dataId is the id passed to start: 21 is the weather reload and 24 the help and about text.
	 * Null or empty data is ignored, so the wait dialog stays up. Parse failures are only logged,
	 * and the screen still refreshes from whatever NavManager holds.
	 */
	@Override
	public final void onResult(byte[] data, int dataId, Object tag) {
		Log.i("WeatherActivity", "data" + data);
		if (data != null && data.length > 0) {
			switch (dataId) {

			// Weather reply from menu code 4: parsing stores the forecasts in NavManager, and they
			// are then read back and redrawn.
			case 21:
				try {
					DataParser.getInstance();
					DataParser.parseWeather(data);
				} catch (Exception e) {
					e.printStackTrace();
				}

				forecasts = NavManager.getInstance().getForecasts();
				updateViews();

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;

			// Help and about reply from menu code 8: after parsing, the help screen opens with
			// tab_id "0".
			case 24:

				try {
					DataParser.getInstance();
					DataParser.parseAbout(data);

				} catch (Exception e) {
					e.printStackTrace();
				}

				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("tab_id", String.valueOf(0));
				intent.putExtras(b);
				intent.setClass(WeatherActivity.this, HelpTabActivity.class);
				WeatherActivity.this.startActivity(intent);
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;

			}
		}
	}

	/**
	 * Handles a MenuView tap by code. 8 opens help, fetching it first when NavManager has no about
	 * info. 17 opens settings. 24 and 28 act as the back key. 4 reloads the weather for the
	 * current city code. Other codes do nothing.
	 */
	@Override
	public final void onSelect(int code) {

		switch (code) {
		case 8:
			if (NavManager.getInstance().getAboutInfo() == null) {
				// The wait dialog is shown only for this fetch. Its dismiss listener is this
				// activity, so backing out of the dialog cancels the request.
				progressDialog = DialogUtils.createWaitDialog(WeatherActivity.this,
						IbiduApplication.waitDialogTitle,
						IbiduApplication.waitDialogMessage,
						WeatherActivity.this);
				progressDialog.show();
				request = new HttpFetcher();
				// The reply comes back to onResult with id 24.
				request.start(ApiConfig.helpAndAboutUrl, this, 24);
			} else {

				Intent i = new Intent();
				Bundle b = new Bundle();
				// When the info is already held, tab_id is the code itself, "8", while the fetch
				// path through onResult passes "0".
				b.putString("tab_id", String.valueOf(code));
				i.putExtras(b);
				i.setClass(WeatherActivity.this, HelpTabActivity.class);
				WeatherActivity.this.startActivity(i);
			}

			break;
		case 17:
			Intent intent = new Intent();
			intent.setClass(WeatherActivity.this, SetActivity.class);
			WeatherActivity.this.startActivity(intent);
			break;
		case 24:
		case 28:
			// Calls the superclass handler directly with a made-up back key-down, so Activity's
			// own back handling runs as if the key were pressed.
			super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_BACK));
			break;
		case 4:
			HttpFetcher weatherRequest = new HttpFetcher();
			// Sends the current static Preferences.cityCode as aid. The reply comes to onResult
			// with id 21. Unlike code 8, no wait dialog is opened here.
			weatherRequest.addParam("muid", ApiConfig.muid);
			weatherRequest.addParam("aid", (String.valueOf(Preferences.cityCode)));
			// Kept in the field so a later dialog dismissal can cancel it.
			request = weatherRequest;
			request.start(ApiConfig.weatherReadUrl, this, 21);
			break;
		default:
			break;
		}

	}

}
