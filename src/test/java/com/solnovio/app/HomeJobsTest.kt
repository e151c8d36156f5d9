/*
 * Drives the whole app from MainActivity through the home screen's jobs: the trainer summary,
 * quick actions, bottom bar, profile editing and notifications, including the alarm that posts
 * system notifications. Each test calls start, which launches a signed-in app and waits for the
 * quick-actions header, so no tap lands before the first screen. Navigation is verified by the
 * top-bar subtitle each section shows, taken from sections. pressBack or the bottom bar brings the
 * test back home before the next step.
 */
package com.solnovio.app

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.espresso.Espresso
import com.solnovio.app.notifications.Notifications
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * The empty rule is used because launchApp starts the activity through ActivityScenario, not
     * through the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** Top-bar subtitle of the section each home tile opens. */
    private val sections = mapOf(
        "Colección" to "Tus criaturas registradas", "Arena" to "Combate por turnos", "Tienda" to "Compra segura en la web",
        "Clasificación" to "Top mundial", "Torneos" to "Competencias de la temporada", "Inventario" to "Objetos disponibles",
        "NFC" to "Vincula etiquetas a tu cuenta", "Actualizaciones" to "Versión instalada 0.1.0",
        "Notificaciones" to "Novedades y avisos",
    )

    /**
     * The non-null assertion holds because launchApp signs up when signedIn keeps its default of
     * true.
     */
    private fun start() = launchApp()!!.also { compose.waitForText("Accesos rápidos") }

    /**
     * Scrolling first lets taps reach tiles below the fold. The first match is the home tile even
     * when the bottom bar shows the same word.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onFirst().performScrollTo().performClick()

    /** Taps the bottom bar's item, the last node with [text]; [tap] takes the first. */
    private fun tab(text: String) = compose.onAllNodesWithText(text).onLast().performClick()

    /** Lets the main looper deliver broadcasts, which the compose clock does not. */
    private fun posted(manager: NotificationManager) = shadowOf(Looper.getMainLooper()).idle().let { shadowOf(manager).size() }

    /**
     * Counts badges in the unmerged tree, so badges merged into a clickable row are still counted
     * one by one.
     */
    private fun unread() = compose.onAllNodesWithText("Nueva", useUnmergedTree = true).fetchSemanticsNodes().size

    @Test
    fun homeShowsTrainerAndNewsAndRetryReloads() {
        val user = start()
        // The fresh account's values as home shows them: level 1 with 0 of 100 XP, and counters
        // formatted with a thousands separator, as in 1,000.
        val expected = listOf(
            "Hola, ${user.displayName}", "@${user.trainerName}", "Nivel 1", "0 / 100 XP", "500", "20", "1,000", "0",
            "Temporada 1", "Versión de la API: 0.2.0", "Modo de pagos: Pagos en modo simulado",
            "BRASA · MAREA · SAVIA · CHISPA · UMBRA · ACERO",
        )
        // Subtracting the screen's texts leaves only the expected texts that are missing, so a
        // failure names them.
        assertEquals(emptyList<String>(), expected - compose.screenTexts().toSet())
        // Changes the name on the server behind the screen's back, so only the reload from the
        // retry button can show it.
        runBlocking { app().container.accountRepository.updateProfile("Otra Ent", null, null, null) }
        compose.onNodeWithContentDescription("Reintentar").performClick()
        compose.waitForText("Hola, Otra Ent")
    }

    @Test
    fun quickActionsAndTheBellOpenEachSection() {
        // The extra pair with an empty key makes the loop also open notifications through the bell
        // icon, which shows the same subtitle as the tile.
        start()
        (sections + ("" to "Novedades y avisos")).forEach { (tile, subtitle) ->
            if (tile.isEmpty()) compose.onNodeWithContentDescription("Notificaciones").performClick() else tap(tile)
            compose.waitForText(subtitle)
            // Back must lead home, which is confirmed by waiting for the quick-actions header
            // before the next tile.
            Espresso.pressBack()
            compose.waitForText("Accesos rápidos")
        }
    }

    @Test
    fun bottomBarMovesBetweenTabs() {
        // Colección, Arena and Tienda reuse the subtitles of their home tiles. Perfil and Inicio
        // are added with their own subtitles, with Inicio last so the loop ends where it began.
        start()
        (listOf("Colección", "Arena", "Tienda").associateWith(sections::getValue) +
            mapOf("Perfil" to "Tu identidad de entrenador", "Inicio" to "Accesos rápidos")).forEach { (item, subtitle) ->
            tab(item)
            compose.waitForText(subtitle)
        }
    }

    @Test
    fun profileSavesTrimmedValuesAndOpensNotifications() {
        val user = start()
        tab("Perfil")
        compose.waitForText("Resumen")
        // A fresh account has no bio, shown as the dash, and the country MX that signUp registers.
        assertTrue(compose.screenTexts().containsAll(listOf(user.displayName, "MX", "—")))
        // The values are padded with spaces, and the saved profile must show them trimmed.
        mapOf("Nombre" to "  Nova  ", "País" to " CL ", "Bio" to "  Hola arena ").forEach { (label, value) ->
            compose.type(label, value)
        }
        tap("Guardar cambios")
        compose.waitForText("Perfil actualizado.")
        assertTrue(compose.screenTexts().containsAll(listOf("Nova", "CL", "Hola arena")))
        compose.onAllNodes(hasClickAction())[0].performClick() // the bell, first in the top bar
        compose.waitForText("Novedades y avisos")
    }

    @Test
    fun notificationsTellUnreadAndMarkThemRead() {
        start()
        compose.onNodeWithContentDescription("Notificaciones").performClick()
        compose.waitForText("Paquete de bienvenida entregado")
        // The account starts with two unread notifications.
        assertEquals(2, unread())
        compose.onNodeWithText("¡Bienvenido a VITAL ARENA!").performClick()
        // Marking a notification read happens asynchronously, so the test waits for the badge
        // count to drop to 1 instead of checking at once.
        compose.waitUntil(15_000) { unread() == 1 }
        compose.onNodeWithText("Leer todas").performClick()
        // Leer todas clears every remaining badge.
        compose.waitForNoText("Nueva")
    }

    @Test
    fun scheduleShowsEachUnreadNotificationOnce() {
        start()
        // single() also checks that exactly one alarm is scheduled. Firing it by hand delivers its
        // broadcast once the main looper idles.
        val alarms = shadowOf(app().getSystemService(AlarmManager::class.java))
        val manager = app().getSystemService(NotificationManager::class.java)!!
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        // posted idles the main looper on each poll, so the alarm's broadcast is delivered during
        // the wait.
        compose.waitUntil(15_000) { posted(manager) == 2 }
        val shown = shadowOf(manager).allNotifications
        assertEquals(
            setOf("¡Bienvenido a VITAL ARENA!", "Inscripciones abiertas"),
            shown.map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }.toSet(),
        )
        // Every posted notification uses the app's channel.
        assertTrue(shown.all { it.channelId == Notifications.CHANNEL_ID })
        // After cancelling, a second firing must post nothing, because notifications already shown
        // are not shown again.
        manager.cancelAll()
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        // The wait is expected to time out, so runCatching swallows it and the next line checks
        // the count of zero.
        runCatching { compose.waitUntil(3_000) { posted(manager) > 0 } }
        assertEquals(0, posted(manager))
    }
}
