/*
 * Fills a ViewPager with one page per string in the list. Each page inflates a layout and styles
 * its text view: the app font, the string in upper case, white text at 18sp, and a tag "page" plus
 * the position. The context must be an Activity, because instantiateItem casts it to get the
 * layout inflater. A page's key object is its own root View. isViewFromObject matches it by
 * identity and destroyItem removes that same view.
 */
package com.cyvenix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvotor.R;
import com.pelvotor.utils.Tools;

import java.util.ArrayList;

public class FeedsViewPagerAdapter extends PagerAdapter {

	private Context context;
	private ArrayList<String> listFeeds;

	public FeedsViewPagerAdapter(Context context, ArrayList<String> listFeeds) {
		this.context = context;
		this.listFeeds = listFeeds;
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View v = inflater.inflate(R.layout.fragment_livefeed, null);

		((TextView) v.findViewById(R.id.feed_tv_text)).setTypeface(Tools.getMainAppFont(context.getAssets()));

		((TextView) v.findViewById(R.id.feed_tv_text)).setText(listFeeds.get(position).toUpperCase());
		((TextView) v.findViewById(R.id.feed_tv_text)).setTextColor(Color.WHITE);
		((TextView) v.findViewById(R.id.feed_tv_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		((TextView) v.findViewById(R.id.feed_tv_text)).setTag("page" + position);

		// Only the text view on the first page (position 0) starts in the selected state.
		if (position == 0)
			((TextView) v.findViewById(R.id.feed_tv_text)).setSelected(true);

		// Inserting at index 0 reverses the child order in the container. The pager still finds
		// each page through isViewFromObject, not by child index.
		collection.addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}

	@Override
	public int getCount() {
		// The page count comes straight from the list, which the adapter keeps by reference and
		// does not copy.
		return listFeeds.size();
	}
}
