/*
 * Shows ForgotPasswordScreen as a navigation destination whose back action pops the top entry off
 * the back stack of the controller passed in at construction.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.auth.ForgotPasswordScreen

internal class ForgotPasswordDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = ForgotPasswordScreen(onBack = { navController.popBackStack() })
}
