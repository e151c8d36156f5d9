/*
 * Reads the creature id from the back stack entry's arguments and passes it to the detail screen,
 * along with callbacks for going back and for opening training for an id.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.Routes
import com.solnovio.app.ui.collection.CreatureDetailScreen

/** Detalle de una instancia; permite volver o iniciar el entrenamiento. */
internal class CreatureDetailRoute(private val navController: NavHostController) {

    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing "id" argument becomes an empty string rather than null.
        val creatureId = entry.arguments?.getString("id").orEmpty()
        // popBackStack returns a Boolean; the trailing Unit makes the lambda return Unit instead.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        val onTraining = remember(navController) {
            { id: String -> navController.navigate(Routes.training(id)) }
        }
        CreatureDetailScreen(
            creatureId = creatureId,
            onBack = onBack,
            onTrain = onTraining,
        )
    }
}
