/*
 * Public id, name and state strings; CacheManager.saveSorts writes each of them to the sorts
 * table.
 */
package com.pelmedex.model;

public final class SortItem {
	public String id;
	public String name;
	public String state;
}
