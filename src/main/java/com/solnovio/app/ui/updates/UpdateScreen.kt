/*
 * Shows the newest published release next to the installed build, whose name (0.1.0) and code (1)
 * are written into this screen as literals. When the release's version code is higher and it has a
 * download URL, a button hands the APK to the system DownloadManager. UpdateScreen gets
 * UpdateViewModel built from the container's release repository and collects its state. It passes
 * that state to ScreenState with a retry that calls vm.load(), and ScreenState hands the release
 * to the content lambda. downloadUpdate runs only from the button's click handler, never during
 * composition.
 */
package com.solnovio.app.ui.updates

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.data.remote.dto.ReleaseDto
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.SectionTitle
import com.solnovio.app.ui.components.VitalButton
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.hudTextMuted
import com.solnovio.app.util.formatDate
import com.solnovio.app.util.formatSize

/**
 * Queues the release APK with DownloadManager under the app's external Downloads directory, naming
 * it from the version; for example, version 0.2.0 becomes vital-arena-0.2.0.apk. The notification
 * stays visible after completion, so the user can open the finished file from it.
 */
private fun downloadUpdate(context: Context, release: ReleaseDto) {
    val url = release.downloadUrl
    // Returns silently on a blank URL. The screen already hides the button in that case, so this
    // guards any other caller.
    if (url.isBlank()) return

    val fileName = "vital-arena-${release.version}.apk"
    val request = DownloadManager.Request(Uri.parse(url))
        .setTitle("VITAL ARENA ${release.version}")
        .setDescription("Descargando actualización")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName)

    // If the service is missing or not a DownloadManager, the function returns without any
    // message, unlike an enqueue failure.
    val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager ?: return
    // Catches an enqueue exception and shows a long Toast instead of letting it escape the click
    // handler.
    runCatching { manager.enqueue(request) }
        .onFailure { Toast.makeText(context, "No se pudo iniciar la descarga.", Toast.LENGTH_LONG).show() }
}

@Composable
fun UpdateScreen(onBack: () -> Unit) {
    val container = rememberContainer()
    val context = LocalContext.current
    // viewModel() reuses the instance held by the current owner, so the factory lambda runs only
    // when no UpdateViewModel exists yet.
    val vm: UpdateViewModel = viewModel(factory = SimpleViewModelFactory { UpdateViewModel(container.releaseRepository) })
    // Every new state emission recomposes the screen through this delegated value.
    val state by vm.state.collectAsState()

    Column(Modifier.fillMaxSize()) {
        // This subtitle, the Versión actual card and the versionCode > 1 check all describe the
        // same installed build and must be changed together.
        VitalTopBar("Actualizaciones", onBack, "Versión instalada 0.1.0")
        Box(Modifier.weight(1f)) {
            // hasUpdate compares against the literal 1. A release with versionCode 2 shows the
            // accent pill and the download button, while 1 or 0 shows the up-to-date message.
            ScreenState(state, { vm.load() }) { release ->
                // The installed build has version code 1.
                val hasUpdate = release.versionCode > 1

                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    GlassCard {
                        StatusPill(
                            label = if (hasUpdate) "Actualización disponible" else "Aplicación al día",
                            tone = if (hasUpdate) StatusTone.Accent else StatusTone.Success,
                        )
                        Spacer(Modifier.height(8.dp))
                        Text(
                            text = if (hasUpdate) "Hay una versión nueva lista para instalar."
                            else "Ya tienes la última versión publicada.",
                            fontWeight = FontWeight.Bold,
                        )
                    }

                    SectionTitle("Versión actual")
                    GlassCard {
                        InfoRow("Nombre", "0.1.0")
                        InfoRow("Código", "1")
                    }

                    SectionTitle("Última versión publicada")
                    GlassCard {
                        InfoRow("Nombre", release.version)
                        InfoRow("Código", release.versionCode.toString())
                        InfoRow("Publicada", formatDate(release.publishedAt))
                        // A size of zero or below is treated as unknown, so the row is left out.
                        if (release.sizeBytes > 0) InfoRow("Tamaño", formatSize(release.sizeBytes))
                    }

                    // A null or blank changelog omits the whole Novedades section, title included.
                    if (!release.changelog.isNullOrBlank()) {
                        SectionTitle("Novedades")
                        GlassCard {
                            Text(release.changelog, style = MaterialTheme.typography.bodyMedium)
                        }
                    }

                    // The hash is only displayed so the user can compare it by hand; this screen
                    // does not hash the downloaded file.
                    if (!release.sha256.isNullOrBlank()) {
                        SectionTitle("Verificación (SHA-256)")
                        GlassCard {
                            Text(
                                release.sha256,
                                style = MaterialTheme.typography.labelSmall,
                                color = hudTextMuted,
                            )
                        }
                    }

                    // Both conditions are required. Otherwise the fallback text appears, including
                    // when the app is already up to date.
                    if (hasUpdate && release.downloadUrl.isNotBlank()) {
                        VitalButton(
                            text = "Descargar actualización",
                            onClick = { downloadUpdate(context, release) },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Text(
                            text = "La descarga se realiza mediante el gestor del sistema. Instala el archivo cuando termine.",
                            style = MaterialTheme.typography.bodySmall,
                            color = hudTextMuted,
                        )
                    } else {
                        Text(
                            text = "No hay una descarga disponible por el momento.",
                            style = MaterialTheme.typography.bodySmall,
                            color = hudTextMuted,
                        )
                    }

                    // Adds room after the last item at the bottom of the scrolled column.
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}
