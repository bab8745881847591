/*
 * Shows one ad screen: a video ad when the intent carries an "adid" whose AdItem has type 2,
 * otherwise the animated AdvertiseView driven by NavManager's AdData. Either path sets adType,
 * which picks the target button's image in onCreate and its action in onClick: 3 dials a number, 4
 * sends an SMS, 1 opens a URL. The video player's prepared, completion and error callbacks all
 * come back to this activity.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import cn.pelmedex.ibidu.R;

import com.pelmedex.model.AdData;
import com.pelmedex.model.AdItem;
import com.pelmedex.nav.NavManager;
import com.pelmedex.parser.DialogUtils;

/**
 * 广告界面,管理动画,跳转,广播视频
 */
public class AdvertiseViewAcitvity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnClickListener,
		AdvertiseCallback

{
	/**
	 * 视屏容器
	 */
	private FrameLayout videoContainer;
	/**
	 * 后置广播
	 */
	private VideoView videoView;
	/**
	 * 广告内容
	 */
	private AdItem adInfo;
	/**
	 * 目标按钮
	 */
	private ImageView targetButton;
	/**
	 * 动画展示视图
	 */
	private AdvertiseView advertiseView;
	/**
	 * 按钮效果图片
	 */
	private Bitmap buttonBitmap;

	ProgressBar progressBar;

	ImageView imageView;

	/**
	 * Comes from the AdItem action on the video path or from the AdData type otherwise; when
	 * neither exists it stays 0, which matches no case.
	 */
	private int adType;

	/**
	 * Set only on the animation path; onClick tries it before adInfo.
	 */
	private AdData adData;

	@Override
	public final void onTick() {
		// The AdvertiseCallback hook; it reveals the target button.
		targetButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		String phoneNumber = null;
		String sms = null;
		String url = null;

		switch (adType) {

		case 3:

			// For dialing and for URLs, adData wins, and adInfo is read only when adData is null.
			if (adData != null) {
				phoneNumber = adData.getPhoneNumber();
			} else {
				if (adInfo != null && adInfo.getType() == 2) {
					phoneNumber = adInfo.getPhoneNumber();
				}
			}

			if (phoneNumber != null) {
				DialogUtils.dialNumber(this, phoneNumber);
			}

			break;

		case 4:

			if (adData != null) {
				phoneNumber = adData.getPhoneNumber();
				sms = adData.getSmsContent();
			}

			// Here adInfo is checked after adData and overwrites its values; nothing is sent
			// unless both a number and a text exist.
			if (adInfo != null && adInfo.getType() == 2) {
				phoneNumber = adInfo.getPhoneNumber();
				sms = adInfo.getSmsContent();
			}

			if (phoneNumber != null && sms != null) {
				DialogUtils.sendSms(phoneNumber, sms);
			}

			break;

		case 1:
			if (adData != null) {
				url = adData.getWapUrl();
			} else {
				if (adInfo != null && adInfo.getType() == 2) {
					url = adInfo.getWapUrl();
				}
			}

			if (url != null) {
				DialogUtils.openUrl(url, this);
			}
			break;

		default:
			break;

		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds to the start when playback ends.
		mp.seekTo(0);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.advertise_layout);
		targetButton = (ImageView) findViewById(R.id.target_button);
		targetButton.setOnClickListener(this);
		String adId = getIntent().getStringExtra("adid");

		// An ad id selects the video path; without one, the animation path runs.
		if (adId != null) {
			adInfo = (AdItem) NavManager.getInstance().getAds().get(adId);

			if (adInfo != null) {
				adType = adInfo.getAction();
			}

			// 视频广告
			if (adInfo != null && adInfo.getType() == 2) {
				videoContainer = (FrameLayout) this.findViewById(R.id.video_ad);
				videoContainer.setVisibility(View.VISIBLE);
				videoView = (VideoView) this.findViewById(R.id.videoView);
				imageView = (ImageView) this.findViewById(R.id.image);
				imageView.setImageResource(R.drawable.ad);
				progressBar = (ProgressBar) this.findViewById(R.id.progress);

				videoView.setMediaController(new MediaController(this));
				videoView.setOnCompletionListener(this);
				videoView.setOnErrorListener(this);
				videoView.setOnPreparedListener(this);

				// Setting the URI starts loading; playback begins in onPrepared.
				videoView.setVideoURI(Uri.parse(adInfo.getVideoUrl()));

			}
		} else {
			// 动画广告

			adData = NavManager.getInstance().getAdData();

			if (adData != null) {
				adType = adData.getAdType();
			}

			// The view's constructor already read AdData from NavManager; this only hooks up the
			// callback and shows the view.
			advertiseView = (AdvertiseView) this.findViewById(R.id.advertise);
			advertiseView.setListener(this);
			advertiseView.setVisibility(View.VISIBLE);

		}

		switch (adType) {

		case 3:
			buttonBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ad_dial_button);
			break;

		case 4:
			buttonBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ad_sms_button);
			break;

		case 1:
			buttonBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ad_wap_button);
			break;

		default:

			break;
		}

		// Any other adType leaves buttonBitmap null, so the button gets no image.
		targetButton.setImageBitmap(buttonBitmap);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "网络异常!", Toast.LENGTH_SHORT).show();
		// Returning true marks the error as handled, so the completion callback is not called for
		// it.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.setOnBufferingUpdateListener(new AdvertiseViewBufferingListener(
				this));
		mp.start();

	}

	@Override
	protected void onResume() {

		// Both views are looked up only for video ads, so the animation path skips this.
		if (progressBar != null && imageView != null) {
			progressBar.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.VISIBLE);
		}

		super.onResume();
	}
}
