/*
 * Shows ProfileScreen as a navigation destination whose only action pushes the notifications route
 * onto the controller's back stack, so going back from notifications returns to profile.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.profile.ProfileScreen

internal class ProfileDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = ProfileScreen(onOpenNotifications = { navController.navigate("notifications") })
}
