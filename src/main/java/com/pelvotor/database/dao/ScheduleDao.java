/*
 * Database access for Schedule records, adding filtered queries by event id, by venue id and by a
 * set of schedule ids. Each query is built with ORMLite's query builder on raw column names, so
 * those strings must match the column names mapped on Schedule. Results come back in no particular
 * order; ScheduleComparator can sort them by date.
 */
package com.pelvotor.database.dao;

import android.util.Log;

import com.dalvalix.framework.exception.WSException;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelvotor.model.Schedule;

import java.sql.SQLException;
import java.util.List;

public class ScheduleDao extends PelvotorDao<Schedule> {

    public ScheduleDao(OrmLiteSqliteOpenHelper openHelper){
        super(openHelper);
    }

    @Override
    protected Class<Schedule> getObjectType() {
        return Schedule.class;
    }

    public List<Schedule> getSchedulesByEventId(String eventId) throws WSException {
        try {
            // Equality filter on "EventId"; an event with no schedules gives an empty list, not
            // null.
            return daoObject.queryBuilder()
                    .where()
                    .eq("EventId", eventId)
                    .query();
        }
        catch (SQLException e) {
            String errorMessage = "Error while retrieving the list of " + getObjectType().getName() + " from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    public List<Schedule> getSchedulesByVenueId(String venueId) throws WSException {
        try {
            // Same pattern as the event lookup, but filtered on the "VenueId" column.
            return daoObject.queryBuilder()
                    .where()
                    .eq("VenueId", venueId)
                    .query();
        }
        catch (SQLException e) {
            String errorMessage = "Error while retrieving the list of " + getObjectType().getName() + " from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    public List<Schedule> getSchedulesByIds(List<String> scheduleIds) throws WSException {
        try {
            // One IN query over the "Id" column; ids with no stored schedule are just missing from
            // the result, and an id repeated in the input still returns its row once.
            return daoObject.queryBuilder()
                    .where()
                    .in("Id", scheduleIds)
                    .query();
        }
        catch (SQLException e) {
            String errorMessage = "Error while retrieving the list of " + getObjectType().getName() + " from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

}
