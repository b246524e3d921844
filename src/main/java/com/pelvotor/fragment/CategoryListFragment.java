/*
 * Builds a sectioned list of events grouped by category from the local database. Each category
 * becomes a header row, followed by an event row for every event that lists that category's id.
 * Categories and events are each sorted by their comparators first, so sections follow category
 * order and rows inside a section follow event order. Headers and event rows use different
 * layouts, told apart by a tag on the row view. Headers are disabled and ignore clicks, while an
 * event row opens the event screen with its id.
 */
package com.pelvotor.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.EventActivity;
import com.pelvotor.comparator.CategoryComparator;
import com.pelvotor.comparator.EventComparator;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Category;
import com.pelvotor.model.CategoryListItemObject;
import com.pelvotor.model.Event;
import com.pelvotor.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CategoryListFragment extends SimpleListFragment<CategoryListItemObject>{

    @Override
    public View getRowView(CategoryListItemObject rowObject, View convertView, ViewGroup parentView) {
        // A view is reused only if its tag names the same item type. A header view recycled into
        // an event row, or the reverse, gets a fresh layout, because each type looks up different
        // child ids; a view with no tag yet is also reinflated.
        if (convertView == null ||
            convertView.getTag() == null || 
            !convertView.getTag().equals(rowObject.getItemType().toString())){
            if (rowObject.getItemType() == CategoryListItemObject.CategoryListItemType.CategoryItem){
                LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                convertView = inflater.inflate(R.layout.listitem_categoryheader,  null);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_categoryheader_tv_title);
                // The header font depends on the build's app type; for any other app type the
                // title keeps the layout's own font and colour.
                if (BuildConfig.APP_TYPE == AppType.JPR){
                    tvTitle.setTypeface(Tools.getMainAppFont(getActivity().getAssets()));
                    tvTitle.setTextColor(getResources().getColor(android.R.color.white));
                }else if (BuildConfig.APP_TYPE == AppType.PELVOTOR){
                    tvTitle.setTypeface(Tools.getAmaticBoldFont(getActivity().getAssets()));
                    tvTitle.setTextColor(getResources().getColor(android.R.color.white));
                }
            }
            else{
                LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                convertView = inflater.inflate(R.layout.listitem_simpleitem,  null);
                TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_simpleitem_tv_title);
                tvTitle.setTypeface(Tools.getMainAppFont(getActivity().getAssets()));
            }
            // Tagging the view with the type string is what lets the check above recognise it the
            // next time it is recycled.
            convertView.setTag(rowObject.getItemType().toString());
        }
        return convertView;
    }

    @Override
    public void bindObjectToView(View rowView, CategoryListItemObject rowObject) {
        if (rowObject.getItemType() == CategoryListItemObject.CategoryListItemType.CategoryItem){
            TextView tvCategoryTitle = (TextView) rowView.findViewById(R.id.listitem_categoryheader_tv_title);
            // Binding is skipped if the header title view is not present in the row.
            if (tvCategoryTitle != null){
                // The category title is shown in upper case, following the default locale's rules.
                tvCategoryTitle.setText(rowObject.getTitle().toUpperCase());
            }
        }else{
            // Find the imageView
            ImageView ivThumbnail = ((ImageView) rowView.findViewById(R.id.listitem_simpleitem_iv_left));
            // A pending load is cancelled and the thumbnail reset first, so a recycled event row
            // with no picture does not show the previous image.
            Picasso.with(getActivity()).cancelRequest(ivThumbnail);
            ivThumbnail.setImageResource(R.drawable.listitem_simpleitem_default_thumbnail);
            TextView tvTitle = ((TextView) rowView.findViewById(R.id.listitem_simpleitem_tv_title));
            TextView tvSubtitle = ((TextView) rowView.findViewById(R.id.listitem_simpleitem_tv_subtitle));
            String thumbnail = rowObject.getThumbnail();
            if(!StringUtils.isNullOrEmpty(thumbnail)){
                // Load event image thumbnail
                Picasso.with(getActivity())
                .load(thumbnail)
                .placeholder(R.drawable.listitem_simpleitem_default_thumbnail)
                .into(ivThumbnail);
            }
            tvTitle.setText(rowObject.getTitle());
            tvSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Open the event screen when an event row is clicked; category headers are ignored.
     */
    @Override
    public void onRowClick(CategoryListItemObject rowObject) {
        // Header rows fall through and do nothing. For an event row the item id is the event's id,
        // passed under IntentKeyEventId.
        if (rowObject.getItemType() != CategoryListItemObject.CategoryListItemType.CategoryItem){
            Intent intentActivity = new Intent(getActivity(), EventActivity.class);
            intentActivity.putExtra("IntentKeyEventId", rowObject.getId());
            startActivity(intentActivity);
        }
    }

    /**
     * Get all Categories (with their events) from the database, sort them 
     * and put them in the List.
     */
    @Override
    public List<CategoryListItemObject> getObjectsForList() throws WSException {
        List<CategoryListItemObject> itemList =  new ArrayList<CategoryListItemObject>();
        List<Category> categories = PelvotorApplication.getPelvotorSqliteOpenHelper().getCategoryDao().getAllObjects();
        Collections.sort(categories, new CategoryComparator());
        List<Event> events = PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getAllObjects();
        Collections.sort(events, new EventComparator());
        for (Category cat : categories){
            // The header title is the category name in the current application language. The
            // header passes null as its second argument and its thumbnail, while event rows pass
            // the category id as their second argument.
            CategoryListItemObject catItem = new CategoryListItemObject(cat.getId(), null, cat.getNameText().get(Tools.getApplicationLanguage()), null, CategoryListItemObject.CategoryListItemType.CategoryItem);
            List<CategoryListItemObject> tmpListOfItems = new ArrayList<CategoryListItemObject>();
            // Example: categories A (id 1) and B (id 2), with sorted events e1 listing [1] and e2
            // listing [1, 2], give A, e1, e2, B, e2. An event in several categories appears under
            // each one, and an event listed under no category is left out.
            for (Event e : events){
                if (e.getCategoryIds().contains(cat.getId())){
                    String thumbnail = e.getPictureSmall();
                    CategoryListItemObject eventItem = new CategoryListItemObject(e.getId(), cat.getId(), e.getName(), thumbnail, CategoryListItemObject.CategoryListItemType.EventItem);
                    tmpListOfItems.add(eventItem);
                }
            }
            // A category with no matching event adds nothing, so no empty header is shown; with no
            // categories at all the list is empty.
            if (tmpListOfItems.size() > 0){
                itemList.add(catItem);
                itemList.addAll(tmpListOfItems);
            }
        }
        return itemList;
    }
    
    @Override
    public boolean isEnabled(CategoryListItemObject rowObject){
        // Headers return false so the list treats them as not enabled; event rows return true.
        return rowObject.getItemType() != CategoryListItemObject.CategoryListItemType.CategoryItem;
    }
}
