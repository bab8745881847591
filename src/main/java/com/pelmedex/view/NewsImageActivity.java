/*
 * Shows the large news picture: it displays the bitmap that NewsContentView stored in its static
 * sharedImage field before starting this activity.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.pelmedex.ibidu.R;

public class NewsImageActivity extends Activity {
	
	private ImageView imageView = null;
	
	private View rootView = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.news_image_big);
		this.imageView = (ImageView)this.findViewById(R.id.news_image_big);
		imageView.setImageBitmap(NewsContentView.sharedImage);
		
	}

}
