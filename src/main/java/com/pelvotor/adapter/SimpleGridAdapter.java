/*
 * Generic grid adapter that keeps a list of items and hands view creation for each item to a
 * listener, holding no view logic of its own.
 */
package com.pelvotor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvotor.listener.SimpleGridAdapterListener;

import java.util.ArrayList;

public class SimpleGridAdapter<GridObjectClass> extends BaseAdapter {

	private ArrayList<GridObjectClass> listElems;
	private SimpleGridAdapterListener<GridObjectClass> simpleGridAdapterListener;

	
	
	public SimpleGridAdapter(SimpleGridAdapterListener<GridObjectClass> simpleGridAdapterListener, ArrayList<GridObjectClass> listElems) {
		super();
		this.simpleGridAdapterListener = simpleGridAdapterListener;
		this.listElems = listElems;
	}

	@Override
	public int getCount() {
		
		// A null list is shown as an empty grid.
		return listElems!= null ? listElems.size() : 0;
	}

	@Override
	public GridObjectClass getItem(int position) {
		// Returns null instead of throwing when the list is null or position is at or past its
		// end.
		return listElems != null && listElems.size() > position ? listElems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		// No null check is needed here, because a null list gives a count of 0 and no views are
		// requested.
		GridObjectClass objectClass = listElems.get(position);
		
		return simpleGridAdapterListener.getViewItem(objectClass, convertView, parent);
	}

}
