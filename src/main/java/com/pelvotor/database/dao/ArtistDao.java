/*
 * Database access for Artist records; every operation comes from PelvotorDao, and this subclass
 * only supplies the Artist entity class.
 */
package com.pelvotor.database.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelvotor.model.Artist;

public class ArtistDao extends PelvotorDao<Artist> {

    public ArtistDao(OrmLiteSqliteOpenHelper openHelper){
        super(openHelper);
    }

    @Override
    protected Class<Artist> getObjectType() {
        return Artist.class;
    }

}
