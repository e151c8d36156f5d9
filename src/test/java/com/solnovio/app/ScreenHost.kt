package com.solnovio.app

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.test.core.app.ActivityScenario
import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.net.InetAddress
import java.net.InetSocketAddress

/** The app's API at [baseUrl], decoded as AppContainer does, without a token. */
fun apiAt(baseUrl: String): ApiService = Retrofit.Builder().baseUrl(baseUrl)
    .addConverterFactory(Json { ignoreUnknownKeys = true; coerceInputValues = true }.asConverterFactory("application/json".toMediaType()))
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
