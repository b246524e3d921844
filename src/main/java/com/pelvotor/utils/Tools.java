/*
 * Keeps app-wide state in preferences through PreferencesUtil (last database update date, last
 * usage timestamp, installed version number, and flags for embedded database, database update and
 * tutorial) and lazily loads typefaces from assets into static fields reused for the life of the
 * process. The last update date is stored as text in the pattern yy-MM-dd-hh-mm-a and read back
 * with that same pattern, so the getter and setter must keep matching patterns.
 * isApplicationNeedingSplashScreen compares the usage time saved by setLastUsageTime with the
 * current clock.
 */
package com.pelvotor.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import com.dalvalix.framework.utils.PreferencesUtil;
import com.dalvalix.framework.utils.StringUtils;
import com.pelvotor.PelvotorApplication;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools
{
    private static final String LOG_TAG = "Tools";

    /**
     * Preference keys; changing any of these strings leaves values already saved under the old key
     * unread, and getters fall back to their defaults.
     */
    private static final String LAST_DATABASE_UPDATE_KEY = "LastDbUpdatePrefKey";
    private static final String LAST_USAGE_TIME_KEY = "LastUsageTimePrefKey";
    private static final String IS_EMBEDDED_DATABASE_INSTALLED_KEY = "IsEmbeddedDatabaseInstalledPrefKey";
    private static final String NUM_APP_VERSION_INSTALLED_KEY = "NumAppVersionInstalledKey";
    private static final String IS_DB_UPDATE_DONE_KEY = "IsDBUpdateDoneKey2016";
    private static final String IS_TUTORIAL_ALREADY_DISPLAYED_KEY = "IsTutorialAlreadyDisplayedKey";

    /**
     * Cached typefaces; each getter creates its file's Typeface only while the field is null and
     * returns the same instance afterwards.
     */
    private static Typeface bebasTypeface;
    private static Typeface brotherTypeface;
    private static Typeface tradeGothicTypeface;
    private static Typeface amaticBoldTypeface;
    private static Typeface amaticRegularTypeface;
    private static Typeface blockBETypeface;
    private static Typeface mainAppTypeface;

    public static Date getLastDatabaseUpdate()
    {
        // A null default plus the empty check below send both a missing and an empty stored value
        // to ApplicationConstants.DATABASE_CREATION_DATE.
        String lastDbUpdateString = PreferencesUtil.getStringValueFromPreferences(LAST_DATABASE_UPDATE_KEY, null);

        if (StringUtils.isNullOrEmpty(lastDbUpdateString))
            lastDbUpdateString = ApplicationConstants.DATABASE_CREATION_DATE;

        // hh is the 1-12 hour and a is the AM/PM marker, which only work as a pair; Locale.US
        // keeps the marker as AM or PM on any device language so stored text parses back. Example:
        // 3:05 PM ends in 03-05-PM. The two-digit year is placed by SimpleDateFormat within about
        // a century around the current date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        Date lastUpdateDate;
        try
        {
            lastUpdateDate = dateFormat.parse(lastDbUpdateString);
        }
        catch (ParseException pe)
        {
            Log.w(LOG_TAG, "Error parsing last database update date");
            // An unparseable stored value returns the current time, so the database is reported as
            // updated now instead of the call failing.
            lastUpdateDate = new Date();
        }

        return lastUpdateDate;
    }

    public static void setLastDatabaseUpdate(Date lastUpdate)
    {
        // Formats in the device's default time zone, the same zone the getter parses with, so a
        // round trip gives back the same minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);
        PreferencesUtil.setStringValueFromPreferences(LAST_DATABASE_UPDATE_KEY, dateFormat.format(lastUpdate));
    }

    public static long getLastUsageTime()
    {
        // Returns 0 when no usage time was ever stored.
        return PreferencesUtil.getLongValueFromPreferences(LAST_USAGE_TIME_KEY, 0);
    }

    public static void setLastUsageTime(long lastUsage)
    {
        PreferencesUtil.setLongValueFromPreferences(LAST_USAGE_TIME_KEY, lastUsage);
    }

    public static boolean isApplicationNeedingSplashScreen()
    {
        boolean needsSplash;

        long lastUsageTime = getLastUsageTime();
        // Both values are milliseconds since the epoch; with nothing stored the default 0 makes
        // the gap the whole current epoch time.
        long nowTime = (new Date()).getTime();

        // If more than 1 hour has passed since last usage, consider app needs splash screen
        needsSplash = (nowTime - lastUsageTime) > ApplicationConstants.MAX_IDLE_TIME_BEFORE_UPDATE;

        return needsSplash;
    }

    public static String getApplicationLanguage()
    {
        // Only the language code, lower-cased; an English (US) default locale gives en, and the
        // country is dropped.
        return Locale.getDefault().getLanguage().toLowerCase();
    }

    public static Typeface getBebasNeueFont(AssetManager asset)
    {
        if (bebasTypeface == null)
            bebasTypeface = Typeface.createFromAsset(asset, "BebasNeue.ttf");

        return bebasTypeface;
    }

    public static Typeface getBrothersFont(AssetManager asset)
    {
        if (brotherTypeface == null)
            brotherTypeface = Typeface.createFromAsset(asset, "BrothersRegular.ttf");

        return brotherTypeface;
    }

    public static Typeface getTradeGothicBoldFont(AssetManager asset)
    {
        if (tradeGothicTypeface == null)
            tradeGothicTypeface = Typeface.createFromAsset(asset, "TradeGothicBoldCondensedNo20.ttf");

        return tradeGothicTypeface;
    }

    public static Typeface getAmaticRegularFont(AssetManager asset)
    {
        if (amaticRegularTypeface == null)
            amaticRegularTypeface= Typeface.createFromAsset(asset, "AmaticSC-Regular.ttf");

        return amaticRegularTypeface;

    }

    public static Typeface getAmaticBoldFont (AssetManager asset){
        if (amaticBoldTypeface == null)
            amaticBoldTypeface = Typeface.createFromAsset(asset, "AmaticSC-Regular.ttf");

        return amaticBoldTypeface;
    }
    public static Typeface getBlockBE (AssetManager asset){
        if (blockBETypeface == null)
            blockBETypeface = Typeface.createFromAsset(asset,"block-berthold-regular.ttf");

        return blockBETypeface;
    }

    /**
     * Resolves through getBlockBE, so the main font and the block-berthold font are the same
     * Typeface instance and that asset is loaded once.
     */
    public static Typeface getMainAppFont (AssetManager asset){
        if(mainAppTypeface == null)
        mainAppTypeface = getBlockBE(asset);

        return mainAppTypeface;

    }

    public static boolean isEmbeddedDatabaseInstalled()
    {
        return PreferencesUtil.getBooleanValueFromPreferences(IS_EMBEDDED_DATABASE_INSTALLED_KEY, false);
    }

    public static void setIsEmbeddedDatabaseInstalled(boolean isInstalled)
    {
        PreferencesUtil.setBooleanValueFromPreferences(IS_EMBEDDED_DATABASE_INSTALLED_KEY, isInstalled);
    }

    /**
     * Get full path to the database file in the application data directory.
     */
    public static String getDatabasePath()
    {
        // Joins the app's data directory with DATABASE_NAME using the platform separator; needs
        // PelvotorApplication's context to be available.
        return PelvotorApplication
                .getItApplicationContext().getApplicationInfo().dataDir
                + File.separator + ApplicationConstants.DATABASE_NAME;
    }

    public static void setNumVersionInstalled(int version)
    {
        PreferencesUtil.setIntValueFromPreferences(NUM_APP_VERSION_INSTALLED_KEY, version);
    }

    public static int getNumVersionInstalled()
    {
        // Returns 0 when no version has been stored.
        return PreferencesUtil.getIntValueFromPreferences(NUM_APP_VERSION_INSTALLED_KEY, 0);
    }

    public static void setIsDbUpdateDone(boolean done)
    {
        PreferencesUtil.setBooleanValueFromPreferences(IS_DB_UPDATE_DONE_KEY, done);
    }

    public static boolean isDBUpdateDone()
    {
        return PreferencesUtil.getBooleanValueFromPreferences(IS_DB_UPDATE_DONE_KEY, false);
    }

    public static void setIsTutorialAlreadyDisplayed(boolean alreadyDisplayed)
    {
        PreferencesUtil.setBooleanValueFromPreferences(IS_TUTORIAL_ALREADY_DISPLAYED_KEY, alreadyDisplayed);
    }

    public static boolean isTutorialAlreadyDisplayed()
    {
        return PreferencesUtil.getBooleanValueFromPreferences(IS_TUTORIAL_ALREADY_DISPLAYED_KEY, false);
    }
}
