/*
 * Shows one offer screen with its detail text, an optional picture, an action button and a share
 * button. onCreate reads the title, id and image_type from the intent extras and takes the offer
 * data from NavManager. When image_type is 4 it requests the picture, which onResult decodes and
 * reveals. The action button's label and behaviour come from the offer's actionType: 1 opens its
 * web URL, 2 calls its number and 3 sends its content by SMS. Any other value leaves the button
 * hidden or doing nothing.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelmedex.ibidu.IbiduApplication;
import cn.pelmedex.ibidu.R;

import com.pelmedex.nav.NavManager;
import com.pelmedex.model.ActivityInfo;
import com.pelmedex.net.ApiConfig;
import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;
import com.pelmedex.parser.DataParser;
import com.pelmedex.parser.DialogUtils;

public class YouhuiContent extends Activity implements View.OnClickListener, ResultCallback {
	private ImageView imageView = null;
	private TextView contentView;
	private Button firstButton;
	private Button secondButton;
	private String actionLabel;
	private String recommendLabel;
	private String title;
	private String youhuiId;
	private ActivityInfo youhuiInfo;
	private Bitmap[] bitmaps;
	private View rootView;

	public YouhuiContent() {
		this.youhuiInfo = null;
		this.bitmaps = null;
		// The action label stays empty unless actionType is 1, 2 or 3.
		this.actionLabel = "";
		this.recommendLabel = "\u63a8\u8350\u597d\u53cb";
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.youhui_bottomButton1: {
			// onCreate hides this button when youhuiInfo is null or actionType is 0, so a user tap
			// arrives here with offer data.
			switch (this.youhuiInfo.actionType) {
			case 1: {
				DialogUtils.openUrl(this.youhuiInfo.webUrl, this);
				break;
			}
			case 2: {
				DialogUtils.callPhone(this, this.youhuiInfo.callNumber);
				break;
			}
			case 3: {
				DialogUtils.sendSms(this.youhuiInfo.callNumber, this.youhuiInfo.content);
				break;
			}
			}
			break;
		}
		case R.id.youhui_bottomButton2: {
			// String.valueOf turns a null title into the text "null" instead of throwing. Without
			// offer data only the title is shared.
			DialogUtils.shareText(String.valueOf(this.title) + "\n" + (this.youhuiInfo == null ? "" : this.youhuiInfo.detail), this);
			break;
		}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.youhui_content_layout);
		final Bundle bundle = this.getIntent().getExtras();
		// A missing extras bundle, or an image_type that is missing or not numeric, makes onCreate
		// throw before any view is set up.
		final int imageType = Integer.parseInt(bundle.getString("image_type"));
		this.title = bundle.getString("youhui_title");
		this.youhuiId = bundle.getString("youhui_id");
		this.youhuiInfo = NavManager.getInstance().getActivityInfo();
		IbiduApplication.loadBackground(this, 0);
		this.rootView = this.findViewById(R.id.root);
		this.rootView.setBackgroundDrawable(IbiduApplication.backgroundDrawable);
		// Only image_type 4 fetches a picture; the 38 passed here is the requestId that onResult
		// matches.
		if (imageType == 4) {
			final HttpFetcher httpFetcher = new HttpFetcher();
			httpFetcher.addParam("muid", ApiConfig.muid);
			httpFetcher.addParam("acid", this.youhuiId);
			httpFetcher.start(ApiConfig.activityPicReadUrl, this, 38);
		}
		this.imageView = (ImageView) this.findViewById(R.id.youhui_image);
		// The picture stays hidden until onResult decodes a first bitmap, so a failed fetch shows
		// no image area.
		this.imageView.setVisibility(View.GONE);
		this.contentView = (TextView) this.findViewById(R.id.youhui_content);
		if (this.youhuiInfo != null) {
			this.contentView.setText(this.youhuiInfo.detail);
		}
		// Without offer data the screen acts as for actionType 0.
		switch (this.youhuiInfo == null ? 0 : this.youhuiInfo.actionType) {
		case 1: {
			this.actionLabel = "\u8bbf\u95ee\u7f51\u7ad9";
			break;
		}
		case 2: {
			this.actionLabel = "\u62e8\u6253\u7535\u8bdd";
			break;
		}
		case 3: {
			this.actionLabel = "\u53d1\u9001\u77ed\u4fe1";
			break;
		}
		}
		this.firstButton = (Button) this.findViewById(R.id.youhui_bottomButton1);
		this.firstButton.setText(this.actionLabel);
		this.firstButton.setOnClickListener(this);
		if (this.youhuiInfo == null || this.youhuiInfo.actionType == 0) {
			this.firstButton.setVisibility(View.GONE);
		}
		this.secondButton = (Button) this.findViewById(R.id.youhui_bottomButton2);
		this.secondButton.setText(this.recommendLabel);
		this.secondButton.setOnClickListener(this);
	}

	@Override
	public final void onResult(final byte[] data, final int requestId, final Object tag) {
		// Null or empty responses and request ids other than 38 are ignored.
		if (data != null && data.length > 0) {
			switch (requestId) {
			case 38: {
				try {
					// A parse failure is caught and treated as no bitmaps, which leaves the image
					// hidden.
					this.bitmaps = DataParser.getInstance().decodeBitmaps(data);
				} catch (Exception ex) {
					ex.printStackTrace();
					this.bitmaps = null;
				}
				// Only the first decoded bitmap is displayed.
				if (this.bitmaps != null && this.bitmaps.length > 0 && this.bitmaps[0] != null) {
					this.imageView.setImageBitmap(this.bitmaps[0]);
					this.imageView.setVisibility(View.VISIBLE);
				}
				break;
			}
			}
		}
	}
}
