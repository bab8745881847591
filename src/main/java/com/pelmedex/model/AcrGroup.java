/*
 * Groups an array of AcrPage entries under an int id and a name, and carries a list of ad ids.
 */
package com.pelmedex.model;

public final class AcrGroup {
	public int id;
	public String name;
	public AcrPage[] pages;
	private String[] adIds;

	public void setAdIds(String[] adIds) {
		this.adIds = adIds;
	}

	public String[] getAdIds() {
		return adIds;
	}
}
