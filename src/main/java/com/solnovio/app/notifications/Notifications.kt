package com.solnovio.app.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.solnovio.app.data.remote.dto.NotificationDto

/** Canal de avisos de la arena y publicación de las notificaciones de la cuenta. */
object Notifications {
    const val CHANNEL_ID = "arena_news"

    fun createChannels(context: Context) {
        val channel = NotificationChannel(CHANNEL_ID, "Novedades de la arena", NotificationManager.IMPORTANCE_DEFAULT)
        channel.description = "Avisos de torneos, combates y recompensas."
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    /**
     * Posts each notification whose id was not posted before; the posted ids are kept in the
     * app's preferences, so every notification shows once.
     */
    fun post(context: Context, items: List<NotificationDto>) {
        val prefs = context.getSharedPreferences("posted_notifications", Context.MODE_PRIVATE)
        val posted = prefs.getStringSet("ids", emptySet()).orEmpty()
        val fresh = items.filter { it.id !in posted }
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return
        // Recorded before posting, so a schedule that fires again meanwhile posts none twice.
        prefs.edit().putStringSet("ids", posted + fresh.map { it.id }).apply()
        fresh.forEach { n ->
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(n.title)
                .setContentText(n.body)
                .setAutoCancel(true)
                .build()
            manager.notify(n.id.hashCode(), notification)
        }
    }
}
