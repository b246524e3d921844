/*
 * Row value for the categories list. All five fields are set in the constructor and never changed
 * after that, since the class has no setters.
 */
package com.pelvotor.model;

/**
 * One row of the categories list: a category header, or an event under its category, as itemType
 * says.
 */
public class CategoryListItemObject {

	private String id;
	private String categoryId;
	private String title;
	private String thumbnail;
	private CategoryListItemType itemType;

	public CategoryListItemObject(String id, String categoryId, String title, String thumbnail, CategoryListItemType itemType) {
		this.id = id;
		this.categoryId = categoryId;
		this.title = title;
		this.thumbnail = thumbnail;
		this.itemType = itemType;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public CategoryListItemType getItemType() {
		return itemType;
	}

	public enum CategoryListItemType {
		/**
		 * CategoryItem marks a header row and EventItem marks an event row.
		 */
		CategoryItem, EventItem
	}
}
