package branonix.chic.com.branonix.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.chic.colorstrobeflashlight.R

/**
 * Receives the daily alarm that NotificationHelper.scheduleDailyAlarm sets and posts the reminder.
 */
class AlarmReceiver : BroadcastReceiver() {

	override fun onReceive(context: Context, intent: Intent) {
		val helper = NotificationHelper(context)
		helper.showNotification(1, helper.buildNotification(
				context.getString(R.string.reminder_title), context.getString(R.string.reminder_body)))
	}
}
