/*
 * Base class keeping a cover bitmap in a protected field that ImageItem reads and writes.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public class Edition {
	protected Bitmap image;

	public void setCover(Bitmap image) {
		this.image = image;
	}
}
