/*
 * Orders schedules in time order by parsing each schedule's date string with the pattern
 * yyyy-MM-dd'T'HH:mm:ss and comparing the resulting Dates.
 */
package com.pelvotor.comparator;

import com.dalvalix.framework.utils.Log;
import com.pelvotor.model.Schedule;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ScheduleComparator implements Comparator<Schedule> {

    private static final String LOG_TAG = "ScheduleComparator";

	@Override
	public int compare(Schedule lhs, Schedule rhs) {

        int returnValue = 0;

        // A new formatter is built on every call because SimpleDateFormat is not safe to share
        // across threads.
        SimpleDateFormat dateFormatWs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            Date scheduleDateL = dateFormatWs.parse(lhs.getDate());
            Date scheduleDateR = dateFormatWs.parse(rhs.getDate());

            returnValue = scheduleDateL.compareTo(scheduleDateR);
        }
        catch (Exception e){
            // If either date fails to parse, the pair counts as equal (0) and only a warning is
            // logged.
            Log.w(LOG_TAG, "Error while parsing the schedule date - " + e.getMessage());
        }


        return returnValue;
	}

}
