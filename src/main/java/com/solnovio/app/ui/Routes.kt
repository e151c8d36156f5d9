/*
 * Holds the navigation route strings: fixed screen names plus patterns with one braced argument,
 * each pattern paired with a builder function that fills that argument.
 */
package com.solnovio.app.ui

object Routes {
    const val SPLASH = "splash"
    const val LOGIN = "login"
    const val REGISTER = "register"
    const val FORGOT = "forgot"
    const val HOME = "home"
    const val RANKING = "ranking"
    const val COLLECTION = "collection"
    const val ARENA = "arena"
    const val PROFILE = "profile"
    /**
     * A braced segment names the path argument; creatureDetail("42") below yields "creature/42",
     * which fills {id}.
     */
    const val CREATURE_DETAIL = "creature/{id}"
    const val BATTLE = "battle/{matchId}"
    const val TRAINING = "training/{creatureId}"
    const val TOURNAMENTS = "tournaments"
    const val TOURNAMENT_DETAIL = "tournament/{slug}"
    const val INVENTORY = "inventory"
    const val SHOP = "shop"
    const val ORDERS = "orders"
    const val NOTIFICATIONS = "notifications"
    const val UPDATES = "updates"
    const val NFC = "nfc"

    /**
     * Values are inserted as given, so each builder's prefix must stay equal to its pattern's
     * prefix.
     */
    fun creatureDetail(id: String) = "creature/$id"
    fun battle(matchId: String) = "battle/$matchId"
    fun training(creatureId: String) = "training/$creatureId"
    fun tournament(slug: String) = "tournament/$slug"
}
