/*
 * Colour picker drawn entirely on a canvas: a hue strip on top, a 256×256 shade panel under it, a
 * preview box and a confirm button. The hue field drives rebuildShades, which fills shadeMap;
 * onDraw and onTouchEvent both read it by column and row. A tap on the strip changes hue and
 * rebuilds the shades. A tap on the panel picks selectedColor, and a tap on the button passes it
 * to the listener.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class ColorPickerView extends View {
	private Paint paint;
	private OnColorSelectedListener listener;
	// 选中的颜色
	private int selectedColor;
	// 色调色条颜色列表
	private final int[] paletteColors = new int[258];
	// 色调
	private float hue = 0;
	/**
	 * Row-major 256×256 shade table: index = row * 256 + column, with row 0 at the panel's top
	 * edge.
	 */
	private int[] shadeMap = new int[256 * 256];
	private int fontColor;
	/**
	 * A value of 0 in either field means nothing has been touched yet, so no marker circle is
	 * drawn.
	 */
	private int touchX = 0;
	private int touchY = 0;

	/**
	 * color sets both the starting hue and the selection; fontColor is only stored.
	 */
	ColorPickerView(Context context, OnColorSelectedListener listener,
                    int color, int fontColor) {
		super(context);
		this.listener = listener;
		this.fontColor = fontColor;
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		rebuildShades();
		selectedColor = color;

		// 256 / 42 is integer division, giving a step of 6, so each loop runs i = 0, 6, …, 252 (43
		// entries), and the six loops fill exactly 258 = 6 × 43 entries.
		int index = 0;
		for (float i = 0; i < 256; i += 256 / 42)
			paletteColors[index++] = Color.rgb(255, 0, (int) i);

		for (float i = 0; i < 256; i += 256 / 42)
			paletteColors[index++] = Color.rgb(255 - (int) i, 0, 255);

		for (float i = 0; i < 256; i += 256 / 42)
			paletteColors[index++] = Color.rgb(0, (int) i, 255);

		for (float i = 0; i < 256; i += 256 / 42)
			paletteColors[index++] = Color.rgb(0, 255, 255 - (int) i);

		for (float i = 0; i < 256; i += 256 / 42)
			paletteColors[index++] = Color.rgb((int) i, 255, 0);

		for (float i = 0; i < 256; i += 256 / 42)
			paletteColors[index++] = Color.rgb(255, 255 - (int) i, 0);

		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.paint.setTextAlign(Paint.Align.CENTER);
		this.paint.setTextSize(12);
	}

	private void rebuildShades() {
		// palette color at the hue position, red when the position is out of range
		int pivotColor = Color.RED;
		boolean found = false;
		// Hue 0 gives 255, hue 360 gives 0, and hue 180 gives 255 − 127 = 128.
		int position = 255 - (int) (hue * 255 / 360);
		int p = 0;
		// p keeps counting across all six loops, so it follows the same indexing as paletteColors
		// and the result equals paletteColors[position]. For example, hue 0 gives position 255,
		// which falls in the sixth loop at offset 40, i = 240: rgb(255, 15, 0).
		for (float i = 0; i < 256; i += 256 / 42, p++) {
			if (p == position) {
				pivotColor = Color.rgb(255, 0, (int) i);
				found = true;
				break;
			}
		}
		if (!found) {
			for (float i = 0; i < 256; i += 256 / 42, p++) {
				if (p == position) {
					pivotColor = Color.rgb(255 - (int) i, 0, 255);
					found = true;
					break;
				}
			}
			if (!found) {
				for (float i = 0; i < 256; i += 256 / 42, p++) {
					if (p == position) {
						pivotColor = Color.rgb(0, (int) i, 255);
						found = true;
						break;
					}
				}
				if (!found) {
					for (float i = 0; i < 256; i += 256 / 42, p++) {
						if (p == position) {
							pivotColor = Color.rgb(0, 255,
									255 - (int) i);
							found = true;
							break;
						}
					}
					if (!found) {
						for (float i = 0; i < 256; i += 256 / 42, p++) {
							if (p == position) {
								pivotColor = Color.rgb((int) i, 255,
										0);
								found = true;
								break;
							}
						}
						if (!found) {
							for (float i = 0; i < 256; i += 256 / 42, p++) {
								if (p == position) {
									pivotColor = Color.rgb(255,
											255 - (int) i, 0);
									break;
								}
							}
						}
					}
				}
			}
		}

		int[] shades = new int[256];

		int index = 0;

		// Row 0 blends from white at column 0 to the pivot at column 255; each later row scales
		// row 0 by (255 − row) / 255, so row 255 is all black.
		for (int j = 0; j < 256; j++) {
			for (int i = 0; i < 256; i++, index++) {
				if (j == 0) {
					this.shadeMap[index] = Color.rgb(255
							- ((255 - Color.red(pivotColor)) * i / 255),
							255 - ((255 - Color.green(pivotColor)) * i / 255),
							255 - ((255 - Color.blue(pivotColor)) * i / 255));
					shades[i] = this.shadeMap[index];
				} else {
					this.shadeMap[index] = Color.rgb(
							(255 - j) * Color.red(shades[i]) / 255,
							(255 - j) * Color.green(shades[i]) / 255,
							(255 - j) * Color.blue(shades[i]) / 255);
				}
			}
		}
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Column i is drawn at x = i + 10, so the black marker lands on column position, at x =
		// position + 10.
		int pickerX = 255 - (int) (hue * 255 / 360);
		for (int i = 0; i < 512; i++) {
			if (pickerX == i) {
				this.paint.setColor(Color.BLACK);
				this.paint.setStrokeWidth(3);
			} else {
				if (i >= 256) {
					this.paint.setColor(this.paletteColors[255]);
				} else {
					this.paint.setColor(this.paletteColors[i]);
				}
				this.paint.setStrokeWidth(1);
			}

			canvas.drawLine(i + 10, 0, i + 10, 40, this.paint);
		}

		for (int j = 0; j < 512; ++j) {
			// Each panel column draws only its row-0 colour fading to black over y 50 to 306; the
			// other rows of shadeMap are used only when picking.
			Shader shader = new LinearGradient(0, 50, 0, 306, new int[]{
                    (j >= 255) ? shadeMap[255] : shadeMap[j], Color.BLACK},
					null, Shader.TileMode.REPEAT);

			this.paint.setShader(shader);
			canvas.drawLine(j + 10, 50, j + 10, 306, this.paint);
		}
		this.paint.setShader(null);

		// A touch on x 0 or y 0 cannot reach the panel, so the zero check only hides the marker
		// before the first panel tap.
		if (touchX != 0 && touchY != 0) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.paint.setColor(Color.BLACK);
			canvas.drawCircle(touchX, touchY, 10, paint);
		}
		this.paint.setStyle(Paint.Style.STROKE);

		RectF r = new RectF();
		r.left = 9;
		r.top = 315;
		r.right = 139;
		r.bottom = 357;
		this.paint.setStrokeWidth(1);
		this.paint.setColor(Color.WHITE);
		canvas.drawRoundRect(r, 7, 7, this.paint);

		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(selectedColor);
		r = new RectF();
		r.left = 10;
		r.top = 316;
		r.right = 138;
		r.bottom = 356;

		canvas.drawRoundRect(r, 6, 6, this.paint);
		if (Color.red(selectedColor) + Color.green(selectedColor)
				+ Color.blue(selectedColor) < 384) {
			this.paint.setColor(Color.WHITE);
		} else {
			this.paint.setColor(Color.BLACK);
		}

		// The white button sits at x 150–260; its tap area in onTouchEvent is the wider box x
		// 138–266, y 316–356.
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(Color.WHITE);
		r = new RectF();
		r.left = 150;
		r.top = 315;
		r.right = 260;
		r.bottom = 357;
		canvas.drawRoundRect(r, 6, 6, this.paint);
		this.paint.setColor(Color.BLACK);

		this.paint.setTextSize(18);
		canvas.drawText("确定", 205, 341, this.paint);
	}

	/**
	 * The size is fixed at 512×366 whatever the parent offers.
	 */
	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(512, 366);
	}

	/**
	 * Only ACTION_DOWN is handled, but every event returns true, so the view takes the whole
	 * gesture and moves do nothing.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();

			if (x > 10 && x < 512 && y > 0 && y < 40) {
				// Inverse of the position formula for the column drawn at x: x 265 gives hue 0 and
				// x 11 about 359. Columns past 255 show the last palette color, so x past 265 also
				// gives hue 0.
				hue = (255 - Math.min(x - 10, 255)) * 360 / 255;
				rebuildShades();
				// Re-samples the last panel touch point so the selection follows the new hue at
				// the same spot; before any panel tap this gives −10 + (−50 × 256) = −12810, so
				// the selection is left alone.
				int index = Math.min(touchX - 10, 255) + ((touchY - 50) * 256);
				if (index > 0 && index < shadeMap.length) {
					selectedColor = shadeMap[index];
				}
				this.invalidate();
			}
			if (x > 10 && x < 512 && y > 50 && y < 306) {
				touchX = (int) x;
				touchY = (int) y;

				// The panel's top y 50 is row 0 and columns past 255 repeat column 255, as drawn.
				// Touch (100, 100) gives 90 + 50 * 256 = 12890. Index 0 never updates the
				// selection.
				int index = Math.min(touchX - 10, 255) + ((touchY - 50) * 256);
				if (index > 0 && index < shadeMap.length) {
					selectedColor = shadeMap[index];
					this.invalidate();
				}
				Log.i("touch=========", "888888888888888888888888888888888888888");
			}

			if (x > 138 && x < 266 && y > 316 && y < 356) {
				// The colour type is always an empty string.
				listener.onColorSelected("", selectedColor);
			}
		}
		return true;
	}
}
