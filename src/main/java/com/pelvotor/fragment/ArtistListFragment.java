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
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.ArtistActivity;
import com.pelvotor.comparator.ArtistComparator;
import com.pelvotor.model.Artist;
import com.pelvotor.utils.Tools;

import java.util.Collections;
import java.util.List;

/**
 * Single-line list of every Artist, sorted with ArtistComparator, with the subtitle hidden.
 */
public class ArtistListFragment extends SimpleListFragment<Artist> {
    
    /**
     * Only inflates and sets the font. Text and image are bound later in bindObjectToView, so a
     * recycled row is returned unchanged here.
     */
    @Override
    public View getRowView(Artist rowObject, View convertView, ViewGroup parentView) {
        //Only inflate the view if it is the first time.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
            // Inflating with a null root ignores the layout parameters of the XML root element.
            convertView = inflater.inflate(R.layout.listitem_simpleitem,  null);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_simpleitem_tv_title);
            tvTitle.setTypeface(Tools.getMainAppFont(getActivity().getAssets()));
        }
        return convertView;
    }
    
    @Override
    public void bindObjectToView(View rowView, Artist rowObject) {
        ImageView ivThumbnail = ((ImageView) rowView.findViewById(R.id.listitem_simpleitem_iv_left));
        // A pending load is cancelled and the thumbnail reset first, so a recycled row with no
        // picture does not show the previous artist's image.
        Picasso.with(getActivity()).cancelRequest(ivThumbnail);
        ivThumbnail.setImageResource(R.drawable.listitem_simpleitem_default_thumbnail);
        TextView tvTitle = ((TextView) rowView.findViewById(R.id.listitem_simpleitem_tv_title));
        TextView tvSubtitle = ((TextView) rowView.findViewById(R.id.listitem_simpleitem_tv_subtitle));
        String picture = rowObject.getPictureSmall();
        if(!StringUtils.isNullOrEmpty(picture)){
            // Load artist image thumbnail
            Picasso.with(getActivity())
            .load(picture)
            .placeholder(R.drawable.listitem_simpleitem_default_thumbnail)
            .into(ivThumbnail);
        }
        tvTitle.setText(rowObject.getOfficialName());
        tvSubtitle.setVisibility(View.GONE);
    }

    /**
     * Open the artist screen for the clicked row.
     */
    @Override
    public void onRowClick(Artist rowObject) {
        Intent intentActivity = new Intent(getActivity(), ArtistActivity.class);
        // The key must match the one ArtistActivity reads.
        intentActivity.putExtra("IntentKeyArtistId", rowObject.getId());
        startActivity(intentActivity);
    }

    /**
     * Get all Artists from the database, sort them 
     * and put them in the List.
     */
    @Override
    public List<Artist> getObjectsForList() throws WSException {
        // The list returned by the DAO is sorted in place.
        List<Artist> artists =  PelvotorApplication.getPelvotorSqliteOpenHelper().getArtistDao().getAllObjects();
        Collections.sort(artists, new ArtistComparator());
        return artists;
    }
}
