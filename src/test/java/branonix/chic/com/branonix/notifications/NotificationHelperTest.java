/*
 * Checks that a daily alarm is set for the next 19:00 local time, and that firing it posts one
 * reminder. The default time zone is moved for each run so that the local hour is 10 or 21. The
 * intent saved from the last scheduled alarm is then broadcast by hand. The posted notification's
 * icon, text and tap target are checked against the app's resources and LightsView.
 */
package branonix.chic.com.branonix.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import branonix.chic.com.branonix.LightsView;
import com.chic.colorstrobeflashlight.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    @Test
    public void dailyAlarmAtSevenPostsTheReminderThatOpensLightsView() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        TimeZone zone = TimeZone.getDefault();
        // Scheduled at 10:xx and at 21:xx local time, the first reminder is the next 19:00.
        for (int hour : new int[] {10, 21}) {
            // Picks a whole-hour GMT offset from -12 to +11 that makes local time read this hour.
            // For example, at 03:xx UTC with hour 21: 21 - 3 + 12 = 30, floorMod gives 6, and
            // minus 12 gives -6, so GMT-6 shows 21:xx.
            int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
            try {
                long now = System.currentTimeMillis();
                new NotificationHelper(context).scheduleDailyAlarm();
                alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
                assertEquals(AlarmManager.RTC, alarm.getType());
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
                // The first trigger must lie strictly after now and at most one day ahead, so "the
                // next 19:00" is never a past or doubled day.
                assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
                Calendar first = Calendar.getInstance();
                first.setTimeInMillis(alarm.getTriggerAtMs());
                assertEquals(19, first.get(Calendar.HOUR_OF_DAY));
                assertEquals(0, first.get(Calendar.MINUTE));
            } finally {
                // Restores the zone even when an assertion fails, so later runs and tests keep the
                // real default.
                TimeZone.setDefault(zone);
            }
        }

        // The alarm now holds the one scheduled in the 21:xx run. Broadcasting its saved intent
        // stands in for the alarm going off.
        context.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        // Runs the queued broadcast on the main looper, so the receiver has posted before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification reminder = posted.get(0);
        assertEquals(R.drawable.ic_colorize, reminder.getSmallIcon().getResId());
        assertEquals(context.getString(R.string.reminder_body), reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(LightsView.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
