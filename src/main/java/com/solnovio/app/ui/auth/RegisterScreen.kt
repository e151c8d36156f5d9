/*
 * Builds the sign-up form. Field draws each text input, and RegisterScreen binds six of them to
 * properties of a RegisterViewModel, which it builds from the shared app container through
 * SimpleViewModelFactory. Each edit goes straight back into the matching view-model property. The
 * screen reads only loading and error from the view model's state flow, so submit is the one step
 * that turns the typed values into a request. TRAINER_NAME_REGEX accepts "ash_99" but rejects
 * "ab", which is too short, and "ñandú", whose letters are outside A-Z.
 */
package com.solnovio.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.VitalButton
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudPrimary

/** 3 to 16 letters, digits or underscores. */
internal val TRAINER_NAME_REGEX = Regex("^[A-Za-z0-9_]{3,16}$")

/**
 * Sign up. A created account is signed in at once, and SolnoVioRoot then opens home.
 */
@Composable
fun RegisterScreen(onBack: () -> Unit, onNavigateToLogin: () -> Unit) {
    val container = rememberContainer()
    // viewModel keeps one instance per owner, so the factory lambda runs only when no
    // RegisterViewModel is stored yet for this screen, and typed values outlive recomposition.
    val vm = viewModel<RegisterViewModel>(factory = SimpleViewModelFactory { RegisterViewModel(container.authRepository) })
    val state by vm.state.collectAsState()

    Column(Modifier.fillMaxSize()) {
        VitalTopBar("Crear cuenta", onBack, "Únete a la arena")
        // weight(1f) gives the form all the height left under the top bar. The inner column
        // scrolls, so the six fields and both buttons stay reachable on short screens or with the
        // keyboard open.
        Box(Modifier.weight(1f)) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Field("Correo electrónico", vm.email, KeyboardType.Email) { vm.email = it }
                // KeyboardType.Password also makes Field mask the characters with
                // PasswordVisualTransformation, so both password fields hide what is typed.
                Field("Contraseña", vm.password, KeyboardType.Password) { vm.password = it }
                Field("Confirmar contraseña", vm.confirmPassword, KeyboardType.Password) { vm.confirmPassword = it }
                Field("Nombre visible", vm.displayName) { vm.displayName = it }
                Field("Nombre de entrenador", vm.trainerName) { vm.trainerName = it }
                Field("País (opcional)", vm.country) { vm.country = it }
                // The error line shows only while state.error is non-null, directly above the
                // button that submits again.
                state.error?.let { Text(it, color = hudDanger, style = MaterialTheme.typography.bodySmall) }
                // While state.loading is true VitalButton disables itself and shows a spinner, so
                // repeated taps cannot start a second submit during a request.
                VitalButton("Crear cuenta", onClick = { vm.submit() }, modifier = Modifier.fillMaxWidth(), loading = state.loading)
                TextButton(onClick = onNavigateToLogin, modifier = Modifier.fillMaxWidth()) {
                    Text("Ya tengo cuenta", color = hudPrimary)
                }
            }
        }
    }
}

/** A one-line text field; a password type hides what is typed. */
@Composable
internal fun Field(label: String, value: String, type: KeyboardType = KeyboardType.Text, onChange: (String) -> Unit) {
    // Only KeyboardType.Password turns on masking; Email and Text show plain input. singleLine
    // keeps Enter from inserting a line break.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (type == KeyboardType.Password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = type),
        modifier = Modifier.fillMaxWidth(),
    )
}
