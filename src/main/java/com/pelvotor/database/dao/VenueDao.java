package com.pelvotor.database.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelvotor.model.Venue;

public class VenueDao extends PelvotorDao<Venue> {

    public VenueDao(OrmLiteSqliteOpenHelper openHelper){
        super(openHelper);
    }

    /**
     * Called by PelvotorDao's constructor; subclass fields are not yet set.
     */
    @Override
    protected Class<Venue> getObjectType() {
        return Venue.class;
    }

}
