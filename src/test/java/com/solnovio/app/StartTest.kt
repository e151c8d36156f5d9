/*
 * Checks what happens at start. The Application shares its container with ServiceLocator, creates
 * the notification channel and schedules one alarm. The stored session token alone decides whether
 * login or home shows first. bootstrapReadsTheStoredToken drives SessionManager directly over a
 * cleared SessionStore, because the DataStore outlives a single test within the process.
 */
package com.solnovio.app

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.assertIsDisplayed
import com.solnovio.app.data.local.SessionManager
import com.solnovio.app.data.local.SessionStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun appStartsFromItsManifestWithChannelsAndSchedule() {
        val app = app()
        // The same instance, not a second container.
        assertSame(app.container, ServiceLocator.container)
        val nm = app.getSystemService(NotificationManager::class.java)!!
        assertNotNull(nm.getNotificationChannel("arena_news"))
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // Exactly one alarm at start, the one HomeJobsTest fires by hand.
        assertEquals(1, alarms.size)
    }

    @Test
    fun withoutTokenLoginShows() {
        launchApp(signedIn = false)
        compose.waitForText("Iniciar sesión")
        compose.onNodeWithText("¿Olvidaste tu contraseña?").assertIsDisplayed()
        // Signed out, the bottom bar with its Inicio item must not appear.
        assertTrue(compose.screenTexts().none { it == "Inicio" })
    }

    @Test
    fun withStoredTokenHomeShows() {
        // The token is stored but the in-memory flag is off, so only bootstrap can open home.
        launchApp(signedIn = true)
        compose.waitForText("Accesos rápidos")
        compose.onNodeWithText("Inicio").assertIsDisplayed()
    }

    @Test
    fun bootstrapReadsTheStoredToken() = runBlocking {
        val store = SessionStore(app())
        // Starts from no stored session, whatever an earlier test saved.
        store.clear()
        val manager = SessionManager(store)
        manager.bootstrap()
        // With no token the manager stays logged out, yet ready is still set after bootstrap.
        assertFalse(manager.loggedIn.value)
        assertTrue(manager.ready.value)
        // A blank token counts as no token.
        store.saveSession(" ", "r", null)
        manager.bootstrap()
        assertFalse(manager.loggedIn.value)
        store.saveSession("token", "r", "u1")
        manager.bootstrap()
        // A non-blank token is enough to restore the logged-in state.
        assertTrue(manager.loggedIn.value)
    }
}
