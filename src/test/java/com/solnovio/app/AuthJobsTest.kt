/*
 * Robolectric UI tests of the signed-out flows through MainActivity: login, registration, password
 * recovery and logout. Each test starts the app with launchApp or launchWithAccount and drives the
 * screens by their visible Spanish text. It waits for text to appear, then presses Back to check
 * that the auth screens it left are gone from the back stack. Names come from uniqueName, so
 * accounts from different tests do not collide on the StandIn server.
 */
package com.solnovio.app

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.espresso.Espresso
import com.solnovio.stub.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Takes the last node with the text, because a screen can show the same words twice, such as a
     * title and a button. It scrolls first so that controls below the visible area can be clicked.
     */
    private fun tap(text: String) = compose.onAllNodesWithText(text).onLast().performScrollTo().performClick()

    /** Presses Back; the screen left must not come back (the stack holds nothing below it). */
    private fun backShowsNone(vararg texts: String) {
        // pressBackUnconditionally does not throw when Back closes the activity, so an empty stack
        // ends the app instead of failing the test.
        Espresso.pressBackUnconditionally()
        compose.waitForIdle()
        assertTrue(compose.screenTexts().none { it in texts })
    }

    /** Starts the app signed out, with an account for [name] on the stand-in. */
    private fun launchWithAccount(name: String) {
        // The account is registered through the repository, which stores a session.
        // launchApp(signedIn = false) then clears that session, so the app opens signed out while
        // the account still exists.
        StandIn.ensureStarted()
        signUp(name)
        launchApp(signedIn = false)
    }

    @Test
    fun loginShowsItsErrorsThenOpensHomeForGood() {
        val name = uniqueName()
        launchWithAccount(name)
        compose.waitForText("Iniciar sesión")
        // Submitting with both fields empty must show the empty-fields message before any
        // credentials are typed.
        tap("Iniciar sesión")
        compose.waitForText("Ingresa tu correo y tu contraseña.")
        compose.type("Correo electrónico", "$name@prueba.mx")
        compose.type("Contraseña", "Incorrecta99")
        // A wrong password for an existing email must give the credentials error, not the
        // empty-fields one.
        tap("Iniciar sesión")
        compose.waitForText("Correo o contraseña incorrectos.")
        compose.type("Contraseña", PASSWORD)
        tap("Iniciar sesión")
        // "Accesos rápidos" together with the "Inicio" tab identifies the signed-in home screen.
        compose.waitForText("Accesos rápidos")
        compose.onNodeWithText("Inicio").assertExists()
        backShowsNone("Iniciar sesión")
    }

    @Test
    fun registerValidatesRefusesATakenEmailThenSignsIn() {
        val taken = uniqueName()
        launchWithAccount(taken)
        // Opens the register screen three times and leaves it by each route: the "Ya tengo cuenta"
        // link, the top bar's Volver, and finally the empty lambda, which stays put. The register
        // form is therefore still open for the rest of the test.
        listOf({ tap("Ya tengo cuenta") }, { compose.onNodeWithContentDescription("Volver").performClick() }, {}).forEach {
            compose.waitForText("Crear una cuenta")
            tap("Crear una cuenta")
            compose.waitForText("Ya tengo cuenta")
            it()
        }
        // Submitting the empty form reports the email rule first.
        tap("Crear cuenta")
        compose.waitForText("Ingresa un correo electrónico válido.")
        val name = uniqueName()
        // Every field is valid, but the email belongs to the account made above, so only the
        // server's taken-email check can refuse the submit.
        mapOf(
            "Correo electrónico" to "$taken@prueba.mx", "Contraseña" to PASSWORD, "Confirmar contraseña" to PASSWORD,
            "Nombre visible" to "Ana", "Nombre de entrenador" to name, "País (opcional)" to "MX",
        ).forEach { (label, text) -> compose.type(label, text) }
        tap("Crear cuenta")
        compose.waitForText("Ese correo ya está registrado.")
        // Only the email changes and the other fields keep their values, so this submit signs in
        // and greets "Ana".
        compose.type("Correo electrónico", "$name@prueba.mx")
        tap("Crear cuenta")
        compose.waitForText("Hola, Ana")
        backShowsNone("Crear cuenta", "Iniciar sesión")
    }

    @Test
    fun forgotPasswordConfirmsNeutrallyAndLocksTheField() {
        // No account is created, because the reply must be the same neutral message whether or not
        // the email is registered.
        launchApp(signedIn = false)
        compose.waitForText("¿Olvidaste tu contraseña?")
        tap("¿Olvidaste tu contraseña?")
        compose.waitForText("Enviar enlace")
        // An address without @ must be refused with the invalid-email message before anything is
        // sent.
        compose.type("Correo electrónico", "sin-arroba")
        tap("Enviar enlace")
        compose.waitForText("Ingresa un correo electrónico válido.")
        compose.type("Correo electrónico", "nadie@prueba.mx")
        tap("Enviar enlace")
        compose.waitForText("Si el correo está registrado, recibirás un enlace de recuperación en unos minutos.")
        // After sending, the field still shows the address but is disabled, and a resend button
        // appears.
        compose.onNodeWithText("nadie@prueba.mx").assertIsNotEnabled()
        compose.assertShown("Enviar de nuevo")
        tap("Volver al inicio de sesión")
        compose.waitForText("Crear una cuenta")
    }

    @Test
    fun logoutClearsTheTokenAndShowsLogin() {
        // launchApp signs up by default, so the app opens signed in.
        launchApp()
        compose.waitForText("Accesos rápidos")
        compose.onNodeWithText("Perfil").performClick()
        compose.waitForText("Cerrar sesión")
        tap("Cerrar sesión")
        compose.waitForText("¿Olvidaste tu contraseña?")
        // Reads the stored token directly, not only the screen: after logout
        // sessionStore.accessToken() must be null.
        assertNull(runBlocking { app().container.sessionStore.accessToken() })
        backShowsNone("Perfil", "Inicio")
    }
}
