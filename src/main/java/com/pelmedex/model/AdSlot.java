/*
 * Pairs a string id with a bitmap; each has one setter and one getter.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public final class AdSlot {
	private String id;
	private Bitmap bitmap;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
