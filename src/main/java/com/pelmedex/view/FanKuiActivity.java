/*
 * Feedback screen: onCreate finds the phone and advice inputs and attaches FanKuiSubmitListener to
 * the submit button, and results from HttpFetcher come back through onResult. onDismiss cancels
 * pendingRequest when it is set, so closing the dialog this activity listens to stops the request.
 */
package com.pelmedex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelmedex.ibidu.R;

import com.pelmedex.net.HttpFetcher;
import com.pelmedex.net.ResultCallback;

/**
 * 用户反馈页面
 */
public class FanKuiActivity extends Activity implements DialogInterface.OnDismissListener ,ResultCallback{

	/**
	 * Shown while a submission runs; onResult dismisses it when it is not null.
	 */
	Dialog progressDialog;
	/**
	 * Request in flight, cancelled in onDismiss when not null.
	 */
	HttpFetcher pendingRequest;
	
	// 提交布钮
	private Button submitButton = null;
	// 底部页码提示
	private TextView pageNumberView = null;
	
	// 电话号码
	EditText phoneInput = null;
	String phoneNumber = null;
	
	
	// 提交的内容
	private TextView adviceLabel = null;
	EditText adviceInput = null;
	String advice = null;
	
	
	/**
	 * Only request id 44 is handled. Any non-empty response counts as success. Null or empty data
	 * (a failed request) closes the progress dialog and reports the failure.
	 */
	@Override
	public final void onResult(byte[] data, int id, Object extra)
	{
		if (data != null && data.length > 0) {
			switch (id) {
			case 44:
				// Both the success and failure alerts use FanKuiDialogListener bound to this
				// activity for their button.
				new AlertDialog.Builder(this).setTitle("").setMessage("提交成功,谢谢您的参与").setPositiveButton("确定", new FanKuiDialogListener(this)).create().show();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		} else if (id == 44) {
			new AlertDialog.Builder(this).setTitle("").setMessage("提交失败,请稍后重试").setPositiveButton("确定", new FanKuiDialogListener(this)).create().show();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)	
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tickling);
		pageNumberView = (TextView) findViewById(R.id.page_number);
		
		// 电话号码输入
		phoneInput = (EditText) findViewById(R.id.entry_phone_number);
		adviceLabel = (TextView) findViewById(R.id.advice);
		// 提交内容
		adviceInput = (EditText)findViewById(R.id.entry_advice);
		// 提交布钮
		submitButton = (Button) findViewById(R.id.submit_button);
		// The listener receives this activity and can reach its package-visible inputs, dialog and
		// pendingRequest fields.
		submitButton.setOnClickListener(new FanKuiSubmitListener(this));
	}


	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if (pendingRequest != null) {
			pendingRequest.cancel();
		}
		
	}

	
}
