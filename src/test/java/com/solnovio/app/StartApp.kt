package com.solnovio.app

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: starts the stand-in server, launches MainActivity from the manifest
 * under Robolectric (the app's host here), prints the texts of the first screen and saves a
 * picture of it. Not part of the test suite (run it with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        launchApp(signedIn = false)
        compose.waitForText("Iniciar sesión")
        println("Primera pantalla:")
        compose.screenTexts().forEach { println("  $it") }
        val png = File("target/screenshots/start.png").apply { parentFile?.mkdirs() }
        png.outputStream().use {
            compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Captura: ${png.absolutePath}")
    }
}
