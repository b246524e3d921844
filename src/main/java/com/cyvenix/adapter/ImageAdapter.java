/*
 * Feeds a grid or list with Instagram result images. Each cell is an ImageView made in code and
 * reused when the view hands one back. Picasso fills it from the entry's low resolution URL.
 */
package com.cyvenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvenix.model.instagram.SearchTagResultImages;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of Instagram images, each loaded by Picasso into a 150-pixel square built in code.
 */
public class ImageAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * This is the caller's list itself, not a copy. getCount and getView read it again on every
	 * call.
	 */
	private ArrayList<SearchTagResultImages> listImages;

	public ImageAdapter(Context context, ArrayList<SearchTagResultImages> listImages) {
		this.context = context;
		this.listImages = listImages;
	}

	@Override
	public int getCount() {
		return listImages.size();
	}

	@Override
	public Object getItem(int i) {
		return listImages.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id follows the position and not the image.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// A cell handed back for reuse was built by this method, so the cast holds. A new cell is
		// made only when there is none to reuse.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(150, 150));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Loading into a reused view replaces any request Picasso still has pending for it, so a
		// recycled cell does not end up with an older image.
		Picasso.with(context).load(listImages.get(i).getSmallImage().getUrl()).into(imageView);
		return imageView;
	}
}
