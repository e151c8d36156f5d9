/*
 * Tests the home, profile and notifications view models against fakeApi proxies, so each server
 * answer or failure is chosen per call. When the lambda returns null, fakeApi turns it into an
 * UNAUTHENTICATED envelope, which lets a test refuse any call it does not name. A suspending
 * endpoint is either answered at once or parked by returning COROUTINE_SUSPENDED and keeping its
 * Continuation, which the test resumes later to control timing. idle then runs the main looper so
 * the view model sees the result.
 */
package com.solnovio.app

import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.solnovio.app.data.local.SessionManager
import com.solnovio.app.data.local.SessionStore
import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.dto.ApiEnvelope
import com.solnovio.app.data.remote.dto.ApiErrorDto
import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.data.remote.dto.NotificationDto
import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.app.data.repo.AccountRepository
import com.solnovio.app.data.repo.AuthRepository
import com.solnovio.app.data.repo.MetaRepository
import com.solnovio.app.data.repo.NotificationRepository
import com.solnovio.app.ui.home.HomeScreen
import com.solnovio.app.ui.home.HomeViewModel
import com.solnovio.app.ui.notifications.NotificationsScreen
import com.solnovio.app.ui.notifications.NotificationsViewModel
import com.solnovio.app.ui.profile.ProfileViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.resume
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The same SessionStore backs both the AuthRepository and its SessionManager, and all calls go
     * to api.
     */
    private fun auth(api: ApiService) = SessionStore(app()).let { AuthRepository(api, it, SessionManager(it)) }

    /**
     * Runs queued main-looper work, which is where the view models resume after a fake call
     * returns.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun homeShowsWhatArrivedItsNewsAndFailsOnlyWhenAllCallsFail() {
        val maintenance = "Modo mantenimiento activo. Algunas acciones podrían fallar."
        // One config is handed out per metaConfig call, and once the queue is empty that call is
        // refused too.
        val configs = ArrayDeque(listOf(MetaConfigDto(maintenance = true, paymentsMode = "STRIPE"), MetaConfigDto(paymentsMode = "")))
        // Every other call, including the user fetch, is refused, so the greeting falls back to
        // the generic trainer.
        val api = fakeApi { name, _ -> if (name == "metaConfig") configs.removeFirstOrNull()?.let { ok(it) } else null }
        // HomeScreen takes nine callbacks, all no-ops here.
        host(HomeViewModel(auth(api), MetaRepository(api), AccountRepository(api))) { HomeScreen({}, {}, {}, {}, {}, {}, {}, {}, {}) }
        // STRIPE with maintenance on: the first load shows online payments together with the
        // maintenance notice.
        compose.waitForText("Modo de pagos: Pagos en línea habilitados")
        compose.onNodeWithText("Hola, entrenador").assertExists()
        compose.onNodeWithText(maintenance).assertExists()
        compose.onNodeWithContentDescription("Reintentar").performClick()
        // The second config has an empty payments mode, shown as disabled, and maintenance off, so
        // the notice disappears.
        compose.waitForText("Modo de pagos: Pagos deshabilitados")
        compose.waitForNoText(maintenance)
        compose.onNodeWithContentDescription("Reintentar").performClick()
        // On the third load the queue is empty, so every call fails. Only then does home show an
        // error, the unauthenticated message, with a retry button.
        compose.waitForText("Tu sesión expiró. Inicia sesión de nuevo.")
        compose.onNodeWithText("Reintentar").assertExists()
    }

    @Test
    fun profileIgnoresSavesWhileOneIsRunning() {
        val pending = ArrayDeque<Continuation<Any?>>()
        // updateMe is parked instead of answered. Its continuation arrives as the last argument,
        // because a suspend method takes it last when called through the proxy.
        val api = fakeApi { name, args ->
            when (name) {
                "me" -> ok(UserDto())
                "updateMe" -> COROUTINE_SUSPENDED.also { pending += args.last() as Continuation<Any?> }
                else -> null
            }
        }
        val vm = ProfileViewModel(auth(api), AccountRepository(api))
        // Lets the first load of me finish before any save.
        idle()
        vm.save("Bea", "", "")
        // Ignored while the first save is parked, so only one continuation is queued.
        vm.save("Cleo", "", "")
        assertEquals(1, pending.size)
        // RATE_LIMITED maps to the too-many-requests message, and busy clears so the next save is
        // accepted.
        pending.removeFirst().resume(ApiEnvelope<Unit>(error = ApiErrorDto("RATE_LIMITED", "")))
        idle()
        assertEquals("Demasiadas solicitudes. Intenta de nuevo en unos minutos.", vm.message.value)
        vm.save("Cleo", "", "")
        // Answering with the updated user replaces the profile state and sets the success message.
        pending.removeFirst().resume(ok(UserDto(id = "u", displayName = "Cleo")))
        idle()
        val name = vm.state.value.data!!.user!!.displayName
        assertEquals(listOf(false, "Perfil actualizado.", "Cleo"), listOf(vm.busy.value, vm.message.value, name))
    }

    @Test
    fun notificationTurnsReadOnlyWhenTheServerAcceptsAndNoneShowTheEmptyState() {
        // The first load has n1 and n2 unread and n3 read. The reload triggered by retry gets the
        // empty list.
        val lists = ArrayDeque(listOf(listOf(NotificationDto("n1"), NotificationDto("n2"), NotificationDto("n3", isRead = true)), emptyList()))
        val api = fakeApi { name, args ->
            when {
                name == "notifications" -> ok(lists.removeFirst())
                name == "readAllNotifications" -> ApiEnvelope<Unit>(ok = true) // no data field
                // Only marking n2 succeeds, and any other argument falls through to the refusal in
                // the else branch.
                args[0] == "n2" -> ok(JsonPrimitive(true))
                else -> null // reading n1 is refused
            }
        }
        val vm = NotificationsViewModel(NotificationRepository(api))
        // Runs an action, lets it complete, and returns the read flags in list order.
        fun readAfter(action: () -> Unit) = action().let { idle(); vm.state.value.data!!.map { it.isRead } }
        // The server refuses n1, so it stays unread, because the flag changes only when the server
        // accepts.
        assertEquals(listOf(false, false, true), readAfter { vm.markRead("n1") })
        assertEquals(listOf(false, true, true), readAfter { vm.markRead("n2") })
        // The ok envelope without data still counts as success for marking all read.
        assertEquals(listOf(true, true, true), readAfter { vm.markAllRead() })
        // The retry makes the second notifications call, which returns the empty list.
        host(vm) { NotificationsScreen {} }
        compose.onNodeWithContentDescription("Reintentar").performClick()
        compose.waitForText("Sin notificaciones")
    }
}
