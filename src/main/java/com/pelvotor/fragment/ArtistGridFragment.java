/*
 * Shows every stored artist as a two-column grid of cells, each with a picture and a name, sorted
 * with ArtistComparator. Tapping a cell opens the artist screen. The methods override
 * SimpleGridFragment hooks: getObjectsForList supplies the data, getViewItem builds each cell and
 * onGridItemClick handles a tap.
 */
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
import com.pelvotor.activity.ArtistActivity;
import com.pelvotor.comparator.ArtistComparator;
import com.pelvotor.model.Artist;

import java.util.Collections;
import java.util.List;

public class ArtistGridFragment extends SimpleGridFragment<Artist> {
    
    /**
     * Caches the two child views of an inflated cell in the cell's tag, so a recycled cell skips
     * the findViewById lookups.
     */
    static class ViewHolder{
        ImageView artistThumbnail;
        TextView artistName;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The column count is set before the superclass setup runs, so gridView must already exist
        // at this point.
        gridView.setNumColumns(2);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View getViewItem(final Artist artist, View convertView, ViewGroup parentView) {
        
        ViewHolder holder;
        // A new cell is inflated against the parent to get its layout params but is not attached,
        // because the grid adds it itself.
        if(convertView == null){
            convertView = getActivity().getLayoutInflater().inflate(R.layout.griditem_simple, parentView, false);
            holder = new ViewHolder();
            holder.artistName = (TextView) convertView.findViewById(R.id.griditem_tv_name);
            holder.artistThumbnail = (ImageView) convertView.findViewById(R.id.griditem_iv_picture);
            convertView.setTag(holder);
        }
        else{
            // A recycled cell carries the holder stored in its tag when it was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        // With no picture, a load still pending for the cell is cancelled and the default image is
        // set explicitly, so a recycled cell does not keep the previous artist's picture.
        if(!StringUtils.isNullOrEmpty(artist.getPictureBig())){
            // Load artist image thumbnail
            Picasso.with(getActivity())
            .load(artist.getPictureBig())
            .placeholder(R.drawable.listitem_simpleitem_default_thumbnail)
            .into(holder.artistThumbnail);
            holder.artistName.setText(artist.getOfficialName());
        }else{
            Picasso.with(getActivity()).cancelRequest(holder.artistThumbnail);
            holder.artistThumbnail.setImageResource(R.drawable.listitem_simpleitem_default_thumbnail);
            holder.artistName.setText(artist.getOfficialName());
        }
        return convertView;
    }

    /**
     * Open the artist screen for the clicked artist.
     */
    @Override
    public void onGridItemClick(Artist artist) {
        Intent intentActivity = new Intent(getActivity(), ArtistActivity.class);
        // Only the artist id goes into the intent, under the key IntentKeyArtistId.
        intentActivity.putExtra("IntentKeyArtistId", artist.getId());
        startActivity(intentActivity);
        
    }

    
    /**
     * Get all Artists from the database, sort them 
     * and put them in the List.
     */
    @Override
    public List<Artist> getObjectsForList() throws WSException {
        // The list from the DAO is sorted in place, so getAllObjects must return a modifiable
        // list; an empty table gives an empty grid.
        List<Artist> artists =  PelvotorApplication.getPelvotorSqliteOpenHelper().getArtistDao().getAllObjects();
        Collections.sort(artists, new ArtistComparator());
        return artists;
    }
    
}
