/*
 * Shows the leaderboard screen as a navigation destination, and its back callback pops the current
 * entry from the held NavHostController's back stack.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.ranking.LeaderboardScreen

class LeaderboardDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        LeaderboardScreen(
            onBack = { navController.popBackStack() }
        )
    }
}
