package com.pelvotor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.EventActivity;
import com.pelvotor.comparator.EventComparator;
import com.pelvotor.model.Event;

import java.util.Collections;
import java.util.List;

/**
 * Two-column grid of every Event in the database, sorted with EventComparator.
 */
public class EventGridFragment extends SimpleGridFragment<Event> {
    
    static class ViewHolder{
        ImageView eventThumbnail;
        TextView eventName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The column count is set before the base class setup runs, so gridView must already exist
        // at this point.
        gridView.setNumColumns(2);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View getViewItem(final Event event, View convertView, ViewGroup parentView) {
        
        ViewHolder holder;
        // New cells get a holder stored as the tag. Recycled cells must carry a ViewHolder tag, or
        // the cast below fails.
        if(convertView == null){
            convertView = getActivity().getLayoutInflater().inflate(R.layout.griditem_simple, parentView, false);
            holder = new ViewHolder();
            holder.eventName = (TextView) convertView.findViewById(R.id.griditem_tv_name);
            holder.eventThumbnail = (ImageView) convertView.findViewById(R.id.griditem_iv_picture);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        // One drawable is shown while a picture loads, and a different one is shown when the event
        // has no picture. Setting it explicitly, and cancelling a load still pending for the cell,
        // keeps a recycled cell from showing the previous event's image.
        if(!StringUtils.isNullOrEmpty(event.getPictureBig())){
            // Load event image thumbnail
            Picasso.with(getActivity())
            .load(event.getPictureBig())
            .placeholder(R.drawable.thumbnail_grid_default_full)
            .into(holder.eventThumbnail);
            holder.eventName.setText(event.getName());
        }else{
            Picasso.with(getActivity()).cancelRequest(holder.eventThumbnail);
            holder.eventThumbnail.setImageResource(R.drawable.thumbnail_default_full);
            holder.eventName.setText(event.getName());
        }
        return convertView;
    }

    /**
     * Open the event screen for the clicked event.
     */
    @Override
    public void onGridItemClick(Event event) {
        Intent intentActivity = new Intent(getActivity(), EventActivity.class);
        // The key must match the one EventActivity reads.
        intentActivity.putExtra("IntentKeyEventId", event.getId());
        startActivity(intentActivity);
        
    }

    
    /**
     * Get all Events from the database, sort them 
     * and put them in the List.
     */
    @Override
    public List<Event> getObjectsForList() throws WSException {
        // The list returned by the DAO is sorted in place.
        List<Event> events =  PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getAllObjects();
        Collections.sort(events, new EventComparator());
        return events;
    }
    
}
