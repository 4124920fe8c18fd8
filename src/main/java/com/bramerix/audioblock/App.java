/*
 * Creates the shared app-open ad manager when the process starts, and registers a repeating
 * wake-up alarm that starts NotificationService once a day, first one day after launch.
 */
package com.bramerix.audioblock;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;

import com.bramerix.audioblock._audio.AppOpenManager;
import com.bramerix.audioblock._audio.NotificationService;

/**
 * Starts the app-open ad manager and schedules the daily reminder notification.
 */
public class App extends Application {
    static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 0 and no flags give an equal PendingIntent on every launch, so the alarm
        // set below replaces the earlier one instead of adding a second.
        PendingIntent reminder = PendingIntent.getService(this, 0, new Intent(this, NotificationService.class), 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, reminder);
    }
}
