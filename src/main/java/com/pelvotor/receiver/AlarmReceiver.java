/*
 * Bridges an alarm wake-up to NotificationService, copying the event id extra so the service knows
 * which event to announce.
 */
package com.pelvotor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvotor.service.NotificationService;

/**
 * Receiver AlarmManager on wake-up and start notification service
 */

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling The service
        Intent i = new Intent(context, NotificationService.class);
        i.putExtra(NotificationService.EXTRA_EVENT_ID, intent.getStringExtra(NotificationService.EXTRA_EVENT_ID));
        context.startService(i);
    }
}
