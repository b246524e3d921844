/*
 * Shows schedules grouped under event header rows, either the user's saved schedules or the
 * scheduled events of one artist. getObjectsForList reads venues, events, schedules and user
 * schedules from the local database and flattens them into header and schedule rows, which
 * getRowView and bindObjectToView draw by row kind. Schedule rows call back into
 * onClickAddCalendar and onClickBuyTicket. In artist mode an unbooked schedule is added to the
 * device calendar and recorded; in saved-schedule mode the tap removes the calendar entry, the
 * record, the rows and the pending alarm.
 */
package com.pelvotor.fragment;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract.Events;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.EventActivity;
import com.pelvotor.activity.WebViewActivity;
import com.pelvotor.comparator.EventComparator;
import com.pelvotor.comparator.ScheduleComparator;
import com.pelvotor.listener.ScheduleItemListener;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Event;
import com.pelvotor.model.Schedule;
import com.pelvotor.model.ScheduleEventListItemObject;
import com.pelvotor.model.UserSchedule;
import com.pelvotor.model.Venue;
import com.pelvotor.receiver.AlarmReceiver;
import com.pelvotor.utils.ApplicationConstants;
import com.pelvotor.utils.CalendarEventsHelper;
import com.pelvotor.widget.ScheduleListItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class ScheduleEventListFragment extends SimpleListFragment<ScheduleEventListItemObject> implements ScheduleItemListener{
	private static final String LOG_TAG = "ScheduleEventListFragment";
    /**
     * Null in saved-schedule mode; in artist mode it selects whose events getObjectsForList loads.
     */
    private String mArtistId;
	private boolean mainClockActivated;
    /**
     * Chooses between the two modes for loading, row views and the add-to-calendar tap.
     */
    private boolean mIsMySchedule;
    
    /**
     * Artist mode: lists every event of this artist that has at least one schedule.
     */
    public ScheduleEventListFragment(String artistId){
    	mArtistId = artistId;
    	mIsMySchedule = false;
    }
    
	/**
	 * Saved-schedule mode: lists only schedules the user has stored as user schedules.
	 */
	public ScheduleEventListFragment(){
    	mIsMySchedule = true;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system recreates the fragment through the no-argument constructor, so the mode and
		// the artist id come back from the saved state.
		if (savedInstanceState != null) {
			mArtistId = savedInstanceState.getString("ArtistId");
			mIsMySchedule = savedInstanceState.getBoolean("IsMySchedule");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ArtistId", mArtistId);
		outState.putBoolean("IsMySchedule", mIsMySchedule);
	}


	@Override
	public View getRowView(ScheduleEventListItemObject rowObject, View convertView,ViewGroup parentView) {
		// The tag holds the row kind, so a recycled view is reused only for a row of the same
		// kind; a header view is never bound as a schedule row, or the reverse.
		if (convertView == null || convertView.getTag() == null || !convertView.getTag().equals(rowObject.getItemType().toString())) {
			if(rowObject.getItemType() == ScheduleEventListItemObject.ScheduleEventListItemType.EventItem){
				convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.listitem_scheduleheader, null);
			}else {
				// The fragment is passed as the listener, so the calendar and ticket buttons in
				// the row land in this class's callbacks.
				convertView = new ScheduleListItemView(getActivity(), this, mIsMySchedule);
			}
			convertView.setTag(rowObject.getItemType().toString());
		}
		return convertView;
	}


	@Override
	public void bindObjectToView(View rowView, ScheduleEventListItemObject rowObject) {
		if(rowObject.getItemType() == ScheduleEventListItemObject.ScheduleEventListItemType.EventItem){
			TextView tvEvent = (TextView) rowView.findViewById(R.id.listitem_scheduleheader_tv_title);
			if (tvEvent != null) {
				tvEvent.setText(rowObject.getEvent().getName());
			}
		}else if(rowView instanceof ScheduleListItemView){
			((ScheduleListItemView) rowView).bindUi(rowObject.getSchedule());
		}
	}


	@Override
	public void onRowClick(ScheduleEventListItemObject rowObject) {
		// Only header rows open the event screen; schedule rows do nothing here.
		if(rowObject.getItemType() != ScheduleEventListItemObject.ScheduleEventListItemType.ScheduleItem){
			Intent intentActivity = new Intent(getActivity(), EventActivity.class);
			intentActivity.putExtra("IntentKeyEventId", rowObject.getEvent().getId());
			startActivity(intentActivity);
		}
	}


	@Override
	public List<ScheduleEventListItemObject> getObjectsForList() throws WSException {
		List<ScheduleEventListItemObject> scheduleEventList = new ArrayList<ScheduleEventListItemObject>();
		
		//GET THE VENUES NAMES
		List<Venue> venues = PelvotorApplication.getPelvotorSqliteOpenHelper().getVenueDao().getAllObjects();
		// Venue id to localized name, built once so each schedule row can look up its venue
		// without another query.
		HashMap<String, String> venuesNames = new HashMap<String, String>();
		for(Venue venue : venues){
			venuesNames.put(venue.getId(), venue.getLocalizedName());
		}

		if(mIsMySchedule){
			List<UserSchedule> userSchedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getUserScheduleDao().getAllObjects();
			// With no user schedules the list stays empty.
			if(userSchedules.size()>0){
				List<String> userSchedulesIds = new ArrayList<String>();
				for(UserSchedule usrSchedule : userSchedules){
					userSchedulesIds.add(usrSchedule.getScheduleId());
				}
				List<Schedule> schedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getScheduleDao().getSchedulesByIds(userSchedulesIds);
				if(schedules.size()>0){
					// Sorting happens before the loop, so rows come out in ScheduleComparator
					// order, each with its own header.
					Collections.sort(schedules, new ScheduleComparator());
					for(Schedule schedule : schedules){
						// A venue id missing from the map leaves the venue name null.
						schedule.setVenueName(venuesNames.get(schedule.getVenueId()));
                        Event scheduleEvent = PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getObjectById(schedule.getEventId());
                        // A schedule whose event is not in the database is left out, header and
                        // all. Each kept schedule directly follows its own header, even when
                        // several belong to the same event; onClickAddCalendar relies on this
                        // pairing.
                        if(scheduleEvent != null) {
                            scheduleEventList.add(new ScheduleEventListItemObject(scheduleEvent));
                            scheduleEventList.add(new ScheduleEventListItemObject(schedule));
                        }
					}
				}
			}
		}else{
			List<Event> artistEvents = PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getEventsByArtistId(mArtistId);
			Collections.sort(artistEvents, new EventComparator());
			for(Event event : artistEvents){
				List<Schedule> eventSchedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getScheduleDao().getSchedulesByEventId(event.getId());
				// Events without schedules get no header, so every header has at least one
				// schedule row under it.
				if(eventSchedules.size()>0){
					Collections.sort(eventSchedules, new ScheduleComparator());
					scheduleEventList.add(new ScheduleEventListItemObject(event));
					
					mainClockActivated = false;
					// Filled with the ids of all user schedules, so a schedule counts as booked
					// only when a user schedule points at it.
					List<String> bookedScheduleIds = new ArrayList<String>();
					
					List<UserSchedule> userSchedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getUserScheduleDao().getAllObjects();
					if(userSchedules.size()>0){
						for (UserSchedule schedule : userSchedules) {
							bookedScheduleIds.add(schedule.getScheduleId());
						}
					}
					for (Schedule eventSchedule : eventSchedules) {
						eventSchedule.setVenueName(venuesNames.get(eventSchedule.getVenueId()));
						// The booked flag is rewritten on every load, so a reload reflects
						// calendar entries added since.
						if(bookedScheduleIds.contains(eventSchedule.getId())){
							eventSchedule.setBooked(true);
							mainClockActivated = true;
						}else{
							eventSchedule.setBooked(false);
						}
						
						scheduleEventList.add(new ScheduleEventListItemObject(eventSchedule));
					}
				}
			}
		}
		return scheduleEventList;
	}


	@Override
	public boolean isEnabled(ScheduleEventListItemObject rowObject) {
		// Only event headers are enabled, matching onRowClick, which acts only on them.
		return (rowObject.getItemType() == ScheduleEventListItemObject.ScheduleEventListItemType.EventItem) ? true : false;
	}


	@Override
	public void onClickAddCalendar(Schedule schedule) {
		
		// In saved-schedule mode every listed schedule is booked, so the tap always means removal.
		if(mIsMySchedule){
			try {
				UserSchedule usrSchedule = PelvotorApplication.getPelvotorSqliteOpenHelper().getUserScheduleDao().getUserScheduleByScheduleId(schedule.getId());
				// The stored id is the device calendar's event id, not the app's event id.
				long calendarEventId = usrSchedule.getEventId();
				CalendarEventsHelper.deleteEventFromCalendar(getActivity(), calendarEventId);
				PelvotorApplication.getPelvotorSqliteOpenHelper().getUserScheduleDao().deleteUserScheduleByScheduleId(schedule.getId());

				//UPDATE THE SCHEDULE AND EVENT ITEMS. REMOVE THEM FROM THE LIST.
				ScheduleEventListItemObject scheduleToDelete = null;
				ScheduleEventListItemObject eventToDelete = null;
				// Stops once both rows are found. Since each schedule directly follows its own
				// header, the last matching header seen before the schedule row is that schedule's
				// header. For example, with rows H1, S1, H2, S2 for one event and S2 tapped, H1 is
				// replaced by H2 before S2 matches.
				for(ScheduleEventListItemObject obj : mListOfObjects){
					if(obj.getItemType() == ScheduleEventListItemObject.ScheduleEventListItemType.ScheduleItem && obj.getSchedule()!=null && obj.getSchedule().getId().equalsIgnoreCase(schedule.getId())){
						scheduleToDelete = obj;
					}else if(obj.getItemType() == ScheduleEventListItemObject.ScheduleEventListItemType.EventItem && obj.getEvent()!=null && obj.getEvent().getId().equalsIgnoreCase(schedule.getEventId())){
						eventToDelete = obj;
					}
					if(scheduleToDelete != null && eventToDelete != null){
						break;
					}
				}

                //Cancel the notification for this event
                Intent myIntent = new Intent(getActivity(), AlarmReceiver.class);
                // Extras play no part in PendingIntent matching, so the cancel below depends on
                // the data URI and target class only.
                myIntent.putExtra("eventId", calendarEventId);
                if(scheduleToDelete != null || eventToDelete != null){
                    if(scheduleToDelete != null){
                        mListOfObjects.remove(scheduleToDelete);
                        // Data is the app's event id, the same URI used when the reminder alarm is
                        // set, so the PendingIntent built below matches that alarm.
                        myIntent.setData(Uri.parse(schedule.getEventId()));
                    }

                    if(eventToDelete != null){
                        mListOfObjects.remove(eventToDelete);
                        myIntent.setData(Uri.parse(eventToDelete.getEvent().getId()));
                    }
                    // The list is edited in place instead of reloaded, so the removed rows
                    // disappear at once.
                    mSimpleListAdapter.notifyDataSetChanged();
                }

                // Request code 0 with the same class and data yields a PendingIntent equal to the
                // one registered for the alarm, which cancel then removes.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, myIntent, 0);
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);

				Toast.makeText(getActivity(), getString(R.string.listitem_schedule_remove_calendar_succes), Toast.LENGTH_SHORT).show();
			} catch (WSException e) {
				Log.e(LOG_TAG, "Error while deleting UserSchedule from database - " + e.getMessage());
				Toast.makeText(getActivity(), getString(R.string.listitem_schedule_remove_calendar_error), Toast.LENGTH_SHORT).show();
			}

		}else if(!schedule.isBooked()){
			try {
				Event event = PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getObjectById(schedule.getEventId());
				SimpleDateFormat dateFormatWs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date scheduleStartDate = dateFormatWs.parse(schedule.getDate());				
				// The calendar entry lasts SHOW_DEFAULT_DURATION milliseconds from the parsed
				// start.
				long scheduleEndTime = scheduleStartDate.getTime()+ApplicationConstants.SHOW_DEFAULT_DURATION;
				
				long calendarEventId = CalendarEventsHelper.addEventToCalendarNoIntent(getActivity(), 
						event.getName(), 
						event.getLocalizedDescription(), 
						schedule.getVenueName(), 
						scheduleStartDate.getTime(), 
						scheduleEndTime, 
						0, 
						0, 
						Events.STATUS_CONFIRMED, 
						0L, 
						true, 
						ApplicationConstants.CALENDAR_REMINDER_MINUTES);
				// The code treats -1 as the calendar insert failing, in which case no user
				// schedule is stored.
				if(calendarEventId != -1){
					PelvotorApplication.getPelvotorSqliteOpenHelper().getUserScheduleDao().addUserSchedule(schedule.getId(), calendarEventId);
					Toast.makeText(getActivity(), getString(R.string.listitem_schedule_add_calendar_succes), Toast.LENGTH_SHORT).show();
				}else{
					showAddCalendarError();
				}
			} catch (WSException e) {
				Log.e(LOG_TAG, "Error while retrieving adding UserSchedule to database - " + e.getMessage());
				showAddCalendarError();
			}catch(Exception e){
				Log.e(LOG_TAG, "Error while adding event to calendar - " + e.getMessage());
				showAddCalendarError();
			}
			
			// Reloads after success or failure so the booked flags are recomputed from the user
			// schedules now in the database.
			this.reloadList();
		}
		
	}


	@Override
	public void onClickBuyTicket(Schedule schedule) {
		// The build's app type decides the action. PELVOTOR opens the ticket link in a web view, or
		// shows a toast if the link is null or empty. JPR dials a fixed number. Any other type
		// does nothing.
		if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			if (StringUtils.isNullOrEmpty(schedule.getTicketLink())) {
				Toast.makeText(getActivity(), getString(R.string.buyticket_error_url),
						Toast.LENGTH_SHORT).show();
			} else {

				Intent intentActivity = new Intent(getActivity(),
						WebViewActivity.class);
				intentActivity.putExtra("IntentKeyUrl",
						schedule.getTicketLink());
				startActivity(intentActivity);
			}
		} else if (BuildConfig.APP_TYPE == AppType.JPR) {
			callPhone(getResources().getString(R.string.ticket_bottom_ticket_phone));
		}

	}
	
	
	/**
	 * Shared by every failure path of the add-to-calendar tap.
	 */
	private void showAddCalendarError(){
		Toast.makeText(getActivity(), R.string.listitem_schedule_add_calendar_error, Toast.LENGTH_SHORT).show();
	}
}
