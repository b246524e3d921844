/*
 * Started service that posts one notification for the event whose id arrives in EXTRA_EVENT_ID. It
 * loads that event from the local database for its name. Tapping the notification opens
 * EventActivity for the same id.
 */
package com.pelvotor.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.dalvalix.framework.exception.WSException;
import com.pelvotor.R;
import com.pelvotor.PelvotorApplication;
import com.pelvotor.activity.EventActivity;
import com.pelvotor.model.Event;

public class NotificationService extends Service {
    public final static String EXTRA_EVENT_ID = "eventId";

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only used through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String eventId = intent.getStringExtra(EXTRA_EVENT_ID);

        Intent notificationIntent = new Intent(getApplicationContext(), EventActivity.class);
        // EventActivity reads the id back under this key.
        notificationIntent.putExtra("IntentKeyEventId", eventId);
        // The event id as data makes the PendingIntent distinct per event.
        notificationIntent.setData(Uri.parse(eventId));
        // Reuses an existing EventActivity instance on the task stack instead of stacking a new
        // one on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), 0, notificationIntent, 0);
        try {
            // If the lookup throws WSException, only the stack trace is printed and no
            // notification is posted.
            Event scheduleEvent = PelvotorApplication.getPelvotorSqliteOpenHelper().getEventDao().getObjectById(eventId);
            String notificationTitle = getString(R.string.notification_title, scheduleEvent.getName());
            String notificationText = getString(R.string.notification_title, scheduleEvent.getName());
            Notification notif;
            // Notification.Builder is used from Honeycomb on; older releases use the legacy
            // constructor plus setLatestEventInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notif = new Notification.Builder(this).setSmallIcon(R.drawable.icon_launcher)
                        .setContentTitle(notificationTitle).setContentText(notificationText).setContentIntent(contentIntent)
                        .build();
            }
            else {
                notif = new Notification(R.drawable.icon_launcher, notificationTitle, System.currentTimeMillis());
                notif.setLatestEventInfo(getApplicationContext(), notificationTitle, notificationText, contentIntent);

            }

            notif.defaults |= Notification.DEFAULT_SOUND;
            // Dismisses the notification once it is tapped.
            notif.flags |= Notification.FLAG_AUTO_CANCEL;
            // Notifications are keyed by the tag and id pair, so using the event id as tag gives
            // one notification per event; a second alarm for the same event replaces the first.
            mManager.notify(eventId, 0, notif);
        }
        catch (WSException e) {
            e.printStackTrace();
        }
    }
}
