/*
 * Tests of the rules behind sign-in, run under Robolectric for the app context. They cover the
 * order in which RegisterViewModel reports validation errors, and how apiCall turns envelopes,
 * HTTP errors and exceptions into an ApiException. They also check that AuthRepository refuses
 * replies that lack tokens or a user. Failures are compared as [code, message, httpStatus] lists
 * built by fail.
 */
package com.solnovio.app

import com.solnovio.app.data.local.SessionManager
import com.solnovio.app.data.local.SessionStore
import com.solnovio.app.data.remote.ApiException
import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.apiCallUnit
import com.solnovio.app.data.remote.dto.ApiEnvelope
import com.solnovio.app.data.remote.dto.ApiErrorDto
import com.solnovio.app.data.remote.dto.AuthResponse
import com.solnovio.app.data.remote.dto.TokenPairDto
import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.app.data.repo.AuthRepository
import com.solnovio.app.ui.auth.RegisterViewModel
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {
    /**
     * The cast fails the test if the result succeeded or failed with another exception type. The
     * tests expect 0 in the status slot for failures that did not come from an HTTP error.
     */
    private fun fail(r: Result<*>) = (r.exceptionOrNull() as ApiException).let { listOf(it.code, it.message, it.httpStatus) }

    @Test
    fun registerReportsTheFirstBrokenRuleInOrder() {
        // The view model keeps its fields between submits, so each step below repairs the rule
        // reported last and breaks the next one.
        val vm = RegisterViewModel(app().container.authRepository)
        // Each change breaks exactly the next rule. "ab" is under the 3-character trainer name
        // minimum, and "Abcdefgh1" has 9 characters, one short of 10. "Ábcdefghij" has 10
        // characters and both cases (Á counts as uppercase), so only the digit rule fails.
        listOf(
            { vm.email = "a@b" } to "Ingresa un correo electrónico válido.",
            { vm.email = "ana@prueba.mx"; vm.trainerName = "ab" } to
                "El nombre de entrenador debe tener entre 3 y 16 caracteres alfanuméricos o guion bajo.",
            { vm.trainerName = "Ana_01"; vm.password = "Abcdefgh1" } to "La contraseña debe tener al menos 10 caracteres.",
            { vm.password = "abcdefghi1" } to "La contraseña debe incluir al menos una mayúscula.",
            { vm.password = "ABCDEFGHI1" } to "La contraseña debe incluir al menos una minúscula.",
            { vm.password = "Ábcdefghij" } to "La contraseña debe incluir al menos un dígito.",
            { vm.password = "Ábcdefghi1"; vm.confirmPassword = "Ábcdefghi2" } to "Las contraseñas no coinciden.",
        ).forEach { (change, message) ->
            change()
            vm.submit()
            // Only the first broken rule is reported, so error holds a single message per submit.
            assertEquals(message, vm.state.value.error)
        }
    }

    @Test
    fun apiCallMapsEnvelopesHttpErrorsAndNetworkFailures() = runBlocking {
        // Builds a Retrofit HttpException whose error body is the given text.
        fun http(status: Int, body: String) = HttpException(Response.error<Any>(status, body.toResponseBody()))
        // A successful envelope's data is returned as is.
        assertEquals(5, apiCall { ok(5) }.getOrThrow())
        // An envelope with ok set but no data is still a failure, EMPTY_DATA.
        assertEquals("EMPTY_DATA", fail(apiCall { ApiEnvelope<Int>(ok = true) })[0])
        // An envelope error keeps its own code and message, with status 0 because no HTTP error
        // occurred.
        assertEquals(listOf("TAKEN", "Tomado", 0), fail(apiCall { ApiEnvelope<Int>(error = ApiErrorDto("TAKEN", "Tomado")) }))
        // An envelope with neither data nor error falls back to the generic ERROR message.
        assertEquals(listOf("ERROR", "La operación no se pudo completar.", 0), fail(apiCall { ApiEnvelope<Int>() }))
        val body = """{"ok":false,"error":{"code":"TRAINER_NAME_TAKEN","message":"En uso","details":{}},"requestId":"r"}"""
        // When an HTTP error body parses as an error envelope, its code and message are used
        // together with the status, here 409.
        assertEquals(listOf("TRAINER_NAME_TAKEN", "En uso", 409), fail(apiCall<Int> { throw http(409, body) }))
        // A body that is not JSON gives a message chosen by status: 503 becomes
        // SERVICE_UNAVAILABLE.
        assertEquals(listOf("SERVICE_UNAVAILABLE", "El servicio no está disponible en este momento.", 503),
            fail(apiCall<Int> { throw http(503, "<html>proxy</html>") }))
        // An IOException becomes NETWORK_ERROR, and any other exception becomes UNEXPECTED with
        // its own message.
        assertEquals(listOf("NETWORK_ERROR", "No hay conexión con el servidor. Revisa tu red.", 0),
            fail(apiCall<Int> { throw IOException("reset") }))
        assertEquals(listOf("UNEXPECTED", "boom", 0), fail(apiCall<Int> { throw IllegalStateException("boom") }))
        // apiCallUnit discards the data and returns Unit on success.
        assertEquals(Unit, apiCallUnit { ok(JsonPrimitive(true)) }.getOrThrow())
    }

    @Test
    fun authRepositoryRefusesRepliesWithoutTokensOrUser() = runBlocking {
        // Uses the real SessionStore and clears it before and after, since the DataStore behind it
        // lives for the whole test process.
        val store = SessionStore(app())
        store.clear()
        val session = SessionManager(store)
        // Every API method answers with the given reply, so login sees exactly that AuthResponse.
        suspend fun login(reply: AuthResponse) = AuthRepository(fakeApi { _, _ -> ok(reply) }, store, session).login("a@b", "x")
        assertEquals("NO_TOKENS", fail(login(AuthResponse(UserDto(), null)))[0])
        // A blank access token is refused like a missing token pair.
        assertEquals("NO_TOKENS", fail(login(AuthResponse(UserDto(), TokenPairDto(" ", "r"))))[0])
        // After both refusals nothing is stored and the session stays logged out.
        assertNull(store.accessToken())
        assertFalse(session.loggedIn.value)
        // With tokens present but no user, the refusal is NO_USER.
        assertEquals("NO_USER", fail(login(AuthResponse(null, TokenPairDto("a", "r"))))[0])
        store.clear()
    }
}
