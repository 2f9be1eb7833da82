package branonix.chic.com.branonix.notifications

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.v4.app.TaskStackBuilder
import android.util.Log
import branonix.chic.com.branonix.LightsView
import com.chic.colorstrobeflashlight.R
import java.util.Calendar

/**
 * Helper class to manage notification channels, and create notifications.
 */

class NotificationHelper(private val context: Context) : ContextWrapper(context) {

	private val tag = this::class.java.simpleName
	private var requestCode = 0
	private var alarmManager: AlarmManager? = null
	private var alarmIntent:PendingIntent? = null

	private val mNotificationManager: NotificationManager by lazy  {
		getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
	}

	private val notificationId = 1

	/**
	 * The channel must exist before notifications are posted on API 26+. Creating it again with
	 * the same id does not add a second channel.
	 */
	init {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create the NotificationChannel, but only on API 26+

			val name = "Direct Messages Channel"
			val importance = NotificationManager.IMPORTANCE_HIGH
			// "direct_message" must match the channel id passed to Notification.Builder below.
			val channel = NotificationChannel("direct_message", name, importance)

			channel.lightColor = Color.MAGENTA
			channel.setShowBadge(true)

			mNotificationManager.createNotificationChannel(channel)
		}
	}

	/**
	 * Build a notification and return its builder.
	 *
	 * @param title the title of the notification
	 * @param body the body text for the notification
	 * @return the builder
	 */
	fun buildNotification(title: String, body: String): Notification.Builder {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			return Notification.Builder(applicationContext, "direct_message")
					.setContentTitle(title)
					.setContentText(body)
					.setSmallIcon(getIcon())
					.setAutoCancel(true)
					.setContentIntent(createContentIntent())
		} else {
			// Priority is set only on API 16 to 25. From 26 the channel's importance decides it.
			return (if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				Notification.Builder(applicationContext)
						.setContentTitle(title)
						.setContentText(body)
						.setSmallIcon(getIcon())
						.setPriority(Notification.PRIORITY_HIGH)
			else Notification.Builder(applicationContext)
					.setContentTitle(title)
					.setContentText(body)
					.setSmallIcon(getIcon()))
					.setAutoCancel(true)
					.setContentIntent(createContentIntent())
		}
	}

	/**
	 * Send a notification.
	 */
	fun showNotification(id: Int, notification: Notification.Builder) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			// build() exists from API 16. Older versions use getNotification().
			mNotificationManager.notify(id, notification.build())
		else
			mNotificationManager.notify(id, notification.getNotification())
	}

	private fun getIcon(): Int {
		return R.drawable.ic_colorize
	}

	/**
	 * Opens LightsView with its declared parent activities behind it, so Back walks up that chain.
	 */
	private fun createContentIntent(): PendingIntent {

		val intent = Intent(this, LightsView::class.java)
		val stackBuilder = TaskStackBuilder.create(this)
		stackBuilder.addParentStack(LightsView::class.java)

		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(intent)

		// Gets a PendingIntent containing the entire back stack
		return stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_ONE_SHOT)!!
	}


	fun scheduleDailyAlarm() {
		// Set the alarm to start at 19:00
		val calendar = Calendar.getInstance()
		// Only the hour and minute change. Seconds and milliseconds keep their current values.
		// After 19:00 the first trigger moves to the next day, so AlarmManager does not fire at once.
		calendar.timeInMillis = System.currentTimeMillis()
		calendar.set(Calendar.HOUR_OF_DAY, 19)
		calendar.set(Calendar.MINUTE, 0)
		if (calendar.timeInMillis < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_YEAR, 1)

		// Create a new PendingIntent and add it to the AlarmManager
		val intent = Intent(context, AlarmReceiver::class.java)

		// notificationId is the request code. With FLAG_UPDATE_CURRENT, repeated calls reuse one
		// PendingIntent, so setRepeating replaces the earlier alarm instead of adding another. RTC
		// alarms do not wake the device.
		alarmIntent = PendingIntent.getBroadcast(context, notificationId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT)
		alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
		Log.i(tag, "Schedule Notification for 19 : 00")

		// Repeat once a day
		alarmManager?.setRepeating(AlarmManager.RTC, calendar.timeInMillis,
				AlarmManager.INTERVAL_DAY, alarmIntent!!)
	}
}
