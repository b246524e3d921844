/*
 * Lists every venue stored in the local database, one row per venue, and opens the venue screen
 * when a row is tapped. getObjectsForList loads all venues and sorts them with VenueComparator.
 * getRowView only inflates a row and sets its fonts when no recycled view is passed. It leaves the
 * text to bindObjectToView, which writes the upper-cased name and "address, city" into the two
 * TextViews.
 */
package com.pelvotor.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvalix.framework.exception.WSException;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.VenueActivity;
import com.pelvotor.comparator.VenueComparator;
import com.pelvotor.model.Venue;
import com.pelvotor.utils.Tools;

import java.util.Collections;
import java.util.List;

public class VenueListFragment extends SimpleListFragment<Venue>
{

	@Override
	public View getRowView(Venue rowObject, View convertView, ViewGroup parentView)
	{
		// A recycled row already carries its fonts, so it is returned untouched; only a new row is
		// inflated and styled.
		if (convertView == null)
		{
			// Initialize the view
			LayoutInflater layoutInflater = LayoutInflater.from(parentView.getContext());
			// Inflated with a null root, so the row is not attached to the parent at this point.
			convertView = layoutInflater.inflate(R.layout.listitem_venueitem, null);

			// Initialize the font of the contained TextView
			TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_venueitem_tv_title);
			tvTitle.setTypeface(Tools.getMainAppFont(getActivity().getAssets()));

			TextView tvSubTitle = (TextView) convertView.findViewById(R.id.listitem_venueitem_tv_subtitle);
			tvSubTitle.setTypeface(Tools.getMainAppFont(getActivity().getAssets()));
		}
		return convertView;
	}

	@Override
	public void bindObjectToView(View rowView, Venue rowObject)
	{
		TextView tvTitle = (TextView) rowView.findViewById(R.id.listitem_venueitem_tv_title);
		TextView tvSubtitle = (TextView) rowView.findViewById(R.id.listitem_venueitem_tv_subtitle);

		// The localized name is upper-cased for display.
		tvTitle.setText(rowObject.getLocalizedName().toUpperCase());
		// Address and city are joined with ", " and then upper-cased, e.g. "12 rue Neuve" and
		// "Lyon" give "12 RUE NEUVE, LYON"; a null part shows as "NULL", because string
		// concatenation turns null into "null".
		tvSubtitle.setText((rowObject.getAddress() + ", " + rowObject.getCity()).toUpperCase());
	}

	@Override
	public void onRowClick(Venue rowObject)
	{
		Intent intentActivity = new Intent(getActivity(), VenueActivity.class);
		// The receiving activity has to read the id back under this exact key.
		intentActivity.putExtra("IntentKeyVenueId", rowObject.getId());
		startActivity(intentActivity);
	}

	@Override
	public List<Venue> getObjectsForList() throws WSException
	{
		// Reads every venue row through the application-wide database helper; a failure surfaces
		// as WSException.
		List<Venue> venues = PelvotorApplication.getPelvotorSqliteOpenHelper().getVenueDao().getAllObjects();
		// Sorts in place, so the list returned by the DAO is itself reordered.
		Collections.sort(venues, new VenueComparator());
		return venues;
	}

}
