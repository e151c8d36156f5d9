/*
 * Shows NfcScreen as a navigation destination, opened from home by the nfc route, with its back
 * action popping the top entry off the controller's back stack.
 */
package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.solnovio.app.ui.nfc.NfcScreen

internal class NfcDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) = NfcScreen(onBack = { navController.popBackStack() })
}
