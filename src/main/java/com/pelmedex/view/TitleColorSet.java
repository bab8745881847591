/*
 * Lets the user pick a theme or font color on a ColorSetView with the D-pad, taking the mode from
 * the intent's index extra (1 for theme, 2 for font). Each arrow key goes to the view first, and
 * then the matching apply method runs, so the choice takes effect on every move. The view reaches
 * onDone through OnDoneListener, which reloads the shared background and repaints the root view
 * with it.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.parser.AppConfig;

public class TitleColorSet extends Activity implements OnDoneListener{ 
	private ColorSetView colorSetView = null;
	private TextView titleText = null;
	
	/**
	 * A value of 1 selects theme color and 2 selects font color; any other value sets no title and
	 * applies nothing on key presses.
	 */
	public int colorMode = 0;
  
	private View rootView;
	@Override
	public final void onDone() {
		IbiduApplication.loadBackground(this, 0);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titlecolorset);
		
		IbiduApplication.loadBackground(this, 0);
		rootView = findViewById(R.id.root);
		rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);	
		
		colorSetView = (ColorSetView) findViewById(R.id.colorsetview);		
		colorSetView.setListener(this);
		
		titleText = (TextView) findViewById(R.id.title_bar_text);
		// The intent must carry extras, because getExtras() returns null without them; a missing
		// index reads as 0.
		Bundle extras =	getIntent().getExtras();
		colorMode = extras.getInt("index");
		Log.i("search", "+++++++++++++++" + colorMode);
		// 主题颜色
		if(colorMode == 1)
		{
			titleText.setText("主题颜色");
		}
		// 字体颜色
		else if(colorMode == 2)
		{
			titleText.setText("字体颜色");
		}
		colorSetView = (ColorSetView) findViewById(R.id.colorsetview);
		colorSetView.mode = colorMode;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key is forwarded to the view before the apply call, so apply sees the selection
		// after the move; other keys only reach the default handler.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			colorSetView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, event);
			if(colorMode == 1)
			{
				colorSetView.applyThemeColor();
				Log.i("search", "\u5bf9\u5e94\u7684\u7d22\u5f15====================" + colorMode);
			}
			else if(colorMode == 2)
			{
				colorSetView.applyFontColor();
				Log.i("zitiyanse", "" + AppConfig.colorConfig.fontColor);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			colorSetView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, event);
			if(colorMode == 1)
			{
				colorSetView.applyThemeColor();	
				Log.i("search", "\u5bf9\u5e94\u7684\u7d22\u5f15================" + colorMode);
			}
			else if(colorMode == 2)
			{
				colorSetView.applyFontColor();
				Log.i("zitiyanse", "" + AppConfig.colorConfig.fontColor);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT: 
			colorSetView.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, event);
			if(colorMode == 1)
			{
				colorSetView.applyThemeColor();
				Log.i("search", "\u5bf9\u5e94\u7684\u7d22\u5f15============" + colorMode);			
			}
			else if(colorMode == 2)
			{
				colorSetView.applyFontColor();
				Log.i("zitiyanse", "" + AppConfig.colorConfig.fontColor);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			colorSetView.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, event);
			if(colorMode == 1)
			{
				colorSetView.applyThemeColor();				
				Log.i("search", "\u5bf9\u5e94\u7684\u7d22\u5f15==============" + colorMode);
			}
			else if(colorMode == 2)
			{
				colorSetView.applyFontColor();
				Log.i("zitiyanse", "" + AppConfig.colorConfig.fontColor);
			}
			break;
		}	
		// Every key also goes to the default handler, handled or not, so keys such as Back keep
		// their usual behavior.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

}
