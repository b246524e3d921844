/*
 * Menu entry holding a title, an icon resource, an action and a selected flag. Equality and hash
 * depend on the action alone, so lookups in lists or sets match whatever the title, icon or
 * selection.
 */
package com.pelvotor.model;

/**
 * Entry of the sliding menu. Two items are equal when their actions are, so an item built from
 * an action alone finds the menu's entry for that action.
 */
public class SlidingMenuItem {

	public enum MENU_ITEM_ACTION {
		MENU_HOME, MENU_SHOWS, MENU_ARTISTS, MENU_AGENDA, MENU_VENUES, MENU_TICKETS, MENU_MAP, MENU_VIDEOS,
		MENU_MY_SCHEDULE, MENU_SOCIAL_FEEDS, MENU_PHOTO, MENU_LANG_FR, MENU_LANG_EN, MENU_MY_ZOOPASS
	}

	private String title;
	private int icon;
	private MENU_ITEM_ACTION action;
	/**
	 * The only field that changes after construction. Because equals ignores it, toggling it does
	 * not change which entry an item matches.
	 */
	private boolean selected;

	public SlidingMenuItem(String title, int icon, MENU_ITEM_ACTION action) {
		this.title = title;
		this.icon = icon;
		this.action = action;
	}

	/**
	 * Title stays null and icon stays 0; only the action is set.
	 */
	public SlidingMenuItem(MENU_ITEM_ACTION action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public MENU_ITEM_ACTION getAction() {
		return action;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean equals(Object object) {
		// A null argument fails instanceof and gives false. Two items whose actions are both null
		// are equal.
		return object instanceof SlidingMenuItem && ((SlidingMenuItem) object).action == action;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal actions give equal hashes, and a null action hashes to 0.
		return action != null ? action.hashCode() : 0;
	}
}
