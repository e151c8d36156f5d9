package com.solnovio.app

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.dto.ApiEnvelope
import com.solnovio.app.data.remote.dto.ApiErrorDto
import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.stub.StandIn
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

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

/** Replaces the text of the field labelled [label]. */
fun ComposeTestRule.type(label: String, text: String) =
    onNode(hasSetTextAction() and hasText(label)).performScrollTo().performTextReplacement(text)

fun ComposeTestRule.waitForNoText(text: String, timeout: Long = 15_000) =
    waitUntil(timeout) { onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

/** Every text on screen, in layout order. */
fun ComposeTestRule.screenTexts(): List<String> {
    fun walk(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { walk(it) }
    return walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
}

private val apiJson = Json { ignoreUnknownKeys = true; coerceInputValues = true }

/** The app's API at [baseUrl], decoded as AppContainer does, without a token. */
fun apiAt(baseUrl: String): ApiService = Retrofit.Builder().baseUrl(baseUrl)
    .addConverterFactory(apiJson.asConverterFactory("application/json".toMediaType()))
    .build().create(ApiService::class.java)

/** Nothing listens there: every call fails with NETWORK_ERROR. */
fun deadApi(): ApiService = apiAt("http://localhost:9/")

/** A server that answers every call with [data] as the envelope's data; change it between calls. */
class FixedServer(@Volatile var data: String) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { ex ->
            val body = """{"ok":true,"data":$data}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        // Started from a daemon thread, so its dispatcher thread never keeps the JVM alive.
        Thread { start() }.apply { isDaemon = true; start(); join() }
    }
    val api = apiAt("http://localhost:${server.address.port}/")
}

/** Shows [content] in MainActivity in place of the app, with [vm], if any, already in its view model store. */
fun host(vm: ViewModel? = null, content: @Composable () -> Unit) {
    val owner = object : ViewModelStoreOwner { override val viewModelStore = ViewModelStore() }
    if (vm != null) ViewModelProvider(owner, SimpleViewModelFactory { vm })[vm.javaClass]
    ActivityScenario.launch(MainActivity::class.java).onActivity {
        it.setContent { CompositionLocalProvider(LocalViewModelStoreOwner provides owner, content = content) }
    }
}

/** Runs the main looper until [done], for view models used outside a screen. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Opens a section with home's quick action [label]. */
fun ComposeTestRule.openFromHome(label: String) {
    waitForText("Accesos rápidos")
    onAllNodesWithText(label)[0].performScrollTo().performClick()
}

fun ComposeTestRule.assertShown(vararg texts: String) {
    val shown = screenTexts()
    texts.forEach { assertTrue("$it in $shown", it in shown) }
}

/** Scrolls the screen's lazy list until an item with [text] shows. */
fun ComposeTestRule.seek(text: String) = waitUntil(15_000) {
    runCatching { onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text)) }.isSuccess
}

/** An ApiService that [answer]s each call by method name and arguments; null is a 401 refusal. */
internal fun fakeApi(answer: (String, Array<Any?>) -> Any?): ApiService =
    Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, m, a ->
        answer(m.name, a) ?: ApiEnvelope<Unit>(error = ApiErrorDto("UNAUTHENTICATED", ""))
    } as ApiService

internal fun <T> ok(data: T) = ApiEnvelope(ok = true, data = data)
