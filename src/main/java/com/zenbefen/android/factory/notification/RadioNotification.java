package com.zenbefen.android.factory.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.util.SharedPreferenceService;

/**
 * The notification of the audio or live stream that plays on in the background: the program and
 * its name from the preferences "(type)_play_program" and "(type)_play_name" (type "vod" or
 * "live"), a pause or play button (state 0 playing, 1 paused) and a close button. In "live" the
 * buttons are broadcast to the spot room as pkg.spotBarBroadcastReceiver with the extra "state";
 * otherwise they go to the AudioService as its "state".
 */
public class RadioNotification {
    private static final int ID = 4100;
    private static final String CHANNEL = "radio";
    private final NotificationManager manager;

    public RadioNotification(Context context) {
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.radio_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Shows (or updates) the notification; route is the link of the screen that plays.
     */
    public void showSpot(Context context, int state, String type, String route) {
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(context);
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.radio_notification_icon)
                .setContentTitle(prefs.get(type + "_play_program", ""))
                .setContentText(prefs.get(type + "_play_name", ""))
                .setOngoing(state == 0)
                .addAction(0, context.getString(state == 0 ? R.string.radio_pause : R.string.radio_play), action(context, 1, type, state == 0 ? "pause" : "playing"))
                .addAction(0, context.getString(R.string.radio_close), action(context, 2, type, "stop"));
        manager.notify(ID, builder.build());
    }

    private static PendingIntent action(Context context, int code, String type, String state) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        if ("live".equals(type)) {
            Intent intent = new Intent(context.getPackageName() + ".spotBarBroadcastReceiver").setPackage(context.getPackageName());
            return PendingIntent.getBroadcast(context, code, intent.putExtra("state", state), flags);
        }
        return PendingIntent.getService(context, code, new Intent(context, AudioService.class).putExtra("state", state), flags);
    }

    public void remove() {
        manager.cancel(ID);
    }
}
