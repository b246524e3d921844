package com.pelvotor.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * Creating a row and filling it are separate steps. getRowView may get a recycled view, and
 * bindObjectToView then fills it for each object.
 */
public interface SimpleListAdapterListener<ListObjectClass>
{
	/**
	 * Build the view that will be used in the list
	 * 
	 * @param object
	 * @param rowView
	 * @param parentView
	 */
	View getRowView(ListObjectClass object, View rowView, ViewGroup parentView);

	/**
	 * Show the object in the view
	 * 
	 * @param rowView
	 * @param object
	 */
	void bindObjectToView(View rowView, ListObjectClass object);

	/**
	 * When a row was clicked
	 * 
	 * @param object
	 */
	void onRowClick(ListObjectClass object);

	/**
	 * See ListAdapter#isEnabled(int)
	 */
	boolean isEnabled(ListObjectClass object);

}
