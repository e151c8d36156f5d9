/*
 * Shows the shop screen, where back pops the current entry and opening orders pushes the literal
 * route orders, so back from there returns to the shop.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.shop.ShopScreen

class ShopDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        ShopScreen(
            onBack = { navController.popBackStack() },
            onOpenOrders = { navController.navigate("orders") }
        )
    }
}
