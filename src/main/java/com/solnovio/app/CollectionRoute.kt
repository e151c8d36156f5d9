/*
 * Hosts the collection screen in a navigation destination and turns a tapped creature's id into
 * navigation to that creature's detail route.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.Routes
import com.solnovio.app.ui.collection.CollectionScreen

/** Colección. Navega al detalle por instancia. */
internal class CollectionRoute(private val navController: NavHostController) {

    @Composable
    fun Content(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Keyed on navController, so the lambda stays the same object across recompositions and
        // changes only if the controller does.
        val onCreatureClick = remember(navController) {
            { id: String -> navController.navigate(Routes.creatureDetail(id)) }
        }
        CollectionScreen(onOpenCreature = onCreatureClick)
    }
}
