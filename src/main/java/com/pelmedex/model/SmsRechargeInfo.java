/*
 * SMS recharge data: a count, a single content text, and parallel arrays of numbers and contents.
 */
package com.pelmedex.model;

public final class SmsRechargeInfo {
	private int count;
	private String content;
	private String[] numbers;
	private String[] contents;

	/**
	 * count is stored as given and is not checked against either array.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	/**
	 * getContent and getMessage both return content.
	 */
	public String getMessage() {
		return content;
	}

	public void setNumbers(String[] numbers) {
		this.numbers = numbers;
	}

	public String[] getNumbers() {
		return numbers;
	}

	/**
	 * getNumber, getSmsNumber and getCode all return the first number; a null array gives null,
	 * but an empty array throws ArrayIndexOutOfBoundsException.
	 */
	public String getNumber() {
		return numbers != null ? numbers[0] : null;
	}

	public String getSmsNumber() {
		return numbers != null ? numbers[0] : null;
	}

	public String getCode() {
		return numbers != null ? numbers[0] : null;
	}

	public void setContents(String[] contents) {
		this.contents = contents;
	}

	public String[] getContents() {
		return contents;
	}
}
