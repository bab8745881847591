/*
 * One area entry: a name, a code, a flat string array, a two-dimensional string grid, ad ids, a
 * type and a position. Reads go through alias getters that share fields.
 */
package com.pelmedex.model;

public final class AreaItem {
	private String name;
	private String code;
	private String[] items;
	private String[][] grid;
	private String[] adIds;
	private int type;
	private int position;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * getName and getTitle both return name.
	 */
	public String getTitle() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	public String[] getItems() {
		return items;
	}

	/**
	 * getItems, getIds and getChildIds return the same items array by reference.
	 */
	public String[] getIds() {
		return items;
	}

	public String[] getChildIds() {
		return items;
	}

	public void setGrid(String[][] grid) {
		this.grid = grid;
	}

	/**
	 * Returns the grid set by setGrid; each row is its own String array, and rows may differ in
	 * length.
	 */
	public String[][] getPages() {
		return grid;
	}

	public void setAdIds(String[] adIds) {
		this.adIds = adIds;
	}

	public String[] getAdIds() {
		return adIds;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	/**
	 * getType and getAreaType both return type.
	 */
	public int getAreaType() {
		return type;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
