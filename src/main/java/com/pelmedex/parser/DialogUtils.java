/*
 * Static Android helpers for progress dialogs, toasts, connectivity checks, storage, string
 * splitting and digit checks, URL encoding, and launching call, SMS, browser and share actions.
 * Many methods only forward to one implementation, so a change to createProgressDialog, saveFile,
 * isNumeric, encode, dial, sendSms, openLink or share reaches every alias of it.
 */
package com.pelmedex.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.SmsManager;
import android.widget.Toast;

import cn.pelmedex.ibidu.IbiduApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

public final class DialogUtils {

	/**
	 * Builds the dialog but does not show it; callers call show() themselves, and the listener
	 * runs on any dismissal.
	 */
	public static ProgressDialog createProgressDialog(Context context, String title,
			String message, DialogInterface.OnDismissListener listener) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setOnDismissListener(listener);
		return dialog;
	}

	public static ProgressDialog createWaitDialog(Context context, String title,
			String message, DialogInterface.OnDismissListener listener) {
		return createProgressDialog(context, title, message, listener);
	}

	public static ProgressDialog showProgressDialog(Context context, String title,
			String message, DialogInterface.OnDismissListener listener) {
		return createProgressDialog(context, title, message, listener);
	}

	public static ProgressDialog showWaitDialog(Context context, String title,
			String message, DialogInterface.OnDismissListener listener) {
		return createProgressDialog(context, title, message, listener);
	}

	public static ProgressDialog createDialog(Context context, String title,
			String message, DialogInterface.OnDismissListener listener) {
		return createProgressDialog(context, title, message, listener);
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * With no active network the info is null, which reads as offline instead of throwing.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * An existing directory is returned as is; null comes back only when the directory is missing
	 * and mkdirs fails.
	 */
	public static File createDir(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), name);
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir;
	}

	/**
	 * Writes to IbiduApplication.cacheDir/dir/name and replaces any existing file; with no cache
	 * dir it does nothing, and write errors are printed, never thrown.
	 */
	public static void saveFile(String dir, String name, byte[] data) {
		if (IbiduApplication.cacheDir == null) {
			return;
		}
		File folder = new File(IbiduApplication.cacheDir, dir);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, name));
			out.write(data);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void saveImage(String dir, String name, byte[] data) {
		saveFile(dir, name, data);
	}

	/**
	 * Empty fields between adjacent separators and after a trailing one are kept: split("a,,b,",
	 * ",") gives ["a", "", "b", ""], and text without the separator gives a one-element array;
	 * null or empty input returns null, not an empty array.
	 */
	public static String[] split(String s, String separator) {
		if (s == null || s.equals("")) {
			return null;
		}
		Vector vector = new Vector();
		int i = 0;
		int j = s.indexOf(separator);
		while (j != -1) {
			vector.addElement(s.substring(i, j));
			i = j + separator.length();
			j = s.indexOf(separator, i);
		}
		vector.addElement(s.substring(i));
		String[] as = new String[vector.size()];
		vector.copyInto(as);
		return as;
	}

	/**
	 * Only ASCII digits pass, so "-1", "1.5" and "" are false; a null argument throws
	 * NullPointerException.
	 */
	public static boolean isNumeric(String s) {
		if (s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

	public static boolean isValid(String s) {
		return isNumeric(s);
	}

	public static boolean isValidNumber(String s) {
		return isNumeric(s);
	}

	/**
	 * Form-encodes in UTF-8, so a space becomes "+"; the catch only keeps the checked exception
	 * away from callers.
	 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	public static String encodeText(String s) {
		return encode(s);
	}

	/**
	 * ACTION_CALL places the call directly and needs the CALL_PHONE permission.
	 */
	public static void dial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	public static void dialNumber(Context context, String number) {
		dial(context, number);
	}

	public static void callPhone(Context context, String number) {
		dial(context, number);
	}

	/**
	 * Sends one text part with no sent or delivery intents, so the caller learns nothing of the
	 * outcome.
	 */
	public static void sendSms(String number, String text) {
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}

	public static void sendMessage(String number, String text) {
		sendSms(number, text);
	}

	public static void openLink(String url, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	public static void openUrl(String url, Context context) {
		openLink(url, context);
	}

	public static void openUrl(Context context, String url) {
		openLink(url, context);
	}

	/**
	 * The plain-text send intent is wrapped in an untitled chooser, so the user picks the target
	 * app each time.
	 */
	public static void share(String text, Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, null));
	}

	public static void shareText(String text, Context context) {
		share(text, context);
	}

	public static void recommend(String text, Context context) {
		share(text, context);
	}

	public static void showShareDialog(String text, Context context) {
		share(text, context);
	}
}
