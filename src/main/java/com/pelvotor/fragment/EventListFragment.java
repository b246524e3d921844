/*
 * Builds and shows a list of events read from the local SQLite DAOs, optionally narrowed to one
 * venue, one calendar day or one language. The filter is chosen by the constructor, saved in
 * onSaveInstanceState and restored in onCreate. getObjectsForList loads the events and sorts them
 * with EventComparator. It fills each event's category and artist name lists from lookup maps,
 * then applies the date filter and the language filter in turn. getRowView creates or reuses a row
 * and sets its font, and bindObjectToView fills in the thumbnail, the upper-cased artist names and
 * the event name. A row click opens EventActivity for that event.
 */
package com.pelvotor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.StringUtils;
import com.cyvenix.activity.ShowsByLanguageActivity;
import com.squareup.picasso.Picasso;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.EventActivity;
import com.pelvotor.comparator.EventComparator;
import com.pelvotor.model.Artist;
import com.pelvotor.model.Category;
import com.pelvotor.model.Event;
import com.pelvotor.model.Schedule;
import com.pelvotor.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unused")
public class EventListFragment extends SimpleListFragment<Event> {

    /**
     * Only the year and day of year of this date are used for matching; its time of day is
     * ignored.
     */
    private Date mEventDate;
    /**
     * Each flag is set together with its value by the matching constructor, and onCreate derives
     * it again from whether that value is non-null.
     */
    private boolean mIsEventDated;
    private boolean mIsEventFilteredByVenue;
    private String mVenueId;
    private boolean mIsLanguageFiltered;
    /**
     * Only FR and EN can match an event, so a language filter with any other value yields an empty
     * list.
     */
    private ShowsByLanguageActivity.LANGS mSelectedLang ;

    public EventListFragment(ShowsByLanguageActivity.LANGS selectedLang){
        mSelectedLang = selectedLang;
        mIsLanguageFiltered =  true;

    }

    /**
     * Lists only the events that have at least one schedule on the same calendar day as eventDate.
     */
    public EventListFragment(Date eventDate) {
        mEventDate = eventDate;
        mIsEventDated = true;
    }

    /**
     * Lists only the events that have a schedule at the venue with this id.
     */
    public EventListFragment(String venueId) {
        mVenueId = venueId;
        mIsEventFilteredByVenue = true;
    }

    /**
     * With no filter set, every event in the database is listed.
     */
    public EventListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates the fragment through the no-argument constructor, so the filter
        // comes back from the saved state.
        if (savedInstanceState != null) {
            mEventDate = (Date) savedInstanceState.getSerializable("EventDate");
            // A filter restored as null comes back switched off, even if its flag was true before
            // the fragment was recreated.
            mIsEventDated = mEventDate != null;
            mVenueId = savedInstanceState.getString("VenueId");
            mIsEventFilteredByVenue = mVenueId != null;
            mSelectedLang = (ShowsByLanguageActivity.LANGS) savedInstanceState.getSerializable("SelectedLang");
            mIsLanguageFiltered = mSelectedLang != null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null value is stored when the filter is not in use, and onCreate reads that null as
        // the filter being off.
        outState.putSerializable("EventDate", mEventDate);
        outState.putString("VenueId", mVenueId);
        outState.putSerializable("SelectedLang", mSelectedLang);
    }

    @Override
    public View getRowView(Event rowObject, View convertView, ViewGroup parentView) {
        // Fonts are set only when a row is first inflated; a recycled row keeps them, and
        // bindObjectToView only changes text, size and visibility.
        if (convertView == null) {
            LayoutInflater lInflater = LayoutInflater.from(parentView.getContext());
            convertView = lInflater.inflate(R.layout.listitem_simpleitem, null);

            TextView tvTitle = (TextView) convertView.findViewById(R.id.listitem_simpleitem_tv_title);
            tvTitle.setTypeface(Tools.getMainAppFont(getActivity().getAssets()));
            TextView tvSubTitle = (TextView) convertView.findViewById(R.id.listitem_simpleitem_tv_subtitle);
            tvSubTitle.setTypeface(Tools.getMainAppFont(getActivity().getAssets()));
        }
        return convertView;
    }

    @Override
    public void bindObjectToView(View rowView, Event rowObject) {
        // Cancel a pending load and reset the thumbnail first so a recycled row never shows the
        // previous event's picture while Picasso loads, or when this event has no picture.
        ImageView ivThumbnail = (ImageView) rowView.findViewById(R.id.listitem_simpleitem_iv_left);
        Picasso.with(getActivity()).cancelRequest(ivThumbnail);
        ivThumbnail.setImageResource(R.drawable.listitem_simpleitem_default_thumbnail);
        TextView tvTitle = (TextView) rowView.findViewById(R.id.listitem_simpleitem_tv_title);
        TextView tvSubtitle = (TextView) rowView.findViewById(R.id.listitem_simpleitem_tv_subtitle);

        String picture = rowObject.getPictureSmall();
        if (!StringUtils.isNullOrEmpty(picture)) {
            Picasso.with(getActivity()).load(picture).placeholder(R.drawable.listitem_simpleitem_default_thumbnail).into(ivThumbnail);
        }

        // With no artist names the title line is hidden and the subtitle is enlarged to 18sp to
        // act as the main line. With names it keeps the layout's 14sp, also in a recycled row.
        if (rowObject.getArtistsNames().size() > 0) {
            // Artist names are joined with a comma and a space, then upper-cased; for example
            // ["Ann", "Bo"] becomes "ANN, BO".
            tvTitle.setText(StringUtils.concatToString(rowObject.getArtistsNames(), ", ").toUpperCase());
            tvTitle.setVisibility(View.VISIBLE);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        } else {
            tvTitle.setVisibility(View.GONE);
            tvSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        }
        // When the event has no name the subtitle is hidden; if it also has no artists, both text
        // lines are gone and only the thumbnail is left.
        if (!StringUtils.isNullOrEmpty(rowObject.getName())) {
            tvSubtitle.setText(rowObject.getName());
            tvSubtitle.setVisibility(View.VISIBLE);

        } else
            tvSubtitle.setVisibility(View.GONE);




    }

    @Override
    public void onRowClick(Event rowObject) {
        Intent intentActivity = new Intent(getActivity(), EventActivity.class);
        // Only the event id travels in the intent, under the key "IntentKeyEventId".
        intentActivity.putExtra("IntentKeyEventId", rowObject.getId());
        startActivity(intentActivity);
    }

    @Override
    public List<Event> getObjectsForList() throws WSException {
        // Get wanted objects
        List<Event> events = new ArrayList<Event>();
        // The venue filter goes through schedules: it collects the distinct event ids scheduled at
        // the venue and then loads those events.
        if (mIsEventFilteredByVenue && !StringUtils.isNullOrEmpty(mVenueId)) {
            List<Schedule> eventSchedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getScheduleDao().getSchedulesByVenueId(mVenueId);
            List<String> eventIds = new ArrayList<String>();
            for (Schedule schedule : eventSchedules) {
                // One event can have several schedules at the same venue, so each id is kept only
                // once.
                if (!eventIds.contains(schedule.getEventId())) {
                    eventIds.add(schedule.getEventId());
                }
            }
            // When the venue has no schedules the DAO is not queried, and the list stays empty.
            if (eventIds.size() > 0) {
                events.addAll(PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getEventsByIds(eventIds));
            }
        } else {
            // This branch also runs when the venue flag is set but the id is empty, so every event
            // is loaded.
            events.addAll(PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getAllObjects());
        }

        // Sort list of events
        Collections.sort(events, new EventComparator());

        // Get data for looping
        List<Category> categories = PelvotorApplication.getPelvotorSqliteOpenHelper().getCategoryDao().getAllObjects();
        HashMap<String, String> categoriesNames = new HashMap<String, String>();
        for (Category cat : categories) {
            // Stores the category name in the current application language; if that translation is
            // missing, null is stored and the category is skipped further down.
            categoriesNames.put(cat.getId(), cat.getNameText().get(Tools.getApplicationLanguage()));
        }
        List<Artist> artists = PelvotorApplication.getPelvotorSqliteOpenHelper().getArtistDao().getAllObjects();
        HashMap<String, String> artistsNames = new HashMap<String, String>();
        for (Artist art : artists) {
            artistsNames.put(art.getId(), art.getOfficialName());
        }

        // Schedule dates are parsed as local date-times in this pattern, with no zone part.
        SimpleDateFormat dateFormatWs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Both calendars are reused for every event. calendarEventDate is set only when a date
        // filter is active.
        Calendar calendarEventDate = Calendar.getInstance();
        Calendar calendarSchedule = Calendar.getInstance();
        if (mIsEventDated) {
            calendarEventDate.setTime(mEventDate);
        }

        List<Event> filteredEvents = new ArrayList<Event>();
        for (Event event : events) {

            // For correct display in the adapter, we build some data
            for (String categoryId : event.getCategoryIds()) {
                // Ids with no known category or artist add nothing, so these lists can be shorter
                // than the id lists.
                String catName = categoriesNames.get(categoryId);
                if (catName != null) {
                    event.getCategoriesNames().add(catName);
                }
            }
            for (String artistId : event.getArtistIds()) {
                String artistName = artistsNames.get(artistId);
                if (artistName != null) {
                    // These are the names that bindObjectToView joins into the row title.
                    event.getArtistsNames().add(artistName);
                }
            }

            // Keep only events scheduled on the selected day
            if (mIsEventDated) {

                // The date filter makes one schedule query per event.
                List<Schedule> eventSchedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getScheduleDao().getSchedulesByEventId(event.getId());
                if (eventSchedules.size() > 0) {
                    for (Schedule schedule : eventSchedules) {
                        if (!StringUtils.isNullOrEmpty(schedule.getDate())) {
                            try {
                                Date scheduleDate = dateFormatWs.parse(schedule.getDate());
                                calendarSchedule.setTime(scheduleDate);
                                // Year plus day of year identifies the calendar day in the default
                                // time zone; for example, a schedule at 23:30 on the selected day
                                // still matches.
                                if ((calendarEventDate.get(Calendar.YEAR) == calendarSchedule.get(Calendar.YEAR))
                                        && (calendarEventDate.get(Calendar.DAY_OF_YEAR) == calendarSchedule.get(Calendar.DAY_OF_YEAR))) {

                                    filteredEvents.add(event);
                                    // Stops at the first matching schedule, so an event with
                                    // several shows that day is added only once.
                                    break;
                                }
                            } catch (Exception e) {
                                // Just ignore, date is not parsable so we can't display it
                            }
                        }
                    }
                }
            }
        }
        // Only the date branch adds to filteredEvents, so without a date filter the list is empty
        // here and receives every sorted event.
        if (!mIsEventDated) {
            filteredEvents.addAll(events);
        }

        // Every filter step walks the list in order, so the result keeps the EventComparator
        // order.
        List<Event> filteredLangEvents = new ArrayList<>();
        if(mIsLanguageFiltered){
            for(Event event : filteredEvents){
                 if(!StringUtils.isNullOrEmpty(event.getLanguage())) {
                     // The comparison is exact and case-sensitive, so a language stored as "fr"
                     // matches neither FR nor EN. Events with no language are dropped.
                     if( mSelectedLang == ShowsByLanguageActivity.LANGS.FR && event.getLanguage().equals("FR")){
                         filteredLangEvents.add(event);
                     }else if (mSelectedLang == ShowsByLanguageActivity.LANGS.EN && event.getLanguage().equals("EN")) {
                         filteredLangEvents.add(event);
                     }
                 }
            }
        }else{
            filteredLangEvents.addAll(filteredEvents);
        }
        return filteredLangEvents;
    }

    @Override
    public void reloadList() {
        // Only delegates to the base class.
        super.reloadList();
    }
}
