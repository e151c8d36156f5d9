/*
 * Checks the NFC screen against Robolectric's NFC adapter shadow, the updates screen with its
 * download through DownloadManager, and the date and size formatters. NFC tests enable the system
 * feature first, then dispatch mock tags built by tag while the screen holds reader mode, and read
 * the results from the screen texts. Reader mode must end when the screen is left and must not
 * start when NFC cannot be used.
 */
package com.solnovio.app

import android.app.DownloadManager
import android.content.pm.PackageManager
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.solnovio.app.ui.nfc.NfcScreen
import com.solnovio.app.util.formatDate
import com.solnovio.app.util.formatSize
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNfcAdapter

@RunWith(RobolectricTestRunner::class)
class NfcUpdatesTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Looks the adapter up again on every call, so it follows the adapter the app sees.
     */
    private fun nfc() = shadowOf(NfcAdapter.getDefaultAdapter(app()))

    /** An NFC-A tag with [id] and, when given, an NDEF text record. */
    private fun tag(id: ByteArray, text: String?): Tag {
        // ndef holds the extras of the second technology. A null text leaves the message null,
        // giving a tag with no NDEF content.
        val ndef = Bundle().apply {
            putParcelable(Ndef.EXTRA_NDEF_MSG, text?.let { NdefMessage(NdefRecord.createTextRecord("es", it)) })
            putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 64)
        }
        // Technologies 1 and 6 are NFC-A and NDEF.
        return Tag.createMockTag(id, intArrayOf(1, 6), arrayOf(Bundle(), ndef), 0L)
    }

    @Test
    fun nfcReadsATagRegistersItAndStopsOnBack() {
        // getDefaultAdapter returns an adapter only when the NFC system feature is present.
        shadowOf(app().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        launchApp()
        // NFC is enabled before the screen opens, so the screen starts reader mode instead of
        // showing the off message.
        nfc().setEnabled(true)
        compose.openFromHome("NFC")
        compose.waitForText("Acerca una etiqueta NFC al dispositivo.")
        assertTrue(nfc().isInReaderMode)
        // The three id bytes are shown as uppercase hex, so 04, A1 and 1F become 04A11F.
        nfc().dispatchTagDiscovered(tag(byteArrayOf(0x04, 0xA1.toByte(), 0x1F), "Hola arena"))
        compose.waitForText("Etiqueta registrada en tu cuenta.")
        compose.assertShown("ID: 04A11F", "Tipo: NfcA", "Contenido: Hola arena")
        // A tag with no id: the server refuses it.
        nfc().dispatchTagDiscovered(tag(ByteArray(0), null))
        compose.waitForText("Revisa los datos ingresados e inténtalo de nuevo.")
        // An empty id prints nothing after the label, and a missing NDEF text shows as the dash.
        compose.assertShown("ID: ", "Contenido: —")
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.waitForText("Accesos rápidos")
        // Leaving the screen must turn reader mode off.
        assertFalse(nfc().isInReaderMode)
    }

    @Test
    fun nfcScreenSaysWhenNfcIsMissingOrOff() {
        shadowOf(app().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        // Changing round changes the key, which rebuilds NfcScreen so it checks the adapter again.
        var round by mutableIntStateOf(0)
        // First round: no hardware at all.
        ShadowNfcAdapter.setNfcHardwareExists(false)
        host { key(round) { NfcScreen {} } }
        compose.waitForText("Este dispositivo no tiene NFC.")
        ShadowNfcAdapter.setNfcHardwareExists(true)
        nfc().setEnabled(false)
        round++
        compose.waitForText("El NFC está desactivado. Actívalo en los ajustes del sistema.")
        // With NFC off, the screen never enters reader mode.
        assertFalse(nfc().isInReaderMode)
    }

    @Test
    fun updatesShowTheLatestReleaseAndDownloadIt() {
        launchApp()
        compose.openFromHome("Actualizaciones")
        compose.waitForText("Actualización disponible")
        // The release comes from the same repository the screen uses, so the expected texts match
        // whatever the server publishes.
        val r = runBlocking { app().container.releaseRepository.latest() }.getOrThrow()
        // The size is compared through formatSize, so this check does not depend on its rounding.
        compose.assertShown("Versión instalada 0.1.0", "Hay una versión nueva lista para instalar.", "0.1.0", "1", "0.2.0", "2",
            formatDate(r.publishedAt), formatSize(8192), r.changelog, r.sha256)
        compose.onNodeWithText("Descargar actualización").performScrollTo().performClick()
        val downloads = shadowOf(app().getSystemService(DownloadManager::class.java))
        // One tap queues exactly one download, pointed at the release URL and titled with the app
        // name and the new version.
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(r.downloadUrl, request.uri.toString())
        assertEquals("VITAL ARENA 0.2.0", request.title)
    }

    @Test
    fun sizesAndDates() {
        // Zero bytes shows the dash. 1,572,864 bytes is 1.5 × 1,048,576, so sizes use 1024-based
        // megabytes.
        assertEquals("—", formatSize(0))
        assertEquals("1.5 MB", formatSize(1_572_864))
        assertEquals("—", formatDate(null))
        // A date with an offset is written out in Spanish with the day, month name, year and
        // 24-hour time.
        assertEquals("5 de marzo de 2025, 14:05", formatDate("2025-03-05T14:05:00-06:00"))
        // Without an offset the text is shown as it came.
        assertEquals("2025-03-05T14:05:00", formatDate("2025-03-05T14:05:00"))
    }
}
