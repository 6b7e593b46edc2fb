/*
 * Posts equipment notifications on two channels and routes each call to one of them. createChannel
 * registers both channels, and both show methods pass through notify with a different channel id.
 * Alert notifications also carry the siren sound and high priority on the notification itself.
 */
package br.com.brivevel.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationCompat
import br.com.brivevel.R

/**
 * Status changes go to a default-importance channel; alarms go to a high-importance channel that
 * sounds the siren.
 */
object NotificationHelper {

    /**
     * These ids must match the ones passed to createChannel. Posting to an id that was never
     * created shows nothing on Android 8.0 and later.
     */
    private const val STATUS_CHANNEL_ID = "equipment_status"
    private const val ALERT_CHANNEL_ID = "equipment_alarms"

    fun createChannel(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(STATUS_CHANNEL_ID, "Status dos equipamentos", NotificationManager.IMPORTANCE_DEFAULT)
        )
        // Android fixes a channel's sound and importance once it exists, so calling this again
        // with other settings does not change them.
        manager.createNotificationChannel(
            NotificationChannel(ALERT_CHANNEL_ID, "Alarmes", NotificationManager.IMPORTANCE_HIGH).apply {
                setSound(
                    sirenUri(context),
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build()
                )
            }
        )
    }

    fun showNotification(context: Context, notificationId: Int, title: String, message: String) {
        notify(context, STATUS_CHANNEL_ID, notificationId, title, message)
    }

    fun showAlertNotification(context: Context, notificationId: Int, title: String, message: String) {
        notify(context, ALERT_CHANNEL_ID, notificationId, title, message)
    }

    private fun sirenUri(context: Context): Uri =
        Uri.parse("android.resource://${context.packageName}/${R.raw.frostguard_siren}")

    /**
     * A second call with the same notificationId replaces the notification already shown instead
     * of adding another.
     */
    private fun notify(context: Context, channelId: String, notificationId: Int, title: String, message: String) {
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_frostguard_logo)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .apply {
                // Only the alert channel gets these. They act on devices without notification
                // channels, where the channel settings do not apply.
                if (channelId == ALERT_CHANNEL_ID) {
                    setPriority(NotificationCompat.PRIORITY_HIGH)
                    setSound(sirenUri(context))
                }
            }
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(notificationId, notification)
    }
}
