/*
 * Tracks which schedules the user has saved, with one UserSchedule per schedule id. Adding first
 * checks for an existing entry, and removing looks the entry up by schedule id before deleting it.
 */
package com.pelvotor.database.dao;

import android.util.Log;

import com.dalvalix.framework.exception.WSException;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelvotor.model.UserSchedule;

import java.sql.SQLException;

public class UserScheduleDao extends PelvotorDao<UserSchedule> {

    public UserScheduleDao(OrmLiteSqliteOpenHelper openHelper){
        super(openHelper);
    }

    @Override
    protected Class<UserSchedule> getObjectType() {
        return UserSchedule.class;
    }

    public UserSchedule getUserScheduleByScheduleId(String scheduleId) throws WSException {
        try {
            return daoObject.queryBuilder()
                    .where()
                    .eq("ScheduleId", scheduleId)
                    .queryForFirst();
        }
        catch (SQLException e) {
            String errorMessage = "Error while retrieving the "+ getObjectType().getName() +" from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    /**
     * Returns true when an entry for this schedule already existed and nothing was written, and
     * false after inserting a new one.
     */
    public boolean addUserSchedule(String scheduleId, long eventId) throws WSException {
        boolean isAlreadyInDb = false;
        if(getUserScheduleByScheduleId(scheduleId) == null){
            UserSchedule usrSchedule = new UserSchedule(scheduleId, eventId);
            addOrUpdateObject(usrSchedule);
        }
        else {
            isAlreadyInDb = true;
        }
        return isAlreadyInDb;
    }

    public void deleteUserScheduleByScheduleId(String scheduleId) throws WSException {
        UserSchedule us = getUserScheduleByScheduleId(scheduleId);
        // A schedule id with no entry is ignored and no exception is thrown.
        if(us != null){
            deleteObject(us);
        }
    }

}
