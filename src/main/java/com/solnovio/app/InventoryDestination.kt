/*
 * Shows the inventory screen as a navigation destination whose only callback, back, pops the top
 * entry off the held controller's back stack.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.inventory.InventoryScreen

class InventoryDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        InventoryScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
