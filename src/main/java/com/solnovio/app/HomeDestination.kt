/*
 * Shows HomeScreen as a navigation destination and turns each of its nine open actions into a
 * navigate call, by route string, on the controller given at construction.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.home.HomeScreen

internal class HomeDestination(private val navController: NavHostController) {
    /**
     * Each callback pushes a new back-stack entry without removing home, so going back from any of
     * these screens returns here; every route string must match a route registered in the
     * navigation graph, or the navigate call throws.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = HomeScreen(
        onOpenCollection = { navController.navigate("collection") },
        onOpenArena = { navController.navigate("arena") },
        onOpenShop = { navController.navigate("shop") },
        onOpenRanking = { navController.navigate("ranking") },
        onOpenTournaments = { navController.navigate("tournaments") },
        onOpenInventory = { navController.navigate("inventory") },
        onOpenNfc = { navController.navigate("nfc") },
        onOpenUpdates = { navController.navigate("updates") },
        onOpenNotifications = { navController.navigate("notifications") }
    )
}
