/*
 * Month calendar screen that shows July of the current year; in non-JPR builds, arrow buttons
 * switch between July and August only. Picking a day or tapping the on-now button opens
 * CalendarEventActivity with a time in epoch milliseconds, and the button also sets the on-now
 * flag. One Calendar instance, month, is shared and changed by both arrow listeners, and is passed
 * to setMonth again after each change.
 */
package com.pelvotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.infteh.calendarview.CalendarAdapter;
import com.infteh.calendarview.CalendarDatePick;
import com.infteh.calendarview.CalendarMonthView;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.utils.Tools;

import java.util.Calendar;
import java.util.Date;

public class CalendarActivity  extends PelvotorFragmentActivity implements View.OnClickListener, CalendarDatePick {

	private Button onNowButton;
	private CalendarMonthView calendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_calendar);
	    
	    onNowButton = (Button) findViewById(R.id.on_now_button);
	    onNowButton.setTypeface(Tools.getMainAppFont(this.getAssets()));
	    onNowButton.setOnClickListener(this);
	    
	    calendar = (CalendarMonthView)findViewById(R.id.calendar);
	    // The activity itself receives day picks through onDatePicked.
	    calendar.registerCalendarDatePickObserver(this);
	    
	    final TextView titleCalendar = (TextView) findViewById(R.id.text_calendar);
	    titleCalendar.setText(getResources().getString(R.string.calendar_month));
	    // Non-JPR builds use the Amatic bold font for both title views; JPR builds style only the
	    // main title, with the app font.
	    if (BuildConfig.APP_TYPE != AppType.JPR)
		{
 			TextView beforeTitle = (TextView) findViewById(R.id.text_calendar1);
 			beforeTitle.setTypeface(Tools.getAmaticBoldFont(this.getAssets()));
 			titleCalendar.setTypeface(Tools.getAmaticBoldFont(this.getAssets()));
 		}
 		else
 		{
 			titleCalendar.setTypeface(Tools.getMainAppFont(this.getAssets()));
 		}
	    final Calendar month = Calendar.getInstance();
	    // The year and day stay as today's.
	    month.set(Calendar.MONTH, Calendar.JULY);
	    calendar.setMonth(month);
	    
	    if (BuildConfig.APP_TYPE != AppType.JPR)
		{
		    final ImageButton nextButton = (ImageButton) findViewById(R.id.arrow_feed_next);
		    final ImageButton prevButton = (ImageButton) findViewById(R.id.arrow_feed_prev);
		    // Next moves to August, greys the next arrow and shows prev in blue; prev goes back to
		    // July and the default arrow images. Neither listener checks the current month, so
		    // repeated taps set the same month again.
		    nextButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					month.set(Calendar.MONTH, Calendar.AUGUST);
				    calendar.setMonth(month);
				    titleCalendar.setText(getResources().getString(R.string.calendar_month_next));
				    nextButton.setImageDrawable(getResources().getDrawable(R.drawable.arrow_feed_next_grey));
				    prevButton.setImageDrawable(getResources().getDrawable(R.drawable.arrow_feed_prev_blue));
				}
			});
		    prevButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					month.set(Calendar.MONTH, Calendar.JULY);
				    calendar.setMonth(month);
				    titleCalendar.setText(getResources().getString(R.string.calendar_month));
				    nextButton.setImageDrawable(getResources().getDrawable(R.drawable.arrow_feed_next));
				    prevButton.setImageDrawable(getResources().getDrawable(R.drawable.arrow_feed_prev));
				}
			});
		}
		
	    setActionBarTitle(R.string.actionbar_title_calendar);
	    this.setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_AGENDA);
	    
	    
	}

	@Override
	public void onClick(View v) {
		// Only the on-now button uses this listener; it passes the current time and sets the
		// on-now flag, so the event screen uses the on-now title.
		Intent calendarEventActivity = new Intent(this, CalendarEventActivity.class);
		calendarEventActivity.putExtra(CalendarEventActivity.INTENT_KEY_EVENT_DATE_TIME, (new Date().getTime()));
		calendarEventActivity.putExtra(CalendarEventActivity.INTENT_KEY_EVENT_IS_ON_NOW, true);
		startActivity(calendarEventActivity);
		
	}

	@Override
	public void onDatePicked(CalendarAdapter.DayCell dayCell) {
		Intent calendarEventActivity = new Intent(this, CalendarEventActivity.class);
		// The picked day becomes epoch milliseconds, the form CalendarEventActivity reads with
		// getLongExtra. The on-now flag is left out and defaults to false there, so the title
		// shows the date.
		calendarEventActivity.putExtra(CalendarEventActivity.INTENT_KEY_EVENT_DATE_TIME, (dayCell.getDate().getTime().getTime()));
		startActivity(calendarEventActivity);
		
	}

}
