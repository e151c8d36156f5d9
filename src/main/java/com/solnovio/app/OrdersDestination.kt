/*
 * Shows the orders screen with back popping the top entry, and the destination holds no state
 * beyond the NavHostController it was built with.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.shop.OrdersScreen

class OrdersDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        OrdersScreen(onBack = { navController.popBackStack() })
    }
}
