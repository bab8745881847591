/*
 * Outcome of a recharge: a success flag and a content text.
 */
package com.pelmedex.model;

public final class RechargeResult {
	private boolean success;
	private String content;

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Same flag as isSuccess.
	 */
	public boolean isCompleted() {
		return success;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns content.
	 */
	public String getMessage() {
		return content;
	}
}
