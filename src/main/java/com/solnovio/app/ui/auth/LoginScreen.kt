package com.solnovio.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.VitalButton
import com.solnovio.app.ui.theme.hudDanger
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudTextMuted

/**
 * Log in. A successful login marks the session authenticated, and SolnoVioRoot then
 * opens home, so this screen needs no success callback.
 */
@Composable
fun LoginScreen(onGoRegister: () -> Unit, onGoForgot: () -> Unit) {
    val container = rememberContainer()
    val vm = viewModel<LoginViewModel>(factory = SimpleViewModelFactory { LoginViewModel(container.authRepository) })
    val state by vm.state.collectAsState()

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text("VITAL ARENA", color = hudPrimary, style = MaterialTheme.typography.displaySmall)
        Text("Inicia sesión para continuar", color = hudTextMuted, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(20.dp))
        Field("Correo electrónico", vm.email, KeyboardType.Email) { vm.email = it; vm.clearError() }
        Spacer(Modifier.height(8.dp))
        Field("Contraseña", vm.password, KeyboardType.Password) { vm.password = it; vm.clearError() }
        Spacer(Modifier.height(12.dp))
        state.error?.let {
            Text(it, color = hudDanger, style = MaterialTheme.typography.bodySmall)
            Spacer(Modifier.height(8.dp))
        }
        VitalButton("Iniciar sesión", onClick = { vm.submit() }, modifier = Modifier.fillMaxWidth(), loading = state.loading)
        TextButton(onClick = onGoForgot, modifier = Modifier.fillMaxWidth()) {
            Text("¿Olvidaste tu contraseña?", color = hudPrimary)
        }
        TextButton(onClick = onGoRegister, modifier = Modifier.fillMaxWidth()) {
            Text("Crear una cuenta", color = hudPrimary)
        }
    }
}
