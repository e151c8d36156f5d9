/*
 * Hosts the app's Compose interface. The activity applies the theme and a surface, then the root
 * composable asks the session manager to bootstrap and shows a splash until it reports ready. Once
 * ready, it builds a navigation graph whose start screen depends on login state, and a keyed
 * effect resets the back stack to home or login whenever that state flips. A bottom bar appears
 * only on five top-level routes and switches between them, saving and restoring each tab's state.
 */
package com.solnovio.app

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.VitalBottomBar
import com.solnovio.app.ui.theme.SolnoVioTheme
import com.solnovio.app.ui.theme.hudBackground
import com.solnovio.app.ui.theme.hudPrimary

@Composable
fun SolnoVioRoot() {
    // The container supplies dependencies; only its session manager is used here.
    val c = rememberContainer()
    val session = c.sessionManager
    // Keyed on Unit, so bootstrap runs once when the root enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { session.bootstrap() }
    val ready by session.ready.collectAsState()
    val loggedIn by session.loggedIn.collectAsState()

    // This early return means the nav controller and graph below are only created after the
    // session reports ready.
    if (!ready) { SplashScreen(); return }

    val nav = rememberNavController()

    // Route from session state when it changes; no current route counts as an auth screen
    LaunchedEffect(loggedIn) {
        // This reads the back stack at the moment the effect runs, so it sees the screen shown
        // when login state changed.
        val cur = nav.currentBackStackEntry?.destination?.route
        val onAuth = cur == null || cur == "login" || cur == "register" || cur == "forgot"
        // Logging in while on "login" gives loggedIn true and onAuth true, so home replaces the
        // stack. Logging out while on "shop" gives both false, so login replaces it. A logged-in
        // user already on home is left where they are.
        if (loggedIn && onAuth) {
            // Popping up to the graph id inclusively clears every entry, so pressing back from
            // home cannot return to the auth screens.
            nav.navigate("home") { popUpTo(nav.graph.id) { inclusive = true }; launchSingleTop = true }
        } else if (!loggedIn && !onAuth) {
            nav.navigate("login") { popUpTo(nav.graph.id) { inclusive = true }; launchSingleTop = true }
        }
    }

    val backStack by nav.currentBackStackEntryAsState()
    val route = backStack?.destination?.route
    // Parameterised routes report their pattern, such as "creature/{id}", which is not in this
    // list, so the bar is hidden on detail screens.
    val showBar = route in listOf("home", "collection", "arena", "shop", "profile")

    Column(Modifier.fillMaxSize().background(hudBackground)) {
        Box(Modifier.weight(1f)) {
            NavHost(
                navController = nav,
                startDestination = if (loggedIn) "home" else "login",
                modifier = Modifier.fillMaxSize(),
            ) {
                composable("login") { loginScreen(nav) }
                composable("register") { registerScreen(nav) }
                composable("forgot") { forgotScreen(nav) }

                composable("home") { homeScreen(nav) }
                composable("collection") { collectionScreen(nav) }
                // Each parameterised route declares its placeholder as a string argument, while
                // the screen function itself receives only the controller.
                composable("creature/{id}", arguments = listOf(navArgument("id") { type = NavType.StringType })) { creatureScreen(nav) }
                composable("training/{creatureId}", arguments = listOf(navArgument("creatureId") { type = NavType.StringType })) { trainingScreen(nav) }
                composable("inventory") { inventoryScreen(nav) }

                composable("arena") { arenaScreen(nav) }
                composable("battle/{matchId}", arguments = listOf(navArgument("matchId") { type = NavType.StringType })) { battleScreen(nav) }
                composable("tournaments") { tournamentsScreen(nav) }
                composable("tournament/{slug}", arguments = listOf(navArgument("slug") { type = NavType.StringType })) { tournamentScreen(nav) }

                composable("shop") { shopScreen(nav) }
                composable("orders") { ordersScreen(nav) }
                composable("ranking") { rankingScreen(nav) }

                composable("profile") { profileScreen(nav) }
                composable("nfc") { nfcScreen(nav) }
                composable("updates") { updatesScreen(nav) }
                composable("notifications") { notificationsScreen(nav) }
            }
        }
        if (showBar) {
            VitalBottomBar(current = route, onNavigate = { target ->
                nav.navigate(target) {
                    // Popping to home with saveState keeps a single home at the bottom and stores
                    // the departing tab's stack. restoreState brings a tab's stack back on return,
                    // and launchSingleTop stops a second copy of the current tab.
                    popUpTo("home") { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            })
        }
    }
}

@Composable
private fun SplashScreen() {
    // This uses the same background as the main column, so the switch from splash to the app keeps
    // one colour.
    Box(Modifier.fillMaxSize().background(hudBackground), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("VITAL ARENA", color = hudPrimary, style = MaterialTheme.typography.displaySmall)
            Text("Evoluciona. Entrena. Compite.", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** The launcher: shows [SolnoVioRoot] in the app's theme. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android 13+ asks the user before the scheduled notifications can show.
        if (Build.VERSION.SDK_INT >= 33) requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        // The surface gives every screen the theme's background and text colour.
        setContent { SolnoVioTheme { Surface(Modifier.fillMaxSize()) { SolnoVioRoot() } } }
    }
}
