package com.pelvotor.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * There is no separate bind step here, so getViewItem must also fill in recycled views.
 */
public interface SimpleGridAdapterListener<GridObjectClass>
{
	/**
	 * Build the view that will be used in the grid. All the data binding must be done here.
	 * 
	 * @param gridObject
	 * @param convertView
	 * @param parentView
	 */
	View getViewItem(GridObjectClass gridObject, View convertView, ViewGroup parentView);

	/**
	 * When a view was clicked
	 * 
	 * @param gridObject
	 */
	void onGridItemClick(GridObjectClass gridObject);

}
