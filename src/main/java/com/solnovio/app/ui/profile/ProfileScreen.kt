/*
 * Renders the profile tab. It builds a ProfileViewModel from the container's auth and account
 * repositories and collects three flows from it: screen state, a banner message and a busy flag.
 * ScreenState picks what to show from the screen state; once content is loaded, the screen shows
 * an avatar header, a read-only summary, an edit form and a logout button. The form fields are
 * local Compose state, seeded from the loaded user. Save sends the trimmed field values back
 * through the ViewModel, and the two private helpers format the summary rows and the avatar
 * initials.
 */
package com.solnovio.app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.ClosableBanner
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.SectionTitle
import com.solnovio.app.ui.components.VitalOutlinedButton
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.HudTextMuted

@Composable
fun ProfileScreen(onOpenNotifications: () -> Unit) {
    val c = rememberContainer()
    // The factory lambda runs only when no ProfileViewModel is already stored for this owner, so
    // the repositories are taken from the container once per ViewModel lifetime and not on every
    // recomposition.
    val vm: ProfileViewModel = viewModel(factory = SimpleViewModelFactory {
        ProfileViewModel(c.authRepository, c.accountRepository)
    })
    // The three flows change independently, so a save can flip busy and post a message while state
    // still holds the same loaded content.
    val state by vm.state.collectAsState()
    val message by vm.message.collectAsState()
    val busy by vm.busy.collectAsState()

    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        VitalTopBar("Perfil", subtitle = "Tu identidad de entrenador") {
            IconButton(onClick = onOpenNotifications) {
                Icon(Icons.Outlined.Notifications, contentDescription = null)
            }
        }
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // Retry re-runs vm.load(). The content lambda may receive a null user, which is why
            // every use of user below has a fallback.
            ScreenState(state = state, onRetry = { vm.load() }) { d ->
                val user = d.user
                // Editable fields are reset whenever a different user is loaded
                val displayName = remember(user?.id) { mutableStateOf(user?.displayName.orEmpty()) }
                // The key is the id rather than the whole user. A reload that returns the same
                // user with changed values therefore keeps whatever is typed in the form. A null
                // user gives a null key and empty fields.
                val bio = remember(user?.id) { mutableStateOf(user?.bio.orEmpty()) }
                val country = remember(user?.id) { mutableStateOf(user?.country.orEmpty()) }

                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The banner appears only for a non-blank message, and closing it clears the
                    // message in the ViewModel. The elvis operator is needed because a delegated
                    // property cannot be smart-cast after the null check.
                    if (!message.isNullOrBlank()) {
                        ClosableBanner(message ?: "", { vm.clearMessage() })
                    }
                    GlassCard {
                        Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            // A 999dp corner radius is larger than half of the 76dp side, so the
                            // shape becomes a circle.
                            Box(
                                Modifier
                                    .size(76.dp)
                                    .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.92f), RoundedCornerShape(999.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(initials(user?.displayName), color = MaterialTheme.colorScheme.onPrimary, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
                            }
                            Text(user?.displayName ?: "Atleta", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.SemiBold)
                            Text("Gestión de cuenta y preferencias", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                    SectionTitle("Resumen")
                    GlassCard {
                        Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                            // The summary reflects the loaded user, not unsaved form edits. The
                            // dash shows only for null fields; an empty string renders as blank.
                            InfoRow("Nombre", user?.displayName ?: "—", MaterialTheme.colorScheme.onSurface)
                            InfoRow("País", user?.country ?: "—", MaterialTheme.colorScheme.onSurface)
                            InfoRow("Bio", user?.bio ?: "—", MaterialTheme.colorScheme.onSurface)
                        }
                    }
                    SectionTitle("Editar perfil")
                    GlassCard {
                        Column(Modifier.fillMaxWidth().padding(18.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                            OutlinedTextField(value = displayName.value, onValueChange = { displayName.value = it }, label = { Text("Nombre") }, modifier = Modifier.fillMaxWidth())
                            OutlinedTextField(value = country.value, onValueChange = { country.value = it }, label = { Text("País") }, modifier = Modifier.fillMaxWidth())
                            OutlinedTextField(value = bio.value, onValueChange = { bio.value = it }, label = { Text("Bio") }, minLines = 3, modifier = Modifier.fillMaxWidth())
                            Spacer(Modifier.height(4.dp))
                            // All three values are trimmed before saving, so "  Ana " is sent as
                            // "Ana". The button is disabled while busy is true, which stops a
                            // second tap from starting another save.
                            Button(
                                onClick = { vm.save(displayName.value.trim(), bio.value.trim(), country.value.trim()) },
                                enabled = !busy,
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text(if (busy) "Guardando..." else "Guardar cambios")
                            }
                        }
                    }
                    // Logout is not gated by busy, so it stays available during a save.
                    VitalOutlinedButton("Cerrar sesión", onClick = { vm.logout() }, modifier = Modifier.fillMaxWidth())
                    Spacer(Modifier.height(8.dp))
                }
            }
        }
    }
}

@Composable
private fun InfoRow(label: String, value: String, valueColor: Color) {
    // SpaceBetween pushes the label to the left edge and the value to the right edge of the row.
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = HudTextMuted, style = MaterialTheme.typography.bodyMedium)
        Text(value, color = valueColor, fontWeight = FontWeight.Medium, style = MaterialTheme.typography.bodyMedium)
    }
}

/**
 * The name is trimmed first, and a null or blank name gives "VA". Otherwise the result is the
 * first two characters uppercased, not the first letter of each word: "ana lopez" becomes "AN",
 * and a one-letter name such as "j" gives "J".
 */
private fun initials(name: String?): String {
    val n = name?.trim().orEmpty()
    if (n.isEmpty()) return "VA"
    return n.take(2).uppercase()
}
