package com.solnovio.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/*
 * The destination functions that SolnoVioRoot's NavHost calls: each runs its destination class
 * with the destination's own back-stack entry, which NavHost provides as the view model owner.
 */

@Composable
private fun entry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

@Composable
internal fun AnimatedContentScope.loginScreen(nav: NavHostController) = with(LoginDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.registerScreen(nav: NavHostController) = RegisterDestination(nav)(this, entry())

@Composable
internal fun AnimatedContentScope.forgotScreen(nav: NavHostController) = ForgotPasswordDestination(nav)(this, entry())

@Composable
internal fun AnimatedContentScope.homeScreen(nav: NavHostController) = HomeDestination(nav)(this, entry())

@Composable
internal fun AnimatedContentScope.collectionScreen(nav: NavHostController) = CollectionRoute(nav).Content(this, entry())

@Composable
internal fun AnimatedContentScope.creatureScreen(nav: NavHostController) = CreatureDetailRoute(nav).Content(this, entry())

@Composable
internal fun AnimatedContentScope.trainingScreen(nav: NavHostController) = TrainingRoute(nav).Content(this, entry())

@Composable
internal fun AnimatedContentScope.inventoryScreen(nav: NavHostController) = with(InventoryDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.arenaScreen(nav: NavHostController) = with(ArenaDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.battleScreen(nav: NavHostController) = with(BattleDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.tournamentsScreen(nav: NavHostController) = with(TournamentsDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.tournamentScreen(nav: NavHostController) = with(TournamentDetailDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.shopScreen(nav: NavHostController) = with(ShopDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.ordersScreen(nav: NavHostController) = with(OrdersDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.rankingScreen(nav: NavHostController) = with(LeaderboardDestination(nav)) { invoke(entry()) }

@Composable
internal fun AnimatedContentScope.profileScreen(nav: NavHostController) = ProfileDestination(nav)(this, entry())

@Composable
internal fun AnimatedContentScope.nfcScreen(nav: NavHostController) = NfcDestination(nav)(this, entry())

@Composable
internal fun AnimatedContentScope.updatesScreen(nav: NavHostController) = UpdateDestination(nav)(this, entry())

@Composable
internal fun AnimatedContentScope.notificationsScreen(nav: NavHostController) = NotificationsDestination(nav)(this, entry())
