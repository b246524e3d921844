/*
 * Sliding menu adapter that shows each item's icon and title, using a view holder to reuse row
 * views. The icon's selected state follows the item, and the title styling depends on the build's
 * app type.
 */
package com.pelvotor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.utils.Tools;

import java.util.ArrayList;

public class SlidingMenuAdapter extends ArrayAdapter<SlidingMenuItem> {
  /**
   * The same list is passed to the superclass; reads here use this reference.
   */
  private ArrayList<SlidingMenuItem> slidingMenuItems;
  /**
   * Must be an Activity, since getView casts it to one to get the layout inflater.
   */
  private Context context;

  public SlidingMenuAdapter(Context context, ArrayList<SlidingMenuItem> slidingMenuItems ) {
    super(context, R.layout.listitem_sliding_menu, slidingMenuItems);
    this.context = context;
	    this.slidingMenuItems = slidingMenuItems;
	  }

  @Override
  public View getView(int position, View row, ViewGroup parent) {
  	
  	ViewHolder viewHolder;
  	
    // A new row is inflated and its child views are cached in a holder. A recycled row reuses the
    // holder stored in its tag.
    if(row==null) {
    	LayoutInflater inflator = ((Activity) context).getLayoutInflater();
    	row=  inflator.inflate(R.layout.listitem_sliding_menu, parent, false);
      viewHolder = new ViewHolder();
      viewHolder.icon = (ImageView) row.findViewById(R.id.sliding_iv_menu);
      viewHolder.title = (TextView) row.findViewById(R.id.sliding_tv_menu);
      
      row.setTag(viewHolder);
     
    }else{  
      viewHolder = (ViewHolder) row.getTag();
    }
    viewHolder.icon.setImageResource(slidingMenuItems.get(position).getIcon());
    // Set on every call so a recycled row does not keep the selected state of its previous item.
    viewHolder.icon.setSelected(slidingMenuItems.get(position).isSelected());
    
	// Only PELVOTOR and JPR set the title text. For other app types a new row has no title and a
	// recycled row keeps its old one.
	if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
    	viewHolder.title.setTypeface(Tools.getBlockBE(context.getAssets()));
		viewHolder.title.setTextColor(context.getResources().getColor(R.color.pruple_background));
		viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);    	
		viewHolder.title.setGravity(Gravity.CENTER);
		viewHolder.title.setText(slidingMenuItems.get(position).getTitle());
	}else if (BuildConfig.APP_TYPE == AppType.JPR) {
		
		viewHolder.title.setTypeface(Tools.getTradeGothicBoldFont(context.getAssets()));
		viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.25f);
		String title = slidingMenuItems.get(position).getTitle();
		// The title is split at its first space. For "Mes Exercices" the first word spans 0..3 in
		// the second main colour, and 4..13 is white, which skips the space at index 3. Without a
		// space the white span is empty.
		String arr[] = title.split(" ", 2);
		String firstWord = arr[0];
		SpannableString spannableTitle = new SpannableString(title);
		spannableTitle
				.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_main_second_color)), 0,
						firstWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		int space = 0;
		if (arr.length == 2)
			space = 1;
		spannableTitle
				.setSpan(new ForegroundColorSpan(Color.WHITE), firstWord.length() + space, title.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		viewHolder.title.setText(spannableTitle);
	}
	    
   

    return row;
  }

  /**
   * Caches the icon and title views of a row so recycled rows skip findViewById.
   */
  static class ViewHolder {
	protected ImageView icon;
	protected TextView title;
}

}
