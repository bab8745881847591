/*
 * Channel entry with an id, a name and a page name.
 */
package com.pelmedex.model;

public final class ChannelItem {
	private String id;
	private String name;
	private String pageName;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * Returns the value stored by setPageName.
	 */
	public String getPageNumber() {
		return pageName;
	}
}
