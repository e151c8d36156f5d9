package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.home.HomeScreen

/**
 * Adapts HomeScreen as the hub that opens each section by route string.
 */
internal class HomeComposable(private val navController: NavHostController) {
    /**
     * Each action pushes a new entry above home without launchSingleTop, so repeated taps stack
     * duplicates. Every route string must match a registered destination, or navigate throws.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = HomeScreen(
        onCollection = { navController.navigate("collection") },
        onArena = { navController.navigate("arena") },
        onShop = { navController.navigate("shop") },
        onRanking = { navController.navigate("ranking") },
        onTournaments = { navController.navigate("tournaments") },
        onInventory = { navController.navigate("inventory") },
        onNfc = { navController.navigate("nfc") },
        onUpdates = { navController.navigate("updates") },
        onNotifications = { navController.navigate("notifications") }
    )
}
