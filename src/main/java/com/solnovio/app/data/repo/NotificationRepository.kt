/*
 * Lists notifications and marks them read through the API service, wrapping each call in a Result.
 */
package com.solnovio.app.data.repo

import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.apiCallUnit
import com.solnovio.app.data.remote.dto.NotificationDto

/** Notifications. */
class NotificationRepository(private val api: ApiService) {
    /**
     * False becomes null, so the unread filter is passed only when it is true.
     */
    suspend fun list(unreadOnly: Boolean = false): Result<List<NotificationDto>> =
        apiCall { api.notifications(if (unreadOnly) true else null) }

    suspend fun markRead(id: String): Result<Unit> =
        apiCallUnit { api.readNotification(id) }

    suspend fun markAllRead(): Result<Unit> =
        apiCallUnit { api.readAllNotifications() }
}
