/*
 * Moves app data in and out of gzip files: whole database files and per-type JSON lists stored in
 * the app's assets. installEmbeddedData decompresses an asset to a given path.
 * getObjectsFromEmbeddedData reads and decompresses the asset named after a model class and turns
 * its JSON into objects. The write side is exportEmbeddedDatabase, which fills a fresh database
 * from the web services and compresses it, and saveObjectsToEmbeddedData, which serializes a list
 * to a compressed file. Both per-type methods build the file name with getEmbeddedDataFileName, so
 * the same class reads and writes the same name.
 */
package com.pelvotor.utils;

import android.content.Context;

import com.dalvalix.framework.exception.WSException;
import com.dalvalix.framework.utils.JsonUtils;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.database.openhelper.PelvotorSqliteOpenHelper;
import com.pelvotor.model.Artist;
import com.pelvotor.model.Category;
import com.pelvotor.model.Event;
import com.pelvotor.model.NewsFeed;
import com.pelvotor.model.Schedule;
import com.pelvotor.model.Venue;
import com.pelvotor.service.PelvotorWebServices;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class EmbeddedDataUtils {

    private static final String LOG_TAG = "EmbeddedDataUtils";

    /**
     * Decompresses the gzip asset fileName into filePath, replacing any existing file or creating
     * missing parent folders first. Returns true only when the whole copy and close complete; an
     * IOException is logged and gives false.
     */
    public static boolean installEmbeddedData(final String filePath, final String fileName) {

                FileOutputStream fileOutputStream;
                InputStream assetInputStream;
                boolean success = false;
                File newDatabase = new File(filePath);
                if (newDatabase.exists()) {
                    newDatabase.delete();
                } else {
                    newDatabase.getParentFile().mkdirs();
                }

                try {
                    fileOutputStream = new FileOutputStream(newDatabase);
                    assetInputStream = PelvotorApplication.getItApplicationContext().getAssets().open(fileName);
                    GZIPInputStream gin = new GZIPInputStream(new BufferedInputStream(assetInputStream));
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 only at the end of the decompressed stream. Each pass writes
                    // just the len bytes actually read, never the whole 8192-byte buffer.
                    while ((len = gin.read(buffer)) != -1)
                        fileOutputStream.write(buffer, 0, len);
                    gin.close();
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    success = true;
                } catch (IOException ex) {
                    Log.e(LOG_TAG, "Error while retrieving data from file - " + "Error : " + ex.getMessage());
                }

                return success;
    }

    /**
     * Fetches all data from the web services into a fresh pelvotor.db, gzips it to
     * embeddedDatabaseName, then deletes the uncompressed file. databaseFolderPath must end with a
     * separator because names are appended to it directly. Returns false on any failure.
     */
    public static boolean exportEmbeddedDatabase(final Context applicationContext, final String databaseFolderPath, final String embeddedDatabaseName) {

        final String databasePath = databaseFolderPath + "pelvotor.db";
        final String zippedDatabasePath = databaseFolderPath + embeddedDatabaseName;

        // The helper is bound to the temporary uncompressed path. All rows are written through its
        // DAOs before the file is compressed.
        final PelvotorSqliteOpenHelper pelvotorSqliteOpenHelper = new PelvotorSqliteOpenHelper(applicationContext, databasePath);

        Log.d(LOG_TAG, "Creating embedded database with name '" + embeddedDatabaseName + "' at path '" + databasePath + "'");

        File currentDatabase = new File(databasePath);
        if (currentDatabase.exists()) {
            currentDatabase.delete();
        } else {
            currentDatabase.getParentFile().mkdirs();
        }

        File zippedDatabase = new File(zippedDatabasePath);
        if (zippedDatabase.exists()) {
            zippedDatabase.delete();
        }

        try {
            Log.d(LOG_TAG, "Retrieving data from servers...");
            // All five lists are fetched before anything is written. A WSException from any fetch
            // leaves the new database empty and makes the method return false.
            final List<Artist> artists = PelvotorWebServices.GetArtists();
            final List<Event> events = PelvotorWebServices.GetEvents();
            final List<Venue> venues = PelvotorWebServices.GetVenues();
            final List<Category> categories = PelvotorWebServices.GetCategories();
            final List<NewsFeed> newsFeeds = PelvotorWebServices.GetNewsFeeds();

            Log.d(LOG_TAG, "Adding data to database...");
            // Artists and categories are saved before events, and venues and news feeds after
            // them.
            for (Artist artist : artists)
                pelvotorSqliteOpenHelper.getArtistDao().addOrUpdateObject(artist);
            for (Category category : categories)
                pelvotorSqliteOpenHelper.getCategoryDao().addOrUpdateObject(category);
            for (Event event : events) {
                // A deleted event is removed by id and its schedules are skipped. For a live
                // event, each schedule gets the parent's id before saving, so the link does not
                // depend on the server data.
                if (event.isDeleted())
                    pelvotorSqliteOpenHelper.getEventDao().deleteObject(event.getId());
                else {
                    pelvotorSqliteOpenHelper.getEventDao().addOrUpdateObject(event);
                    for (Schedule schedule : event.getSchedules())
                        if (schedule.isDeleted())
                            pelvotorSqliteOpenHelper.getScheduleDao().deleteObject(schedule);
                        else {
                            schedule.setEventId(event.getId());
                            pelvotorSqliteOpenHelper.getScheduleDao().addOrUpdateObject(schedule);
                        }
                }
            }

            for (Venue venue : venues)
                pelvotorSqliteOpenHelper.getVenueDao().addOrUpdateObject(venue);
            for (NewsFeed newsFeed : newsFeeds)
                pelvotorSqliteOpenHelper.getNewsFeedDao().addOrUpdateObject(newsFeed);
            // The database is closed before its file is read, so the compression works on a file
            // no longer open for writing.
            pelvotorSqliteOpenHelper.close();

            Log.d(LOG_TAG, "Zipping embedded database...");
            InputStream is = new FileInputStream(currentDatabase);
            GZIPOutputStream gos = new GZIPOutputStream(new FileOutputStream(zippedDatabase));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1)
                gos.write(buffer, 0, len);
            is.close();
            gos.flush();
            gos.close();

            Log.d(LOG_TAG, "Deleting embedded database...");
            // Only the compressed copy is kept; the uncompressed file is deleted once compression
            // has finished.
            if (currentDatabase.exists())
                currentDatabase.delete();
            Log.d(LOG_TAG, "Embedded database export done. File can be found at path '" + zippedDatabasePath + "'");
            return true;

        } catch (WSException ex) {
            Log.e(LOG_TAG, "Error while retrieving data from servers - " + ex.getMessage());
        } catch (FileNotFoundException ex) {
            Log.e(LOG_TAG, "Error while accessing database - " + ex.getMessage());
        } catch (IOException ex) {
            Log.e(LOG_TAG, "Error while writing database - " + ex.getMessage());
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Unknow error during export - " + ex.getMessage());
        } finally {
            // Also closes the helper when a step before the zipping failed.
            pelvotorSqliteOpenHelper.close();
        }
        // Reached only after one of the catch blocks has logged the error.
        return false;
    }

    /**
     * Returns the objects stored in the asset for classObject. For example, Venue reads the asset
     * whose name ends in "_venue". The list is empty when the file is missing, unreadable, empty
     * or not valid JSON. Objects are added only after a successful deserialization, so the result
     * never holds part of a file.
     */
    public static <EmbeddedDataClass> List<EmbeddedDataClass> getObjectsFromEmbeddedData(final Class<EmbeddedDataClass> classObject) {

        final List<EmbeddedDataClass> embeddedObjects = new ArrayList<EmbeddedDataClass>();
        final String fileName = getEmbeddedDataFileName(classObject.getSimpleName());
        try {
            StringBuilder jsonStringBuilder = new StringBuilder();
            InputStream assetInputStream = PelvotorApplication.getItApplicationContext().getAssets().open(fileName);
            GZIPInputStream gin = new GZIPInputStream(new BufferedInputStream(assetInputStream));
            // The lines are joined without their line breaks. This is harmless for JSON, where
            // line breaks only separate tokens.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gin));
            String readLine = bufferedReader.readLine();
            while (readLine != null) {
                jsonStringBuilder.append(readLine);
                readLine = bufferedReader.readLine();
            }
            assetInputStream.close();
            bufferedReader.close();
            String json = jsonStringBuilder.toString();

            // Both an empty file and a null deserialization result leave the list empty rather
            // than failing.
            if (!StringUtils.isNullOrEmpty(json)) {
                List<EmbeddedDataClass> deserializedObjects = JsonUtils.deserializeJsonList(json, classObject);
                if (deserializedObjects != null)
                    embeddedObjects.addAll(deserializedObjects);
            }

        } catch (IOException ex) {
            Log.e(LOG_TAG, "Error while retrieving data from file - " + "Error : " + ex.getMessage());
        } catch (WSException ex) {
            Log.e(LOG_TAG, "Error while retrieving deserializing data - " + "Error : " + ex.getMessage());
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Unknow error while retrieving embedded data of type " + classObject.getSimpleName() + " - " + "Error : " + ex.getMessage());
        }
        return embeddedObjects;

    }

    /**
     * Serializes embeddedObjects to JSON and writes it gzip-compressed as UTF-8 into
     * storageFolder, creating the folder if needed. storageFolder must end with a separator
     * because the file name is appended to it directly. Failures are only logged; the caller gets
     * no signal.
     */
    public static <EmbeddedDataClass> void saveObjectsToEmbeddedData(final List<EmbeddedDataClass> embeddedObjects, final Class<EmbeddedDataClass> classObject,
            final String storageFolder) {
        try {
            String json = JsonUtils.serializeJson(embeddedObjects);
            File file = new File(storageFolder);
            file.mkdirs();
            String myFile = storageFolder + getEmbeddedDataFileName(classObject.getSimpleName());
            OutputStream os = new FileOutputStream(new File(myFile));
            GZIPOutputStream gos = new GZIPOutputStream(os);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(gos, "UTF-8");
            outputStreamWriter.write(json);
            // Closing the writer also closes the gzip stream, which writes the gzip trailer.
            // Without this the file could not be read back.
            outputStreamWriter.close();

        } catch (IOException ex) {
            Log.e(LOG_TAG, "Error while writing data to file - " + "Error : " + ex.getMessage());
        } catch (WSException ex) {
            Log.e(LOG_TAG, "Error while retrieving serializing data - " + "Error : " + ex.getMessage());
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Unknow error while saving embedded data of type " + classObject.getSimpleName() + " - " + "Error : " + ex.getMessage());
        }
    }

    /**
     * Joins the prefix, "_", and the lower-cased model name.
     */
    public static String getEmbeddedDataFileName(final String modelName) {
        return ApplicationConstants.EMBEDDED_DATA_BASE_NAME + "_" + modelName.toLowerCase();
    }
}
