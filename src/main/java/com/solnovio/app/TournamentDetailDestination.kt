/*
 * Shows one tournament's detail screen, keyed by the slug argument read from the back stack entry,
 * and back pops that entry.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.tournaments.TournamentDetailScreen

class TournamentDetailDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Absent arguments or an absent slug key give an empty string, never null.
        val slug = backStackEntry.arguments?.getString("slug").orEmpty()
        TournamentDetailScreen(
            slug = slug,
            onBack = { navController.popBackStack() }
        )
    }
}
