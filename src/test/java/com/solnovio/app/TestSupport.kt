package com.solnovio.app

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.stub.StandIn
import kotlinx.coroutines.runBlocking
import java.util.concurrent.atomic.AtomicInteger

const val PASSWORD = "Secreta123"
private val counter = AtomicInteger()

fun app(): SolnoVioApp = ApplicationProvider.getApplicationContext()

/** A trainer name no other test used: 3-16 letters, digits or underscores. */
fun uniqueName(): String = "t${System.nanoTime() % 100_000_000}${counter.incrementAndGet()}"

/** Registers a fresh account through the app's own repository, which stores its session. */
fun signUp(name: String = uniqueName()): UserDto = runBlocking {
    app().container.authRepository.register("$name@prueba.mx", PASSWORD, "Ent $name", name, "MX").getOrThrow()
}

/**
 * Starts the stand-in, clears the session an earlier test left in the process-wide DataStore,
 * signs up a fresh account when [signedIn], and launches MainActivity from the manifest.
 */
fun launchApp(signedIn: Boolean = true): UserDto? {
    StandIn.ensureStarted()
    runBlocking { app().container.sessionStore.clear() }
    val user = if (signedIn) signUp() else null
    // Only the stored token, read by the start's bootstrap, decides the first screen.
    app().container.sessionManager.onLoggedOut()
    ActivityScenario.launch(MainActivity::class.java)
    return user
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeout: Long = 15_000) =
    waitUntil(timeout) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForNoText(text: String, timeout: Long = 15_000) =
    waitUntil(timeout) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** Every text on screen, in layout order. */
fun ComposeTestRule.screenTexts(): List<String> {
    fun walk(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { walk(it) }
    return walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
}
