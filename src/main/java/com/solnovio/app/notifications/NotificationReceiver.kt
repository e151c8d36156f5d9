package com.solnovio.app.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.solnovio.app.SolnoVioApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Woken by the schedule: fetches the account's unread notifications and posts them. */
class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val app = context.applicationContext as SolnoVioApp
        val pending = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Without a session the call fails and nothing is posted.
                app.container.notificationRepository.list(unreadOnly = true)
                    .onSuccess { Notifications.post(app, it) }
            } finally {
                pending.finish()
            }
        }
    }
}
