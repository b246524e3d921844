/*
 * Shows venues from the local database as pins on a Google map, either the one venue whose id was
 * given or all venues. In onActivityCreated the fragment enables the my-location layer, registers
 * itself as the info window adapter and places the markers. bindVenues keeps a marker-to-venue map
 * and moves the camera to the middle of the box around the placed venues. getInfoContents uses
 * that map to fill the popup with the venue's name, address and phone number. The venue id
 * survives recreation through the saved state, and onDestroyView clears the marker map.
 */
package com.pelvotor.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.model.Venue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class MapFragment extends TransparentSupportMapFragment implements GoogleMap.InfoWindowAdapter {

    /**
     * Filled by bindVenues and read by getInfoContents. Markers created by placeMarker are the
     * keys.
     */
    private HashMap<Marker, Venue> mVenueMarkers;
    /**
     * When null or empty, every venue is shown.
     */
    private String mVenueId;

    public MapFragment() {

    }

    public MapFragment(String venueId) {
        mVenueId = venueId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the fragment through the no-argument constructor, so the venue id
        // comes back from the saved state.
        if (savedInstanceState != null) {
            mVenueId = savedInstanceState.getString("VenueId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("VenueId", mVenueId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getMap().setMyLocationEnabled( true );
        getMap().setInfoWindowAdapter(this);
        bindVenues();
    }

    /**
     * The pin sits at the venue's coordinates, and its title is the localized venue name.
     */
    private Marker placeMarker(Venue venue) {
    	return getMap().addMarker(new MarkerOptions()
                .position(new LatLng(venue.getLat(), venue.getLong()))
                .title(venue.getLocalizedName())
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_pin_map)));
       
    }
    
    private void bindVenues() {
        mVenueMarkers = new HashMap<Marker, Venue>();
        // The bounds start at the int extremes, so the first venue with coordinates replaces all
        // four; real latitudes and longitudes always lie well inside that range.
        double latMax = Integer.MIN_VALUE;
        double latMin = Integer.MAX_VALUE;
        double lonMax = Integer.MIN_VALUE;
        double lonMin = Integer.MAX_VALUE;
        try {
            
            // Venue
            List<Venue> venues = new ArrayList<Venue>();
            // A lookup by id can return a venue that is null; the null check in the loop below
            // skips it.
            if(!StringUtils.isNullOrEmpty(mVenueId)) {
                venues.add(PelvotorApplication.getPelvotorSqliteOpenHelper().getVenueDao().getObjectById(mVenueId));
            } else {
                venues.addAll(PelvotorApplication.getPelvotorSqliteOpenHelper().getVenueDao().getAllObjects());
            }
            for (Venue venue: venues) {
                // Venues without both coordinates get no marker and do not widen the bounds.
                if(venue != null && venue.getLat() != null && venue.getLong() != null) {
                    double latitude = venue.getLat();
                    double longitude = venue.getLong();
                    latMax = Math.max(latitude, latMax);
                    latMin = Math.min(latitude, latMin);
                    lonMax = Math.max(longitude, lonMax);
                    lonMin = Math.min(longitude, lonMin);
                    
                    Marker marker = placeMarker(venue);
                    mVenueMarkers.put(marker, venue);
                }
            }
            
            // Uses the middle of the bounding box, not the average of the points; for example,
            // longitudes -73.60, -73.59 and -73.56 give -73.58.
            LatLng centerPoint = new LatLng((latMax + latMin)/2, (lonMax + lonMin)/2);
            // The camera jumps there without animation and always at zoom 14, however far apart
            // the venues are.
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 14.0f));
        } catch (WSException exception) {
            Log.e(this.getClass().getSimpleName(), "Error while retrieving data from database - " + exception.getMessage());
            Toast.makeText(getActivity(), R.string.common_error_get_data, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning null keeps the map's default window frame, and the map then asks getInfoContents
     * for the inside of the window.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // A fresh view is inflated each time a window opens.
        View contents = getActivity().getLayoutInflater().inflate(R.layout.map_info_window, null);
        Venue venue = mVenueMarkers.get(marker);
        String title = venue.getLocalizedName();
        String address = venue.getAddress();
        String phoneNum = venue.getPhone();

        TextView textTitle = ((TextView) contents.findViewById(R.id.InfoWindowEventTitle));
        TextView textAddress = ((TextView) contents.findViewById(R.id.InfoWindowEventAddress));
        TextView textPhone = ((TextView) contents.findViewById(R.id.InfoWindowEventPhoneNum));

        // A null field shows as blank text rather than the layout's default text.
        if(title != null) {
            textTitle.setText(title);
        } else {
            textTitle.setText("");
        }
        if(address != null) {
            textAddress.setText(address);
        } else {
            textAddress.setText("");
        }
        if(phoneNum != null) {
            textPhone.setText(phoneNum);
        } else {
            textPhone.setText("");
        }
        return contents;
    }

    @Override
    public void onDestroyView() {
        // Drops the marker-to-venue references before the base class tears down the view.
        mVenueMarkers.clear();
        super.onDestroyView();
    }
    
}
