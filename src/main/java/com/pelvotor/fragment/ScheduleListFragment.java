/*
 * Lists the schedules of one event, each marked booked when a user schedule points at it, and lets
 * the user add an unbooked schedule to the device calendar. getObjectsForList loads and sorts the
 * schedules, attaches venue names and sets the booked flags; onClickAddCalendar inserts a calendar
 * entry, sets a reminder alarm and records the user schedule, then reloads. Rows are all one view
 * type and are not clickable. The event id survives recreation through the saved state.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.WebViewActivity;
import com.pelvotor.comparator.ScheduleComparator;
import com.pelvotor.listener.ScheduleItemListener;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Event;
import com.pelvotor.model.Schedule;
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

import org.joda.time.DateTime;

@SuppressLint("ValidFragment")
public class ScheduleListFragment extends SimpleListFragment<Schedule> implements ScheduleItemListener {
	private static final String LOG_TAG = "ScheduleListFragment";

    private String mEventId;
	/**
	 * Set while loading when any shown schedule is booked.
	 */
	private boolean mainClockActivated;
	

	public ScheduleListFragment(String eventId){
        mEventId = eventId;
	}

	public ScheduleListFragment(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The system recreates the fragment through the no-argument constructor, so the event id
		// comes back from the saved state.
		if (savedInstanceState != null) {
			mEventId = savedInstanceState.getString("EventId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("EventId", mEventId);
	}

	@Override
	public View getRowView(Schedule rowObject, View convertView,ViewGroup parentView) {
		if (convertView == null) {
			// All rows are schedule rows, so any recycled view can be reused; false selects the
			// non-saved-schedule mode of the row view.
			convertView = new ScheduleListItemView(getActivity(), this, false);
		}
		return convertView;
	}

	@Override
	public void bindObjectToView(View rowView, Schedule rowObject) {
		if(rowView instanceof ScheduleListItemView){
			((ScheduleListItemView) rowView).bindUi(rowObject);
		}
	}
	
	@Override
	public void onRowClick(Schedule rowObject) {}

	@Override
	public List<Schedule> getObjectsForList() throws WSException {
		
		//GET THE VENUES NAMES
		List<Venue> venues = PelvotorApplication.getPelvotorSqliteOpenHelper().getVenueDao().getAllObjects();
		HashMap<String, String> venuesNames = new HashMap<String, String>();
		for(Venue venue : venues){
			venuesNames.put(venue.getId(), venue.getLocalizedName());
		}

		// The event id comes from the constructor or from the saved state restored in onCreate.
		List<Schedule> schedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getScheduleDao().getSchedulesByEventId(mEventId);
		Collections.sort(schedules, new ScheduleComparator());

		mainClockActivated = false;
		List<String> bookedScheduleIds = new ArrayList<String>();
		
		List<UserSchedule> userSchedules = PelvotorApplication.getPelvotorSqliteOpenHelper().getUserScheduleDao().getAllObjects();
		// No user schedules means every schedule below is marked not booked.
		if(userSchedules.size()>0){
			for (UserSchedule schedule : userSchedules) {
				bookedScheduleIds.add(schedule.getScheduleId());
			}
		}
		for (Schedule eventSchedule : schedules) {
			eventSchedule.setVenueName(venuesNames.get(eventSchedule.getVenueId()));
			// The booked flag is rewritten on every load, so a reload after adding a calendar
			// entry shows it as booked.
			if(bookedScheduleIds.contains(eventSchedule.getId())){
				eventSchedule.setBooked(true);
				mainClockActivated = true;
			}else{
				eventSchedule.setBooked(false);
			}
		}

		return schedules;
	}
	
	@Override
	public boolean isEnabled(Schedule rowObject) {
		// Every row is disabled; interaction happens only through the row's buttons.
		return false;
	}
	
	@Override
	public void onClickAddCalendar(Schedule schedule) {
		// A booked schedule is ignored, so tapping again does not add a duplicate calendar entry.
		if(!schedule.isBooked()){
			try {
				Event event = PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getObjectById(schedule.getEventId());
				SimpleDateFormat dateFormatWs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date scheduleStartDate = dateFormatWs.parse(schedule.getDate());				
				// The entry ends SHOW_DEFAULT_DURATION milliseconds after the parsed start.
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
				// -1 is treated as a failed insert; then no alarm is set and no user schedule is
				// stored.
				if(calendarEventId != -1){

                    //Schedule the notification 15 minutes before the start
                    DateTime dateTime = new DateTime(scheduleStartDate);
                    // For a start at 20:00 the alarm fires at 19:45.
                    dateTime = dateTime.minusMinutes(15);
                    Intent myIntent = new Intent(getActivity(), AlarmReceiver.class);
                    myIntent.putExtra("eventId", event.getId());
                    // Extras are ignored when PendingIntents are compared, so the event id in the
                    // data keeps alarms for different events apart and lets the removal path
                    // rebuild a matching intent to cancel this one.
                    myIntent.setData(Uri.parse(event.getId()));
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, myIntent, 0);
                    AlarmManager alarmManager = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
                    // RTC does not wake the device; the broadcast is delivered once the device is
                    // next awake.
                    alarmManager.set(AlarmManager.RTC, dateTime.getMillis(), pendingIntent);

					PelvotorApplication.getPelvotorSqliteOpenHelper().getUserScheduleDao().addUserSchedule(schedule.getId(), calendarEventId);
					Toast.makeText(getActivity(), getString(R.string.listitem_schedule_add_calendar_succes), Toast.LENGTH_SHORT).show();
				}else{
					showAddCalendarError();
				}
			} catch (WSException e) {
				Log.e(LOG_TAG, "Error while retrieving adding UserSchedule to database - " + e.getMessage());
				showAddCalendarError();
			}catch(Exception ex){
				Log.e(LOG_TAG, "Error while adding event to calendar - " + ex.getMessage());
				showAddCalendarError();
			}
			
			// Runs after success or failure so the booked flags are recomputed from the database.
			this.reloadList();
		}
		
	}
	
	@Override
	public void onClickBuyTicket(Schedule schedule) {
		// PELVOTOR opens the ticket link, or shows a toast if the link is missing. JPR dials a
		// fixed number. Other app types do nothing.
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
	
	
	private void showAddCalendarError(){
		Toast.makeText(getActivity(), R.string.listitem_schedule_add_calendar_error, Toast.LENGTH_SHORT).show();
	}
}
