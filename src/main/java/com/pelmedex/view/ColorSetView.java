/*
 * Draws a fixed 64-color palette as an 8 by 8 grid of rounded squares sized from AppConfig's
 * screen width, margin and spacing, and outlines the selected square in white. The D-pad moves the
 * selection. A touch selects the square under it and then, by mode, applies that color as the
 * theme (1) or font (2) color: it updates AppConfig.theme, saves it to Preferences and notifies
 * the listener. The view always measures to the full screen.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.pelmedex.ibidu.IbiduApplication;

import com.pelmedex.parser.AppConfig;
import com.pelmedex.parser.Preferences;

public class ColorSetView extends View {

	/**
	 * 颜色调色板
	 */
	private int[] palette = { -24710, -230326, -243126, -65536, -4521984,
			-7798784, -9633278, -2996225, -2996225,
			-6553345, -8912641, -11009861, -12648059,
			-7247105, -10080001, -12451585, -16775425,
			-16776005, -16579709, -12063489, -16718593,
			-16724737, -16735489, -16746821, -16754501, -16694903, -3801273,
			-5308672, -9240832, -16711900, -16729318, -16740588, -15707622,
			-131158, -393393, -590080, -4998400, -4480256,
			-4487168, -7168, -13312, -19456, -25600,
			-4493056, -8236795, -9032704, -149160, -220121,
			-229081, -44032, -4506112, -4514048, -7924224, -39514, -65428,
			-65380, -65338, -65296, -1048321, -3604267, -4521839,
			-8553091, -11711667, -16777216, };

	/**
	 * Called after every touch-down, whether or not a square was hit.
	 */
	private OnDoneListener listener;

	/**
	 * 色块边长
	 */
	private int cellSize;

	/**
	 * 画笔
	 */
	private Paint paint = null;

	/**
	 * 选中索引
	 */
	private int selectedIndex = 0;

	/**
	 * 选中色值
	 */
	public int selectedColor = 0;

	/**
	 * 模式 1：背景 2：字体
	 */
	public int mode = 0;

	/**
	 * 字体色值
	 */
	private int fontColor = 0;

	/**
	 * 水平边距
	 */
	private int marginX;

	/**
	 * Needed to save preferences and reload the background.
	 */
	private Context context = null;


	public ColorSetView(Context context) {
		super(context);
		this.context = context;
		initLayout();

	}

	public ColorSetView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		initLayout();

	}

	private void initLayout() {
		this.paint = new Paint();
		// Width left after both margins, split into 8 columns, minus one spacing. Example: width
		// 480, margin 10, spacing 4 gives 460 / 8 - 4 = 53; since (460 % 8) / 8 is 4 / 8 = 0 in
		// integer math, both branches give 53.
		this.cellSize = (AppConfig.screenWidth - AppConfig.margin * 2) % 8 == 0 ? ((AppConfig.screenWidth- AppConfig.margin * 2) / 8 -  AppConfig.spacing)
				: (((AppConfig.screenWidth  - AppConfig.margin * 2) / 8 -  AppConfig.spacing) + (AppConfig.screenWidth - AppConfig.margin * 2) % 8 / 8);

		// The grid spans 8 squares and 7 gaps and is centered. Example: 7 * 57 + 53 = 452, so
		// marginX = (480 - 452) / 2 = 14.
		marginX = (AppConfig.screenWidth - ((cellSize +  AppConfig.spacing ) * 7) - cellSize) / 2;

		selectedColor = Preferences.themeColor;
		
		fontColor = Preferences.fontColor;

	}

	public final void applyFontColor() {

		fontColor = palette[selectedIndex];

		// Updates the running theme as well as the saved value, so the new color applies without
		// reloading preferences.
		AppConfig.theme.fontColor = fontColor;

		Preferences.save(context, Preferences.fontColorKey, fontColor);

		Log.i("search", "font---color----------："+fontColor);
		
	}

	public final void setListener(final OnDoneListener listener) {
		this.listener = listener;
	}

	public final void applyThemeColor() {

		selectedColor = palette[selectedIndex];

		AppConfig.theme.themeColor = selectedColor;

		Preferences.save(context, Preferences.themeColorKey, selectedColor);

		// Unlike the font color, a theme change also reloads the background for the new color.
		IbiduApplication.loadBackground(context,selectedColor);

		Log.i("search", "theme---color------------" + selectedColor);

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Square i sits at column i % 8 and row i / 8; for example, i = 10 is column 2, row 1.
		for (int i = 0; i < palette.length; i++) {

			paint.setColor(palette[i]);
			// The style is reset for each square because the outline below switches the paint to
			// STROKE.
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			canvas.drawRoundRect(new RectF(marginX + (i % 8)
					* ( cellSize +  AppConfig.spacing),
					AppConfig.margin + (i / 8)
							* ( cellSize +  AppConfig.spacing), marginX + (i % 8)
							* ( cellSize +  AppConfig.spacing) + cellSize,
					AppConfig.margin + (i / 8)
							* ( cellSize +  AppConfig.spacing) + cellSize),
					2, 2, paint);

			if (selectedIndex == i) {
				paint.setColor(Color.WHITE);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);

				canvas.drawRoundRect(new RectF(marginX + (selectedIndex % 8)
						* ( cellSize + AppConfig.spacing),
						AppConfig.margin + (selectedIndex / 8)
								* ( cellSize + AppConfig.spacing), marginX + (selectedIndex % 8)
								* (cellSize +  AppConfig.spacing) + cellSize,
						AppConfig.margin + (selectedIndex / 8)
								* ( cellSize +  AppConfig.spacing) + cellSize),
						2, 2, paint);
			}

		}

	}

	/**
	 * Left and right stop at columns 0 and 7. Up and down move a whole row of 8 unless already in
	 * row 0 or 7. The D-pad keys redraw the grid and are consumed here; other keys, BACK included,
	 * go on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		// 向左
		case KeyEvent.KEYCODE_DPAD_LEFT:

			selectedIndex = selectedIndex % 8 == 0 ? selectedIndex
					: selectedIndex - 1;

			break;

		// 向上
		case KeyEvent.KEYCODE_DPAD_UP:

			// Row 0 has nothing above it, so up is ignored there; likewise, down is ignored in row
			// 7, which keeps the index within 0 to 63.
			if (selectedIndex / 8 != 0) {

				for (int i = 1; i < 9; i++) {
					selectedIndex--;
				}
			}

			break;


		// 向右
		case KeyEvent.KEYCODE_DPAD_RIGHT:

			selectedIndex = (selectedIndex + 1) % 8 == 0 ? selectedIndex
					: selectedIndex + 1;

			break;

			// 向下
		case KeyEvent.KEYCODE_DPAD_DOWN:

			if (selectedIndex / 8 != 7) {

				for (int i = 1; i < 9; i++) {
					selectedIndex++;
				}
			}

			break;


		default:

			return super.onKeyDown(keyCode, event);

		}
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {

		// Ignores the parent's specs and always takes the full screen size.
		setMeasuredDimension(AppConfig.screenWidth, AppConfig.screenHeight);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			for (int i = 0; i < palette.length; i++) {

				// The comparisons are strict, so a touch on an edge or in a gap matches nothing;
				// selectedIndex keeps its old value, but that color is still applied and the
				// listener is still called.
				if (x > marginX + (i % 8) * ( cellSize +  AppConfig.spacing)
						&& x < marginX + (i % 8) * ( cellSize +  AppConfig.spacing)
								+ cellSize
						&& y > AppConfig.margin + (i / 8) * ( cellSize +  AppConfig.spacing)
						&& y < AppConfig.margin + (i / 8) * ( cellSize +  AppConfig.spacing) + cellSize) {
					Log.i("activity", Integer.toString(i)
							+ "+++++++++++++++++++" + i);
					selectedIndex = i;
					break;
				}

			}

			// In mode 0, the default, a touch only moves the selection.
			if (mode == 1) {
				applyThemeColor();

			} else {
				if (mode == 2) {
					applyFontColor();
				}
			}

			if (listener != null) {
				listener.onDone();
			}

			break;

		default:
			break;

		}

		// Redraws after every touch event; returning true keeps the later move and up events
		// coming to this view.
		postInvalidate();

		return true;
	}

}
