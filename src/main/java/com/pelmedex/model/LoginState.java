/*
 * Process-wide holder for login and registration state: a result code and message, a captcha code
 * and image, a service number, security question hint, texts and ids, phone and password, an
 * agreement URL and recharge texts. One shared instance comes from getInstance, so every caller
 * reads and writes the same fields. Only getInstance is synchronized; the setters and getters are
 * plain field access.
 */
package com.pelmedex.model;

import android.graphics.Bitmap;

public final class LoginState {
	private int result;
	private String message;
	private String code;
	private Bitmap codeImage;
	private String serviceNumber;
	private String answerId;
	private String hint;
	private String[] questions;
	private String[] questionIds;
	private String mtText;
	private String phone;
	private String password;
	private String wapUrl;
	private String rechargeText;
	private String rechargePhone;

	/**
	 * Created on the first getInstance call and never replaced or cleared in this class.
	 */
	private static LoginState instance;

	/**
	 * Synchronizing makes the null check and the creation atomic, so two threads calling at once
	 * get the same object.
	 */
	public static synchronized LoginState getInstance() {
		if (instance == null) {
			instance = new LoginState();
		}
		return instance;
	}

	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * getResultCode, getStatus and getLoginStatus all return result.
	 */
	public int getResultCode() {
		return result;
	}

	public int getStatus() {
		return result;
	}

	public int getLoginStatus() {
		return result;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * getCaptchaCode and getVerifyCode both return code.
	 */
	public String getCaptchaCode() {
		return code;
	}

	public String getVerifyCode() {
		return code;
	}

	public void setCodeImage(Bitmap codeImage) {
		this.codeImage = codeImage;
	}

	/**
	 * getCaptchaBitmap and getCodeImage both return codeImage.
	 */
	public Bitmap getCaptchaBitmap() {
		return codeImage;
	}

	public Bitmap getCodeImage() {
		return codeImage;
	}

	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	/**
	 * getPhoneNumber and getCustomerServiceUrl both return serviceNumber.
	 */
	public String getPhoneNumber() {
		return serviceNumber;
	}

	public String getCustomerServiceUrl() {
		return serviceNumber;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * Returns hint, the value from setHint.
	 */
	public String getQuestionText() {
		return hint;
	}

	public void setQuestions(String[] questions) {
		this.questions = questions;
	}

	/**
	 * questions and questionIds are separate arrays paired only by index; nothing here checks that
	 * their lengths match.
	 */
	public String[] getQuestionTexts() {
		return questions;
	}

	public void setQuestionIds(String[] questionIds) {
		this.questionIds = questionIds;
	}

	public String[] getQuestionIds() {
		return questionIds;
	}

	public void setMtText(String mtText) {
		this.mtText = mtText;
	}

	/**
	 * Returns mtText.
	 */
	public String getMtstr() {
		return mtText;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	/**
	 * Returns wapUrl.
	 */
	public String getAgreementUrl() {
		return wapUrl;
	}

	public void setRechargeText(String rechargeText) {
		this.rechargeText = rechargeText;
	}

	public void setRechargePhone(String rechargePhone) {
		this.rechargePhone = rechargePhone;
	}

	/**
	 * getRegisterName returns rechargePhone and getRegisterPassword returns rechargeText.
	 */
	public String getRegisterName() {
		return rechargePhone;
	}

	public String getRegisterPassword() {
		return rechargeText;
	}
}
