/*
 * Application that builds the dependency container once at process start, publishes it globally,
 * then sets up notifications.
 */
package com.solnovio.app

import android.app.Application
import com.solnovio.app.notifications.NotificationScheduler
import com.solnovio.app.notifications.Notifications

/**
 * Application con un contenedor manual de dependencias.
 */
class SolnoVioApp : Application() {
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
        ServiceLocator.init(container)
        Notifications.createChannels(this)
        // Programa las notificaciones.
        NotificationScheduler.schedule(this)
    }
}
