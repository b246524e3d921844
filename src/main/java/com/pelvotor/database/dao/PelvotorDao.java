/*
 * Generic base for the app's ORMLite data-access classes. Each subclass names its entity class,
 * and this base gets an ORMLite Dao keyed by String ids and offers add/update, delete and query
 * operations on it. Every operation logs a SQLException and rethrows it as a WSException of type
 * DATABASE_ERROR, so callers handle a single exception type. getObjectType is called from this
 * constructor, before subclass fields are initialised, so implementations must return a fixed
 * class.
 */
package com.pelvotor.database.dao;

import android.util.Log;

import com.dalvalix.framework.exception.WSException;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public abstract class PelvotorDao<ObjectClass>{

    // CONSTANTS
    protected static final String LOG_TAG = "PelvotorDao";

    // FIELDS
    protected Dao<ObjectClass, String> daoObject;

    // CONSTRUCTOR
    public PelvotorDao(OrmLiteSqliteOpenHelper openHelper){
        try {
            // If ORMLite cannot create the Dao, the error is only logged: construction still
            // completes and daoObject stays null.
            daoObject = openHelper.getDao(getObjectType());
        }
        catch (SQLException e){
            Log.e(LOG_TAG, "Error while creating the " + getObjectType().getName() + " dao : " + e.getMessage());
        }
    }

    // METHODS
    public void addOrUpdateObject(ObjectClass object) throws WSException {
        try {
            // ORMLite's createOrUpdate inserts a row when none has this object's id and updates
            // the existing row otherwise.
            daoObject.createOrUpdate(object);
        }
        catch (SQLException e) {
            String errorMessage = "Error while adding or updating the " + object.getClass().getName() + " to the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    public void deleteObject(ObjectClass objectToDelete) throws WSException {
        try {
            daoObject.delete(objectToDelete);
        }
        catch (SQLException e) {
            String errorMessage = "Error while deleting the " + objectToDelete.getClass().getName() + " from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    public void deleteObjects(List<ObjectClass> objects) throws WSException {
        try {
            // Deletes the rows that match the given objects, in one call.
            daoObject.delete(objects);
        }
        catch (SQLException e) {
            String errorMessage = "Error while deleting the " + getObjectType().getName() + "s from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    public void deleteObject(String objectId) throws WSException {
        try {
            // Deletes by primary key alone, so the entity does not need to be loaded first.
            daoObject.deleteById(objectId);
        }
        catch (SQLException e) {
            String errorMessage = "Error while deleting the " + getObjectType().getName() + " from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    public void deleteObjectsByIds(List<String> objectIds) throws WSException {
        try {
            daoObject.deleteIds(objectIds);
        }
        catch (SQLException e) {
            String errorMessage = "Error while deleting the " + getObjectType().getName() + "s from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    public ObjectClass getObjectById(String objectId) throws WSException {
        try {
            // queryForId returns null when no row has this id, so callers must check for null
            // instead of expecting an exception.
            return daoObject.queryForId(objectId);
        }
        catch (SQLException e) {
            String errorMessage = "Error while retrieving the " + getObjectType().getName() + " with id '" + objectId + "' from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    public List<ObjectClass> getAllObjects() throws WSException {
        try {
            // Returns every row of the table; an empty table gives an empty list.
            return daoObject.queryForAll();
        }
        catch (SQLException e) {
            String errorMessage = "Error while retrieving the list of " + getObjectType().getName() + " from the database ";
            errorMessage += ": " + e.getMessage();

            Log.e(LOG_TAG, errorMessage);

            throw new WSException(errorMessage, WSException.WSExceptionsType.DATABASE_ERROR);
        }
    }

    /**
     * Entity class used to get the Dao and to build error messages; it must not depend on subclass
     * state.
     */
    protected abstract Class<ObjectClass> getObjectType();


}
