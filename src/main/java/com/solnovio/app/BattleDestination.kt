/*
 * Shows the battle screen for the match id carried in the back stack entry's arguments, and back
 * pops that entry.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.arena.BattleScreen

class BattleDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // A missing arguments bundle or a missing key gives an empty string instead of null.
        val matchId = backStackEntry.arguments?.getString("matchId").orEmpty()
        BattleScreen(
            matchId = matchId,
            onBack = { navController.popBackStack() }
        )
    }
}
