// Stand-in for the game's server, NOT the real one: a small in-memory fake used to run and test
// the app on this machine. This file maps each API path the app calls to the stand-in's state.
package com.solnovio.stub

import com.solnovio.app.data.remote.dto.ActionRequest
import com.solnovio.app.data.remote.dto.ForgotRequest
import com.solnovio.app.data.remote.dto.PageMeta
import com.solnovio.app.data.remote.dto.PracticeRequest
import com.solnovio.app.data.remote.dto.QueueRequest
import com.solnovio.app.data.remote.dto.ReleaseDto
import com.solnovio.app.data.remote.dto.TeamDto
import com.solnovio.app.data.remote.dto.TeamRequest
import com.solnovio.app.data.remote.dto.TrainRequest
import com.solnovio.app.data.remote.dto.UseItemRequest
import com.solnovio.app.data.remote.dto.WalletDto
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** One page of [list]; a null [page] means the whole list in one page. */
private inline fun <reified T> paged(list: List<T>, page: Int?, perPage: Int): Reply {
    val size = if (page == null) maxOf(1, list.size) else perPage.coerceIn(1, 100)
    val p = maxOf(1, page ?: 1)
    val pages = maxOf(1, (list.size + size - 1) / size)
    val slice = list.drop((p - 1) * size).take(size)
    return reply(slice, PageMeta(p, size, list.size, pages, p < pages))
}

internal fun Game.releaseDto(r: Release) = ReleaseDto(
    version = r.version, versionCode = r.versionCode, sizeBytes = r.bytes.size.toLong(), sha256 = r.sha256,
    changelog = r.changelog, downloadUrl = "$origin/downloads/${r.fileName}", isMandatory = false,
    channel = r.channel, publishedAt = isoNow(-r.daysAgo),
)

/** The API table; paths are relative to the base path, `{}` matches one segment. */
internal fun Game.routes(): List<Route> = listOf(
    // auth: the only calls that need no bearer token
    Route("POST", "auth/register", open = true) { reply(register(it.body()), status = 201) },
    Route("POST", "auth/login", open = true) { reply(login(it.body())) },
    Route("POST", "auth/password/forgot", open = true) { reply(forgot(it.body<ForgotRequest>().email)) },
    Route("GET", "auth/me") { reply(userDto(it.me)) },
    Route("POST", "auth/logout") { reply(logout(it.token!!)) },

    // meta
    Route("GET", "meta/config") { reply(config()) },

    // profile, collection, team, inventory
    Route("PATCH", "me") { reply(patchMe(it.me, it.body())) },
    Route("GET", "me/creatures") { r -> reply(myCreatures(r.me, r.query["sort"], r.query["favorite"]?.toBooleanStrictOrNull())) },
    Route("GET", "me/creatures/{}") { reply(ownedDto(creature(it.me, it.params[0]))) },
    Route("PATCH", "me/creatures/{}") { reply(patchCreature(it.me, it.params[0], it.body())) },
    Route("POST", "me/creatures/{}/evolve") { reply(evolve(it.me, it.params[0])) },
    Route("POST", "me/creatures/{}/train") { reply(train(it.me, it.params[0], it.body<TrainRequest>().type)) },
    Route("POST", "me/creatures/{}/use-item") { r ->
        val body = r.body<UseItemRequest>()
        reply(useItem(r.me, r.params[0], body.itemSlug, body.quantity))
    },
    Route("POST", "me/nfc-tags") { reply(registerTag(it.me, it.body())) },
    Route("GET", "me/team") { reply(TeamDto(it.me.team)) },
    Route("PUT", "me/team") { r ->
        r.me.team = checkTeam(r.me, r.body<TeamRequest>().ownedCreatureIds)
        reply(TeamDto(r.me.team))
    },
    Route("GET", "me/inventory") { reply(inventory(it.me)) },
    Route("GET", "me/wallet") { reply(WalletDto(it.me.coins, it.me.gems)) },

    // notifications
    Route("GET", "me/notifications") { r -> reply(notifications(r.me, r.query["unread"]?.toBooleanStrictOrNull())) },
    Route("POST", "me/notifications/{}/read") { reply(readNotification(it.me, it.params[0])) },
    Route("POST", "me/notifications/read-all") { reply(readAll(it.me)) },

    // arena
    Route("POST", "arena/queue") { r ->
        val body = r.body<QueueRequest>()
        reply(enqueue(r.me, body.mode, body.teamIds))
    },
    Route("GET", "arena/queue") { reply(queueStatus(it.me)) },
    Route("DELETE", "arena/queue") { reply(leaveQueue(it.me)) },
    Route("POST", "arena/practice") { r ->
        val body = r.body<PracticeRequest>()
        reply(practice(r.me, body.teamIds, body.difficulty))
    },
    Route("GET", "arena/matches/{}") { reply(matchDto(match(it.me, it.params[0]))) },
    Route("POST", "arena/matches/{}/action") { reply(act(it.me, it.params[0], it.body<ActionRequest>())) },
    Route("GET", "arena/matches/{}/log") { reply(match(it.me, it.params[0]).log.toList()) },

    // tournaments and leaderboard
    Route("GET", "tournaments") { r ->
        val status = r.query["status"]?.takeIf { it.isNotBlank() }
        reply(tournaments.filter { status == null || it.status.equals(status, true) }.map { tournamentDto(it, r.me) })
    },
    Route("GET", "tournaments/{}") { reply(tournamentDetail(tournament(it.params[0]), it.me)) },
    Route("POST", "tournaments/{}/join") { reply(join(it.me, it.params[0])) },
    Route("POST", "tournaments/{}/leave") { reply(leave(it.me, it.params[0])) },
    Route("GET", "leaderboard") { r -> paged(leaderboard(), r.query["page"]?.toIntOrNull(), 50) },

    // shop
    Route("GET", "shop/products") { reply(Catalogue.products.map { p -> Catalogue.productDto(p) }) },
    Route("GET", "me/orders") { r -> paged(orders(r.me), r.query["page"]?.toIntOrNull() ?: 1, 20) },

    // releases
    Route("GET", "releases/latest") { r ->
        val channel = r.query["channel"]?.takeIf { it.isNotBlank() } ?: "STABLE"
        val latest = Catalogue.releases.filter { it.channel.equals(channel, true) }.maxByOrNull { it.versionCode }
            ?: fail(404, "NOT_FOUND", "No hay versiones en el canal $channel.")
        reply(releaseDto(latest))
    },
)
