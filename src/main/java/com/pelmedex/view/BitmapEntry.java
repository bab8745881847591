/*
 * Plain holder that pairs an int id and a title with a bitmap; all fields are public and mutable.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;

public final class BitmapEntry {
	public int id;
	public Bitmap bitmap;
	public String title;

	public BitmapEntry(final int id, final Bitmap bitmap, final String title) {
		super();
		this.id = id;
		this.bitmap = bitmap;
		this.title = title;
	}
}
