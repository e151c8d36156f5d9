/*
 * Renders the password recovery form, using a ForgotPasswordViewModel built from the container's
 * authRepository and collecting its state flow. The email field reads and writes the view model's
 * email property directly, and the button calls submit. Once state.data is non-null the screen
 * switches to a sent mode: the field is locked, a neutral confirmation is shown and the button
 * offers to send again. The error text and the button's loading flag come from the same collected
 * state.
 */
package com.solnovio.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.VitalButton
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudSuccess
import com.solnovio.app.ui.theme.hudTextMuted

/**
 * Recuperacion de contrasena. Pide el correo y muestra confirmacion neutral
 * (no revela si la cuenta existe).
 */
@Composable
fun ForgotPasswordScreen(onBack: () -> Unit) {
    val container = rememberContainer()
    // viewModel() keeps the instance in its owner's store, so recompositions reuse the existing
    // view model instead of building a new one through the factory.
    val vm = viewModel<ForgotPasswordViewModel>(
        factory = SimpleViewModelFactory { ForgotPasswordViewModel(container.authRepository) },
    )
    val state by vm.state.collectAsState()
    // Success is signalled only by non-null data. A resend replaces the state with loading=true
    // and no data, so sent turns false again until the call ends, and it stays false if the call
    // fails.
    val sent = state.data != null

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text("Recuperar contraseña", color = hudPrimary, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(6.dp))
        Text(
            "Te enviaremos un enlace para restablecer tu contraseña si el correo está registrado.",
            color = hudTextMuted,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(20.dp))
        // Typing writes straight into vm.email, which is Compose state, so the field recomposes
        // without going through the state flow. The field is disabled once the request has
        // succeeded.
        OutlinedTextField(
            value = vm.email,
            onValueChange = { vm.email = it },
            label = { Text("Correo electrónico") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Done),
            enabled = !sent,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(12.dp))
        // The confirmation wording is the same whether or not an account exists, matching the
        // neutral success handling in the view model.
        if (sent) {
            Text(
                "Si el correo está registrado, recibirás un enlace de recuperación en unos minutos.",
                color = hudSuccess,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(8.dp))
        }
        // Blank error strings are dropped, so an empty message draws neither red text nor its
        // spacer.
        state.error?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = hudDanger, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(8.dp))
        }
        // loading only changes how the button is drawn. submit also ignores calls while a request
        // is in flight, so repeated taps do not start a second request.
        VitalButton(
            text = if (sent) "Enviar de nuevo" else "Enviar enlace",
            onClick = { vm.submit() },
            modifier = Modifier.fillMaxWidth(),
            loading = state.loading,
        )
        Spacer(Modifier.height(8.dp))
        TextButton(onClick = onBack, modifier = Modifier.fillMaxWidth()) {
            Text("Volver al inicio de sesión", color = hudPrimary)
        }
    }
}
