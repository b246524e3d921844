/*
 * A list row that shows one schedule's date and venue, with buttons to add the schedule to a
 * calendar and to buy a ticket. The constructor inflates the layout, finds the child views,
 * applies the main app font and wires both buttons to the listener. bindUi must then be called
 * with a schedule, because both click handlers pass the schedule bound last, which is null before
 * the first bind. The calendar icon's selected state marks booked or personal items, and in the
 * JPR build a booked row also gets a different background.
 */
package com.pelvotor.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.listener.ScheduleItemListener;
import com.pelvotor.model.AppType;
import com.pelvotor.model.Schedule;
import com.pelvotor.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleListItemView extends RelativeLayout {

    private static String LOG_TAG = "ScheduleListItemView";

    private ImageView ivAddCalendar;
    private ImageView ivBuyTicket;
    private TextView mTvScheduleDate;
    private TextView mTvScheduleVenue;
    private RelativeLayout rlBackground;

    private ScheduleItemListener mScheduleListener;
    /**
     * When true, the calendar icon is always shown selected, whatever the booking state.
     */
    private boolean mIsMySchedule;
    private Schedule mCurrentSchedule;


    public ScheduleListItemView(Context context, ScheduleItemListener listener, boolean isMySchedule) {
        super(context);

        inflate(context, R.layout.listitem_schedule, this);
        mScheduleListener = listener;
        mIsMySchedule = isMySchedule;

        ivAddCalendar = (ImageView) findViewById(R.id.listitem_schedule_iv_add_calendar);
        ivBuyTicket = (ImageView) findViewById(R.id.listitem_schedule_iv_buy_ticket);

        mTvScheduleDate = (TextView) findViewById(R.id.listitem_schedule_tv_date);
        mTvScheduleVenue = (TextView) findViewById(R.id.listitem_schedule_tv_venue);

        rlBackground = (RelativeLayout) findViewById(R.id.listitem_schedule_rl_item);

        // Font handling
        Typeface mainAppFont = Tools.getMainAppFont(context.getAssets());
        mTvScheduleDate.setTypeface(mainAppFont);
        mTvScheduleVenue.setTypeface(mainAppFont);

        ivAddCalendar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduleListener.onClickAddCalendar(mCurrentSchedule);
                // Marks the icon selected right after notifying the listener; a later bindUi sets
                // it again from the schedule's state.
                ivAddCalendar.setSelected(true);
            }
        });

        ivBuyTicket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduleListener.onClickBuyTicket(mCurrentSchedule);
            }
        });
    }

    public void bindUi(Schedule schedule) {
        mCurrentSchedule = schedule;

        // Set date and venue
        SimpleDateFormat dateFormatWs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // Stays empty when the date is missing or cannot be parsed, so the date view is cleared
        // rather than left showing an earlier value.
        String scheduleDateStr = "";
        if (!StringUtils.isNullOrEmpty(mCurrentSchedule.getDate())) {
            try {
                Date scheduleDate = dateFormatWs.parse(mCurrentSchedule.getDate());

                // Day, full month name in the default locale, a dash, then the time with a literal
                // H; for example 19:30 becomes "19H30".
                SimpleDateFormat dateFormatApplication = new SimpleDateFormat("dd MMMM - HH'H'mm");
                scheduleDateStr = dateFormatApplication.format(scheduleDate);
            } catch (Exception e) {
                // A parse failure is only logged, and the venue is still shown.
                Log.w(LOG_TAG, "Error while parsing the schedule date - " + e.getMessage());
            }
        }
        mTvScheduleDate.setText(scheduleDateStr.toUpperCase(Locale.getDefault()));
        mTvScheduleVenue.setText(mCurrentSchedule.getVenueName());

        // Calendar icon
        if (mIsMySchedule) {
            // The background is not changed in this branch.
            ivAddCalendar.setSelected(true);
        } else {
            if (schedule.isBooked()) {
                ivAddCalendar.setSelected(true);
                // Only the JPR build swaps backgrounds; each booking state sets its own drawable,
                // so a reused row does not keep the other one.
                if (BuildConfig.APP_TYPE == AppType.JPR) {
                    // setBackground needs API 16 (Jelly Bean), so older devices use
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        rlBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.listitem_schedule_background_second));
                    else
                        rlBackground.setBackground(getResources().getDrawable(R.drawable.listitem_schedule_background_second));
                }
            } else {
                ivAddCalendar.setSelected(false);
                if (BuildConfig.APP_TYPE == AppType.JPR) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                        rlBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.listitem_schedule_background));
                    else
                        rlBackground.setBackground(getResources().getDrawable(R.drawable.listitem_schedule_background));
                }
            }
        }
    }
}
