/*
 * Draws a region map whose areas are painted in distinct colors and recolors it to mark one chosen
 * city. init reads the map bitmap's pixels once. highlightCity then fills an overlay array,
 * turning pixels of the chosen city to a fixed color and those of every other listed city to
 * white. onDraw paints only that overlay. Colors are compared on the top four bits of each RGB
 * channel, so slight shading in the image still matches.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.pelmedex.ibidu.R;

/**
 * 地区选项卡视图,它是地区选择界面的中心城市变换图片
 */
public class SetMapView extends ImageView {


	private Paint paint = null; 
	private Bitmap mapBitmap = null;
	private int[] pixels;
	private int[] overlayPixels;
	private int mapWidth = 0;
	private int mapHeight = 0;

	/**
	 * 每个城市的标识颜色
	 */
	private int[] cityColors = { 0xFF1122, 0xFF9966, 0x2266FF, 0x229955,
			0xFFDDBB, 0x99CCDD, 0x7733AA, 0xFFCC99, 0xDD6611, 0x994400,
			0x993333, 0xBBCC33, 0x338899, 0x446622, 0xEEFFDD, 0xDDEEFF,
			0x225566, 0xDD9999, 0x998855, 0xFF6699, 0x22CCFF, 0xCCDD99,
			0x664477, 0xFFCC00, 0x4488BB, 0xBBAACC, 0x991144, 0x662222,
			0x777777, 0xCCCCDD, 0x112233, 0xFF7788, 0x00BB66, 0x00BB55 };

	/**
	 * 上下文对象
	 */
	private Context context = null;

	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public SetMapView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param attrs 视图属性
	 */
	public SetMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The map drawable has to be a BitmapDrawable, or this cast throws.
		Drawable drawable = getResources().getDrawable(R.drawable.map);
		mapBitmap = ((BitmapDrawable) drawable).getBitmap();
		mapWidth = mapBitmap.getWidth();
		mapHeight = mapBitmap.getHeight();
		//实例化画笔
		paint = new Paint();
		// Masking keeps the high nibble of red, green and blue: 0xFF1122 becomes 0xF01020, and any
		// pixel that masks to the same value, such as 0xFFF71A25, counts as the first city.
		for (int i = 0; i < cityColors.length; i++) {
			cityColors[i] = cityColors[i] & 0x00f0f0f0;
		}
		pixels = new int[mapWidth * mapHeight];
		// overlayPixels starts out all zero, and pixels that match no city are never written, so
		// they stay fully transparent.
		overlayPixels = new int[mapWidth * mapHeight];
		mapBitmap.getPixels(pixels, 0, mapWidth, 0, 0, mapWidth, mapHeight);
	}

	/**
	 * 改变中心城市图片
	 * @param cityId 城市标识
	 */
	public final void highlightCity(int cityId) {
		Log.i("changeCity", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		// For each pixel, the inner loop stops at the first matching city color; a cityId outside
		// the table highlights nothing and whitens every listed city.
		for (int index = 0; index < pixels.length; index++) {
			for (int i = 0; i < cityColors.length; i++) {
				if (i ==cityId) {
					if ((pixels[index] & 0x00f0f0f0) == cityColors[i]) {
						// The chosen city keeps the pixel's alpha and gets RGB 0x229955, so
						// 0xFFF71A25 with cityId 0 becomes 0xFF229955.
						overlayPixels[index] = pixels[index] & 0xFF000000;
						overlayPixels[index] = overlayPixels[index] | 0x229955;
						Log.i("changeCity", "0000000000000000000000000000000000000000");
						break;
					}
				} else {
					if ((pixels[index] & 0x00f0f0f0) == cityColors[i]) {
						// Pixels of any other listed city keep their alpha and turn white, so
						// 0xFFF71A25 becomes 0xFFFFFFFF.
						overlayPixels[index] = pixels[index] | 0x00FFFFFF;
						break;
					}
				}
			}
		}
		// No invalidate is requested, so the new overlay appears on the next redraw.
		Log.i("changeCity", "##############################################");
	}

	/**
	 *绘制画布
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both offsets are 0 because mapWidth and mapHeight come from this same bitmap, so the
		// overlay is drawn from the top-left corner, with alpha.
		canvas.drawBitmap(overlayPixels, 0, mapWidth, (mapWidth - mapBitmap
				.getWidth()) / 2, (mapHeight - mapBitmap.getHeight()) / 2,
				mapWidth, mapHeight, true, paint);
	}

	/**
	 * 测量宽高
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored; the view always takes exactly the map bitmap's size.
		setMeasuredDimension(mapWidth, mapHeight);
	}

}
