/*
 * Wraps the arena screen for navigation, turning its back and open-battle callbacks into calls on
 * the held NavHostController.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.Routes
import com.solnovio.app.ui.arena.ArenaScreen

class ArenaDestination(private val navController: NavHostController) {
    /**
     * This is a member extension, so it can run only where an AnimatedContentScope is the
     * receiver. A chosen match id goes through Routes.battle before navigating.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        ArenaScreen(
            onBack = { navController.popBackStack() },
            onOpenBattle = { matchId -> navController.navigate(Routes.battle(matchId)) }
        )
    }
}
