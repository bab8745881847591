/*
 * Public fields describing an action: its type plus detail, web URL, call number and content.
 */
package com.pelmedex.model;

public final class ActivityInfo {
	public int actionType;
	public String detail;
	public String webUrl;
	public String callNumber;
	public String content;

	/**
	 * Only actionType is assigned here, so the four string fields start null.
	 */
	public ActivityInfo(int type, int defaultType) {
		this.actionType = type;
	}
}
