/*
 * Reads NFC tags while the screen is visible and registers each one to the signed-in account.
 * NfcScreen turns on reader mode inside a DisposableEffect and turns each discovered tag into a
 * request with tagRequest. It then calls accountRepository.registerNfcTag on the IO dispatcher.
 * The last tag read, the result text and a failure flag live in remembered state. tagRequest
 * builds the request from the tag's id, its technology list and its cached NDEF message, and
 * recordText decodes each record to text.
 */
package com.solnovio.app.ui.nfc

import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.Ndef
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnovio.app.data.remote.dto.NfcTagRequest
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.SectionTitle
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudSuccess
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.ui.theme.hudTextPrimary
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * NFC tag registration: while this screen is shown the activity is in reader mode; a tag read
 * is shown and registered to the account. Leaving the screen stops reading.
 */
@Composable
fun NfcScreen(onBack: () -> Unit) {
    val container = rememberContainer()
    val activity = LocalActivity.current
    // getDefaultAdapter gives null on a device without NFC, and a missing activity also gives
    // null. remember keeps this first lookup for as long as the screen stays in composition.
    val adapter = remember { NfcAdapter.getDefaultAdapter(activity ?: return@remember null) }
    val scope = rememberCoroutineScope()
    var read by remember { mutableStateOf<NfcTagRequest?>(null) }
    var result by remember { mutableStateOf<String?>(null) }
    var failed by remember { mutableStateOf(false) }

    // isEnabled is read during composition, so whether reader mode runs depends on the adapter
    // state at the last recomposition.
    if (activity != null && adapter != null && adapter.isEnabled) {
        // Keyed on activity and adapter, the effect registers reader mode again only when one of
        // them changes, and onDispose turns it off whenever the effect leaves composition.
        DisposableEffect(activity, adapter) {
            val flags = NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NFC_B or
                NfcAdapter.FLAG_READER_NFC_F or NfcAdapter.FLAG_READER_NFC_V
            // The callback runs off the main thread; the state and the call go through the scope.
            adapter.enableReaderMode(activity, { tag ->
                val request = tagRequest(tag)
                // The tag is parsed on the callback thread before the launch. The coroutine runs
                // in the composition's scope, which is cancelled when the screen leaves, so a
                // reply that arrives later is dropped.
                scope.launch {
                    // Showing the new tag and clearing the old result first means a second scan
                    // replaces the previous outcome at once.
                    read = request
                    result = null
                    // The repository call runs on Dispatchers.IO; execution then returns to the
                    // scope's thread to write state.
                    val registered = withContext(Dispatchers.IO) {
                        container.accountRepository.registerNfcTag(request.uid, request.content, request.tagType)
                    }
                    // failed picks the colour of the result text: the danger colour on failure,
                    // the success colour otherwise.
                    failed = registered.isFailure
                    // fold maps success to a fixed confirmation and failure to the text from
                    // messageForError.
                    result = registered.fold({ "Etiqueta registrada en tu cuenta." }, { messageForError(it) })
                }
            }, flags, null)
            onDispose { adapter.disableReaderMode(activity) }
        }
    }

    Column(Modifier.fillMaxSize()) {
        VitalTopBar("NFC", onBack, "Vincula etiquetas a tu cuenta")
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // adapter == null covers both a device without NFC and a missing activity.
            val status = when {
                adapter == null -> "Este dispositivo no tiene NFC."
                !adapter.isEnabled -> "El NFC está desactivado. Actívalo en los ajustes del sistema."
                else -> "Acerca una etiqueta NFC al dispositivo."
            }
            Text(status, color = hudTextPrimary, style = MaterialTheme.typography.bodyLarge)
            // The tag card appears after the first read and shows a dash when the type or content
            // is missing.
            read?.let { tag ->
                SectionTitle("Etiqueta leída")
                GlassCard {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text("ID: ${tag.uid}", color = hudTextPrimary)
                        Text("Tipo: ${tag.tagType ?: "—"}", color = hudTextMuted)
                        Text("Contenido: ${tag.content ?: "—"}", color = hudTextMuted)
                    }
                }
            }
            result?.let { Text(it, color = if (failed) hudDanger else hudSuccess) }
        }
    }
}

/** The tag's id in hex, its first technology's short name, and the text of its NDEF records. */
internal fun tagRequest(tag: Tag): NfcTagRequest {
    // Each id byte becomes two uppercase hex digits, so the bytes 0x04 and 0xA1 give "04A1"; an
    // empty id gives an empty uid.
    val uid = tag.id.joinToString("") { "%02X".format(it) }
    // techList entries are full class names. Keeping the part after the last dot turns
    // android.nfc.tech.NfcA into NfcA, and an empty list gives a null type.
    val type = tag.techList.firstOrNull()?.substringAfterLast('.')
    // runCatching turns any exception thrown while reading NDEF into no records. A non-NDEF tag or
    // a missing cached message also yields an empty list.
    val records = runCatching { Ndef.get(tag)?.cachedNdefMessage?.records }.getOrNull().orEmpty()
    // Records that decode to null are skipped and the rest are joined with newlines. With no text
    // at all, content becomes null rather than an empty string.
    val content = records.mapNotNull { recordText(it) }.joinToString("\n").ifBlank { null }
    return NfcTagRequest(uid, content, type)
}

/** Text of an NDEF text record (status byte, language code, then the text) or a URI record. */
private fun recordText(record: NdefRecord): String? {
    // Only well-known Text records are decoded by hand here; every other record goes to toUri.
    if (record.tnf == NdefRecord.TNF_WELL_KNOWN && record.type.contentEquals(NdefRecord.RTD_TEXT)) {
        val payload = record.payload
        if (payload.isEmpty()) return null
        val status = payload[0].toInt()
        // Bit 7 of the status byte selects UTF-16 over UTF-8, and the low six bits give the length
        // of the language code, which is skipped.
        val charset = if (status and 0x80 != 0) Charsets.UTF_16 else Charsets.UTF_8
        val start = 1 + (status and 0x3F)
        // Example: a payload of status 0x02, then "en", then "Hi" starts at index 3 and decodes 2
        // bytes as UTF-8, giving "Hi".
        return String(payload, start, payload.size - start, charset)
    }
    // toUri returns null for a record that holds no URI. recordText then returns null, and
    // tagRequest skips that record.
    return record.toUri()?.toString()
}
