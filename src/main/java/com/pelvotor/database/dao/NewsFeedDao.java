/*
 * Database access for NewsFeed records, relying entirely on PelvotorDao's generic operations and
 * supplying only the NewsFeed entity class.
 */
package com.pelvotor.database.dao;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.pelvotor.model.NewsFeed;

public class NewsFeedDao extends PelvotorDao<NewsFeed> {

    public NewsFeedDao(OrmLiteSqliteOpenHelper openHelper){
        super(openHelper);
    }

    @Override
    protected Class<NewsFeed> getObjectType() {
        return NewsFeed.class;
    }

}
