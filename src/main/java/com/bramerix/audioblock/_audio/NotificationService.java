/*
 * Posts one local notification per delivered intent: onHandleIntent picks a random message from
 * text, makes sure the channel exists on Android O and later, and notifies under a fixed id.
 * Tapping the notification opens GetStarted and removes it. startActionFoo and startActionBaz each
 * queue an intent with an action and two extras, but onHandleIntent reads neither, so both lead to
 * the same notification. IntentService runs these intents one at a time on its worker thread.
 */
package com.bramerix.audioblock._audio;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.bramerix.audioblock.R;

import java.util.Random;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class NotificationService extends IntentService {
    private static final String ACTION_FOO = "com.example.demolocalnotification.action.FOO";
    private static final String ACTION_BAZ = "com.example.demolocalnotification.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.example.demolocalnotification.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.example.demolocalnotification.extra.PARAM2";

    /**
     * Stays at 1 here, so each new post replaces the notification still shown instead of adding
     * another.
     */
    private static int NOTIFICATION_ID = 1;
    NotificationCompat.Builder notification;

    private PendingIntent pendingIntent;

    private NotificationManager notificationManager;

    String text[] = {"Bored! Listen to your favourite Music" , "Find some new and trending Music and Ringtone here" , "Your Music playlist available here" , "Time to change your Ringtone, get your most favourite ones now!!"};

    NotificationChannel channel;
    String channelId = "AudioBlocksChannelID";

    /**
     * The name passed up labels the worker thread IntentService creates.
     */
    public NotificationService() {
        super("NotificationService");
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action Baz with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, NotificationService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        Random rand = new Random();
        // nextInt(text.length) returns 0 to length minus 1, so with four messages a draw of 3
        // picks the last one and no index falls out of range.
        int i = rand.nextInt(text.length);

        String content = text[i];

        Context context = getApplicationContext();
        // Builder and manager are made anew on every intent rather than kept from the previous
        // one.
        notification = new NotificationCompat.Builder(context, channelId);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);




        // Channels exist only from API 26; creating one whose id already exists only updates its
        // name and description, so calling this on each intent makes no duplicates.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);

            notification.setChannelId(channelId);
            notificationManager.createNotificationChannel(channel);
        }


        //Creating an Intent for starting the app on clicking the notification
        Intent notification_intent = new Intent(this, GetStarted.class);

        Bundle b = new Bundle();
        b.putString("test", "test");
        notification_intent.putExtras(b);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse the same PendingIntent,
        // with its extras overwritten.
        pendingIntent = PendingIntent.getActivity(context, 0, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses the default alarm sound, not the notification sound; on API 26 and later the
        // channel's settings govern sound, lights and vibration instead of the builder's.
        Uri soundFile = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_ALARM);

        int color = 0xffffa500;

        notification.setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.noti_logo)
                .setTicker(getResources().getString(R.string.app_name))
                .setAutoCancel(true) //Dismiss the notification from notification area when the user clicks on it
                .setSound(soundFile)
                .setContentTitle("Music-Video")
                .setLights(color, 800, 1000)//color,timeOn,timeOff
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentText(content);


        Notification not = notification.build();
        notificationManager.notify(NOTIFICATION_ID, not);
        Log.e("notif", "Notifications sent.");

    }

    private void handleActionFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
