/*
 * Shows NotificationsScreen as a navigation destination; its back action pops the top back-stack
 * entry, returning to whichever screen navigated here, which can be home or profile.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.notifications.NotificationsScreen

internal class NotificationsDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = NotificationsScreen(onBack = { navController.popBackStack() })
}
