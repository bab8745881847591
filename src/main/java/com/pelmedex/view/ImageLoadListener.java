/*
 * Callback that passes a loaded bitmap and its list index.
 */
package com.pelmedex.view;

import android.graphics.Bitmap;

public interface ImageLoadListener {
	void onImageLoaded(int index, Bitmap bitmap);
}
