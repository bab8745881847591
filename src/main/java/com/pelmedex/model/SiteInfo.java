/*
 * Setter-only record of a site: its id and title, an old id, name and count, a new id, name and
 * count, and a marked text.
 */
package com.pelmedex.model;

public final class SiteInfo {
	private String siteId;
	private String title;
	private String oldId;
	private String oldName;
	/**
	 * The counts are ints and stay 0 until set.
	 */
	private int oldCount;
	private String newId;
	private String newName;
	private int newCount;
	private String markedText;

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOldId(String oldId) {
		this.oldId = oldId;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public void setOldCount(int oldCount) {
		this.oldCount = oldCount;
	}

	public void setNewId(String newId) {
		this.newId = newId;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}

	public void setMarkedText(String markedText) {
		this.markedText = markedText;
	}
}
