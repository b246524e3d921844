/*
 * Opens the app's SQLite database through ORMLite, builds one DAO per entity in the constructor
 * and hands them out through getters, so the helper must exist before any DAO is used. On a new
 * database, onCreate creates the seven entity tables and sets the shared Tools update flag.
 * onUpgrade reads that same flag and runs its version 2 migration only while the flag is unset, so
 * a database created fresh skips the migration. clearAllTables empties every entity table and
 * keeps the schema.
 */
package com.pelvotor.database.openhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dalvalix.framework.utils.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.pelvotor.database.dao.ArtistDao;
import com.pelvotor.database.dao.CategoryDao;
import com.pelvotor.database.dao.EventDao;
import com.pelvotor.database.dao.NewsFeedDao;
import com.pelvotor.database.dao.ScheduleDao;
import com.pelvotor.database.dao.UserScheduleDao;
import com.pelvotor.database.dao.VenueDao;
import com.pelvotor.model.Artist;
import com.pelvotor.model.Category;
import com.pelvotor.model.Event;
import com.pelvotor.model.NewsFeed;
import com.pelvotor.model.Schedule;
import com.pelvotor.model.UserSchedule;
import com.pelvotor.model.Venue;
import com.pelvotor.utils.ApplicationConstants;
import com.pelvotor.utils.Tools;

import java.sql.SQLException;

/**
 * Database helper for Pelvotor application side.
 * Entities = Artist, Category, Event, Venue, Schedule, UserSchedule, NewsFeed
 */
public class PelvotorSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

    private static final String LOG_TAG = "PelvotorSqliteOpenHelper";
    
    /**
     * Each DAO is created once in the constructor with this helper and is never reassigned, so
     * every getter returns the same instance for the helper's lifetime.
     */
    private ArtistDao artistDao;
    private CategoryDao categoryDao;
    private EventDao eventDao;
    private VenueDao venueDao;
    private ScheduleDao scheduleDao;
    private UserScheduleDao userScheduleDao;
    private NewsFeedDao newsFeedDao;
    
    /**
     * Get Artist DAO.
     * 
     * @return instance of DAO.
     */
    public ArtistDao getArtistDao() {
        return this.artistDao;
    }
    
    /**
     * Get Category DAO.
     * 
     * @return instance of DAO.
     */
    public CategoryDao getCategoryDao() {
        return this.categoryDao;
    }
    
    /**
     * Get Event DAO.
     * 
     * @return instance of DAO.
     */
    public EventDao getEventDao() {
        return this.eventDao;
    }
    
    /**
     * Get Venue DAO.
     * 
     * @return instance of DAO.
     */
    public VenueDao getVenueDao() {
        return this.venueDao;
    }
    
    /**
     * Get Schedule DAO.
     * 
     * @return instance of DAO.
     */
    public ScheduleDao getScheduleDao() {
        return this.scheduleDao;
    }
    
    /**
     * Get User Schedule DAO.
     * 
     * @return instance of DAO.
     */
    public UserScheduleDao getUserScheduleDao() {
        return this.userScheduleDao;
    }
    
    /**
     * Get News Feed DAO.
     * 
     * @return instance of DAO.
     */
    public NewsFeedDao getNewsFeedDao() {
        return this.newsFeedDao;
    }

    /**
     * Create a new instance of the database helper and its DAOs.
     * 
     * @param context
     */
    public PelvotorSqliteOpenHelper(Context context, String databasePath) {
        // The database is opened at the path the caller gives, with no cursor factory, at
        // ApplicationConstants.DATABASE_VERSION; a stored version lower than that makes the
        // framework call onUpgrade.
        super(context, databasePath, null, ApplicationConstants.DATABASE_VERSION);
        Log.i(LOG_TAG, "Creating database " + databasePath);
        this.artistDao = new ArtistDao(this);
        this.categoryDao = new CategoryDao(this);
        this.eventDao = new EventDao(this);
        this.venueDao = new VenueDao(this);
        this.scheduleDao = new ScheduleDao(this);
        this.userScheduleDao = new UserScheduleDao(this);
        this.newsFeedDao = new NewsFeedDao(this);
    }
    
    /**
     * Clear all database tables.
     */
    public void clearAllTables() {
     // delete all objects
        try {
            // The tables are cleared one after another. If one clear throws an SQLException, the
            // tables after it keep their rows, and the error is only logged and never passed to
            // the caller.
            TableUtils.clearTable(getConnectionSource(), Artist.class);
            TableUtils.clearTable(getConnectionSource(), Category.class);
            TableUtils.clearTable(getConnectionSource(), Event.class);
            TableUtils.clearTable(getConnectionSource(), Venue.class);
            TableUtils.clearTable(getConnectionSource(), Schedule.class);
            TableUtils.clearTable(getConnectionSource(), UserSchedule.class);
            TableUtils.clearTable(getConnectionSource(), NewsFeed.class);
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "Error while clearing database tables : " + e.getMessage());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(LOG_TAG, "Creating database...");
            // createTableIfNotExists leaves an existing table as it is, so this step does nothing
            // to a file that already holds some of these tables.
            TableUtils.createTableIfNotExists(connectionSource, Artist.class);
            TableUtils.createTableIfNotExists(connectionSource, Category.class);
            TableUtils.createTableIfNotExists(connectionSource, Event.class);
            TableUtils.createTableIfNotExists(connectionSource, Venue.class);
            TableUtils.createTableIfNotExists(connectionSource, Schedule.class);
            TableUtils.createTableIfNotExists(connectionSource, UserSchedule.class);
            TableUtils.createTableIfNotExists(connectionSource, NewsFeed.class);
            Log.i(LOG_TAG, "Database created...");
            // The flag is set only when all seven creations succeed. If one fails, the error is
            // logged, the flag keeps its old value, and the exception does not reach the caller.
            Tools.setIsDbUpdateDone(true);
        } catch (SQLException e) {
            Log.e(LOG_TAG, "Error while creating database tables : " + e.getMessage());
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.i(LOG_TAG, "onUpgrade DB");
        // Only a target of version 2 is handled. For example, old 1 and new 2 with the flag unset
        // runs the migration, while a target of 3, or a flag already set by onCreate or an earlier
        // run, leaves the database untouched.
        if (newVersion > oldVersion) {
            if (newVersion == 2) {
                if (!Tools.isDBUpdateDone()) {
                    Log.i(LOG_TAG, "NEED UPDATE DB to version 2");
                    // A null where clause deletes every row. The six entity tables lose their data
                    // but keep their schema, and NewsFeed is not emptied here.
                    db.delete("UserSchedule", null, null);
                    db.delete("Schedule", null, null);
                    db.delete("Venue", null, null);
                    db.delete("Event", null, null);
                    db.delete("Category", null, null);
                    db.delete("Artist", null, null);
                    // Event gains a Language column only after all of its rows have been deleted
                    // above.
                    db.execSQL("ALTER TABLE Event ADD Language VARCHAR");
                    try {
                        // Create Newsfeed table
                        TableUtils.createTableIfNotExists(connectionSource, NewsFeed.class);
                    } catch (SQLException e) {
                        Log.e(LOG_TAG, "Error while creating database tables : " + e.getMessage());
                    }
                    
                    // The flag is set even when the NewsFeed creation above failed, because that
                    // error is only logged.
                    Tools.setIsDbUpdateDone(true);
                }
            }
        }
    }
}
