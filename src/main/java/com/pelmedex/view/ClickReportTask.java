package com.pelmedex.view;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an ad report URL: mode 1 when the banner image is shown, mode 2 on a click.
 */
final class ClickReportTask extends AsyncTask {
	private String url;

	ClickReportTask(String url, int mode) {
		super();
		this.url = url;
	}

	static void sendClickUrl(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			while (is.read(buffer) > 0) {
			}
			is.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		if (url != null) {
			sendClickUrl(url);
		}
		return null;
	}
}
