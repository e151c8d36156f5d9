package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.auth.RegisterScreen

/**
 * Adapts RegisterScreen as a navigation destination.
 */
internal class RegisterDestination(private val navController: NavHostController) {
    /**
     * scope and entry are not read. onBack pops only this entry, returning to whichever screen
     * opened registration.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = RegisterScreen(
        onBack = { navController.popBackStack() },
        // Removes the register screen from the back stack so going back from login skips it.
        onNavigateToLogin = { navController.navigate("login") { popUpTo("register") { inclusive = true } } }
    )
}
