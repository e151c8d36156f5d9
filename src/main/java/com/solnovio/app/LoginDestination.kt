/*
 * Shows the login screen with no back callback and pushes the literal routes register and forgot
 * onto the back stack, so login stays beneath them.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.auth.LoginScreen

class LoginDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        LoginScreen(
            onGoRegister = { navController.navigate("register") },
            onGoForgot = { navController.navigate("forgot") }
        )
    }
}
