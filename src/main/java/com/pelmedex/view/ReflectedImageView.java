/*
 * All three updateImage overloads funnel into setReflectedBitmap, which builds a new bitmap
 * through createReflectedImage or clears the image when the item has none.
 */
package com.pelmedex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.widget.ImageView;

import com.pelmedex.model.ArticleItem;
import com.pelmedex.model.ImageItem;
import com.pelmedex.model.MediaItem;

/**
 * Cover flow item: the item's cover with a fading mirror image below it.
 */
final class ReflectedImageView extends ImageView {
	/**
	 * Height in pixels of the transparent band between the image and its reflection.
	 */
	private static final int GAP = 4;

	ReflectedImageView(Context context) {
		super(context);
	}

	final void updateImage(ArticleItem item) {
		setReflectedBitmap(item.getImage());
	}

	final void updateImage(MediaItem item) {
		setReflectedBitmap(item.getImage());
	}

	final void updateImage(ImageItem item) {
		setReflectedBitmap(item.getImage());
	}

	private void setReflectedBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap == null ? null : createReflectedImage(bitmap));
	}

	private static Bitmap createReflectedImage(Bitmap original) {
		int width = original.getWidth();
		int height = original.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// Mirrors only the lower half: a 100 x 200 image gives a 100 x 100 reflection and a 100 x
		// 304 result (200 + 4 + 100).
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
		Bitmap result = Bitmap.createBitmap(width, height + GAP + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + GAP, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		// DST_IN scales the pixels already drawn by the gradient's alpha, so the reflection keeps
		// 0x70 of full opacity at row 200 and fades to transparent at the bottom.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight(), paint);
		return result;
	}
}
