/*
 * A named group with an id, ad ids and an array of PageGroup pages.
 */
package com.pelmedex.model;

public final class Group {
	private String id;
	private String name;
	private String[] adIds;
	private PageGroup[] pages;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return name;
	}

	public void setAdIds(String[] adIds) {
		this.adIds = adIds;
	}

	public String[] getAdIds() {
		return adIds;
	}

	public void setPages(PageGroup[] pages) {
		this.pages = pages;
	}

	/**
	 * Returns the PageGroup array passed to setPages, by reference.
	 */
	public PageGroup[] getChannels() {
		return pages;
	}
}
