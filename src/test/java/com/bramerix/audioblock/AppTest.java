/*
 * Robolectric tests of the application-level setup: the app-open ad's fetch and show cycle across
 * a trip to the background and back, and the daily alarm whose service posts a reminder
 * notification that opens GetStarted. The first test drives GetStarted through an
 * ActivityController and reads the manager from App's static field; the second reads the alarm
 * App.onCreate scheduled and runs the service it names.
 */
package com.bramerix.audioblock;

import static com.bramerix.audioblock.CatalogHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.bramerix.audioblock._audio.GetStarted;
import com.bramerix.audioblock._audio.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appOpenAdIsFetchedThenShownWhenTheAppComesBack() {
        // Sets up ProcessLifecycleOwner so that process-wide foreground and background events are
        // dispatched during this test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        ActivityController<GetStarted> controller = Robolectric.buildActivity(GetStarted.class).setup();
        // Runs queued main-thread work so the ad load begun at setup completes before availability
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.appOpenManager.isAdAvailable());

        controller.pause().stop();
        // ProcessLifecycleOwner dispatches the background event only after a short delay, so a
        // full second of looper time passes before coming back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clears earlier logs so only messages from the coming start are matched.
        ShadowLog.clear();
        controller.start();
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(log -> log.msg.equals("Will show ad.")));
        // The test expects the shown ad to be used up at once, and the next idle to leave a fresh
        // ad loaded.
        assertFalse(App.appOpenManager.isAdAvailable());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.appOpenManager.isAdAvailable());
    }

    @Test
    public void dailyReminderPostsANotificationThatOpensGetStarted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // App.onCreate ran when Robolectric created the application, so the alarm is already
        // scheduled when the test body starts.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());

        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls because the notification may be posted only after further work on the main looper.
        waitFor(() -> shadowOf(notifications).getNotification(1) != null);
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("AudioBlocksChannelID", notification.getChannelId());
        // The text must be one of these four reminders, so this list has to follow any change to
        // the service's texts.
        assertTrue(Arrays.asList("Bored! Listen to your favourite Music", "Find some new and trending Music and Ringtone here",
                "Your Music playlist available here", "Time to change your Ringtone, get your most favourite ones now!!")
                .contains(notification.extras.getString(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GetStarted.class.getName(), open.getComponent().getClassName());
        assertEquals("test", open.getStringExtra("test"));
    }
}
