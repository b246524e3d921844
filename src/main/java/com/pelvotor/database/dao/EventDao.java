/*
 * Database access for Event records, adding lookups by artist and by a set of ids to PelvotorDao's
 * generic operations. Database failures reach callers as WSException of type DATABASE_ERROR.
 */
package com.pelvotor.database.dao;

import android.util.Log;

import com.dalvalix.framework.exception.WSException;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelvotor.model.Event;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class EventDao extends PelvotorDao<Event> {

    public EventDao(OrmLiteSqliteOpenHelper openHelper){
        super(openHelper);
    }

    @Override
    protected Class<Event> getObjectType() {
        return Event.class;
    }

    /**
     * Loads the whole event table and filters in memory, so the cost grows with the total number
     * of events; an artist with no events gives an empty list.
     */
    public List<Event> getEventsByArtistId(String artistId) throws WSException {
        List<Event> artistEvents = new ArrayList<Event>();
        List<Event> allEvents = getAllObjects();
        for(Event event : allEvents){
            if(event.getArtistIds().contains(artistId)){
                artistEvents.add(event);
            }
        }
        return artistEvents;
    }

    public List<Event> getEventsByIds(List<String> eventIds) throws WSException {
        try {
            // Matches the "Id" column against all the given ids in one IN query; unknown ids are
            // simply absent from the result.
            return daoObject.queryBuilder()
                    .where()
                    .in("Id", eventIds)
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
