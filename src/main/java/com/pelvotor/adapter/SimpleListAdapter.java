/*
 * Generic list adapter that gets row views and their binding from a listener. Each getView call
 * asks the listener for a row, which may be a recycled one, and then binds the item to it. The
 * listener also decides which rows are enabled.
 */
package com.pelvotor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvotor.listener.SimpleListAdapterListener;

import java.util.List;

public class SimpleListAdapter<ListObjectClass> extends BaseAdapter {

	private List<ListObjectClass> listOfObjects;
	private SimpleListAdapterListener<ListObjectClass> simpleListAdapterListener;

	public List<ListObjectClass> getListOfObjects() {
		return listOfObjects;
	}

	/**
	 * Only swaps the reference; the list redraws once notifyDataSetChanged is called on the
	 * adapter.
	 */
	public void setListOfObjects(List<ListObjectClass> listOfObjects) {
		this.listOfObjects = listOfObjects;
	}

	public SimpleListAdapter(SimpleListAdapterListener<ListObjectClass> simpleListAdapterListener, List<ListObjectClass> listOfObjects) {
		super();
		this.simpleListAdapterListener = simpleListAdapterListener;
		this.listOfObjects = listOfObjects;
	}

	@Override
	public int getCount() {
		
		return listOfObjects!= null ? listOfObjects.size() : 0;
	}

	@Override
	public ListObjectClass getItem(int position) {
		return listOfObjects != null && listOfObjects.size() > position ? listOfObjects.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		ListObjectClass objectClass = listOfObjects.get(position);
		
		// Binding runs on every call, so recycled rows also receive the current item's data.
		View viewItem = simpleListAdapterListener.getRowView(objectClass, convertView, parent);
		
		simpleListAdapterListener.bindObjectToView(viewItem, objectClass);
		
		return viewItem;
	}

	@Override
	public boolean isEnabled(int position) {
	
		// The listener decides clickability from the item itself, not from its position.
		return simpleListAdapterListener.isEnabled(listOfObjects.get(position));
	}

}
