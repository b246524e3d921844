/*
 * Supplies one ImageView per item from a list of drawable resource IDs. Each item's ID is the
 * resource ID, and its item id is its position.
 */
package com.cyvenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvotor.R;

import java.util.ArrayList;

public class PhotoStickersAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * The constructor replaces this initial empty list with the caller's list, so the adapter
	 * shows whatever that list holds.
	 */
	private ArrayList<Integer> listStickersIDs = new ArrayList<Integer>();

	public PhotoStickersAdapter(Context context, ArrayList<Integer> listIDs) {
		this.context = context;
		this.listStickersIDs = listIDs;

	}

	@Override
	public int getCount() {
		return listStickersIDs.size();
	}

	@Override
	public Object getItem(int i) {
		return listStickersIDs.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	class ViewHolder {
		public ImageView iv_sticker;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated against the parent without attaching it. Its ImageView is cached
		// in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listitem_sticker, parent, false);

			holder = new ViewHolder();
			holder.iv_sticker = (ImageView) convertView.findViewById(R.id.sticker_iv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The image is set on every call because a recycled view may still show the sticker from
		// an earlier position.
		holder.iv_sticker.setImageResource(listStickersIDs.get(i));

		return convertView;
	}
}
