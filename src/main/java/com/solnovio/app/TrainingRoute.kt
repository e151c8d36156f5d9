/*
 * Shows the training screen for the creature whose id arrives as a navigation argument, with back
 * mapped to popping the back stack.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.training.TrainingScreen

/** Entrenamiento de una instancia. */
internal class TrainingRoute(private val navController: NavHostController) {

    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The key here is "creatureId", not "id" as on the detail route; if it is absent, an empty
        // string is passed.
        val creatureId = entry.arguments?.getString("creatureId").orEmpty()
        TrainingScreen(
            creatureId = creatureId,
            onBack = remember(navController) { { navController.popBackStack() } },
        )
    }
}
