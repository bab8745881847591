/*
 * Lets the user pick a province and a city from two spinners, and saves the choice when back is
 * pressed. AppConfig supplies parallel tables indexed by province and then city: names for display
 * and numeric city codes. onCreate restores the saved province index, city index and city code
 * from Preferences. Picking a province rebuilds the city spinner's adapter and passes that
 * position to the map view. Picking a city records its name, code and index. The back key writes
 * the code and both indexes to Preferences before the normal key handling runs.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.Preferences;

public class WeatherSetView extends Activity implements
		AdapterView.OnItemSelectedListener {

	public Spinner provinceSpinner = null;
	private Spinner citySpinner = null;
	/**
	 * The current choice, kept in step with the spinners. selectedProvince and selectedCityIndex
	 * index the AppConfig tables, and selectedCityCode is the value saved under cityCodeKey.
	 */
	private String selectedProvinceName;
	private String selectedCityName;
	private int selectedProvince;
	private int selectedCityIndex;
	private int selectedCityCode;
	private View rootView;
	private SetMapView mapView = null;

	ArrayAdapter provinceAdapter = null;
	ArrayAdapter cityAdapter = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weatherset);

		selectedCityIndex = -1;

		IbiduApplication.loadBackground(WeatherSetView.this, 0);

		rootView = (View) findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);

		mapView = (SetMapView) findViewById(R.id.setmapview);

		// The saved province index must be valid for AppConfig.provinceNames, and the saved city
		// index for that province's cities, since both are used directly as indexes below.
		selectedCityCode = Preferences.cityCode;
		selectedProvince = Preferences.provinceIndex;
		selectedCityIndex = Preferences.cityIndex;

		provinceSpinner = (Spinner) findViewById(R.id.spinner1);
		provinceAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, AppConfig.provinceNames);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		provinceSpinner.setAdapter(provinceAdapter);
		provinceSpinner.setSelection(selectedProvince);
		provinceSpinner.setOnItemSelectedListener(this);

		citySpinner = (Spinner) findViewById(R.id.spinner2);
		// The city list starts as the saved province's cities. The province branch of
		// onItemSelected replaces this adapter whenever it runs.
		cityAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, AppConfig.cityNames[selectedProvince]);
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		citySpinner.setAdapter(cityAdapter);
		citySpinner.setOnItemSelectedListener(this);
		// Restores the saved position within the saved province's city list.
		citySpinner.setSelection(selectedCityIndex);

		cityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemSelected(AdapterView parent, View v, int position,
			long id) {
		// Tells the two spinners apart by view id.
		switch (parent.getId()) {
		case R.id.spinner1:
			cityAdapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item,
					AppConfig.cityNames[position]);
			cityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			citySpinner.setAdapter(cityAdapter);
			// A province with a single city, or with fewer cities than the last chosen city
			// position, selects its first city. Otherwise that position is reused.
			if (AppConfig.cityNames[position].length == 1 || selectedCityIndex >= AppConfig.cityNames[position].length) {
				citySpinner.setSelection(0);
			} else {
				citySpinner.setSelection(selectedCityIndex);
			}

			// The map is redrawn to show the chosen province.
			mapView.highlightCity(position);
			mapView.invalidate();

			selectedProvinceName = AppConfig.provinceNames[position];
			selectedProvince = position;

			// Name and code are first reset to the province's first city. If the city spinner then
			// reports a selection, the branch below overwrites them with the city actually shown.
			selectedCityName = AppConfig.cityNames[selectedProvince][0];
			selectedCityCode = AppConfig.cityCodes[selectedProvince][0];

			break;
		case R.id.spinner2:
			selectedCityName = AppConfig.cityNames[selectedProvince][position];
			selectedCityCode = AppConfig.cityCodes[selectedProvince][position];
			// The raw position is kept so that a later province change can try the same position.
			selectedCityIndex = position;
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key saves; other keys go straight to the superclass. The three values are
		// written before the superclass's back handling runs.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Preferences.putValue(this, Preferences.cityCodeKey, Integer.valueOf(selectedCityCode));
			Preferences.putValue(this, Preferences.provinceIndexKey, Integer.valueOf(selectedProvince));
			Preferences.putValue(this, Preferences.cityIndexKey, Integer.valueOf(selectedCityIndex));
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

}
