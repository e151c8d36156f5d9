/*
 * Shows the tournament list: back pops the current entry, and picking a tournament pushes the
 * route Routes.tournament builds from its slug.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.Routes
import com.solnovio.app.ui.tournaments.TournamentsScreen

class TournamentsDestination(private val navController: NavHostController) {
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        TournamentsScreen(
            onBack = { navController.popBackStack() },
            onOpenTournament = { slug ->
                navController.navigate(Routes.tournament(slug))
            }
        )
    }
}
