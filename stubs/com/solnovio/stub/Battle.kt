// Stand-in for the game's server, NOT the real one: a small in-memory fake used to run and test
// the app on this machine. This file holds the arena: matchmaking queue, practice and matches.
package com.solnovio.stub

import com.solnovio.app.data.remote.dto.ActionRequest
import com.solnovio.app.data.remote.dto.BattleCreatureDto
import com.solnovio.app.data.remote.dto.BattleEventDto
import com.solnovio.app.data.remote.dto.FieldDto
import com.solnovio.app.data.remote.dto.MatchStateDto
import com.solnovio.app.data.remote.dto.QueueStateDto
import com.solnovio.app.data.remote.dto.SideDto
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A player's place in the matchmaking queue; [polls] counts status checks while searching. */
internal class QueueEntry(val ticket: String, val mode: String, val teamIds: List<String>) {
    var polls = 0
    var matchId: String? = null
}

/** A creature inside a match, with its own hp and per-skill cooldowns. */
internal class Fighter(
    val ownedId: String?,
    val species: Species,
    val name: String,
    val level: Int,
    val maxHp: Int,
    val attack: Int,
    val defense: Int,
) {
    var hp = maxHp
    val cooldowns = IntArray(species.skills.size)
    val fainted: Boolean get() = hp <= 0

    fun dto() = BattleCreatureDto(
        ownedCreatureId = ownedId, slug = species.slug, name = name, level = level, hp = hp, maxHp = maxHp,
        element = species.element, fainted = fainted,
        skills = species.skills.mapIndexed { i, s -> s.toDto(cooldowns[i]) },
    )
}

internal class BattleSide(val userId: String?, val trainerName: String, val fighters: List<Fighter>) {
    var active = 0
    val current: Fighter get() = fighters[active]
}

internal class Match(val id: String, val mode: String, val owner: Account, val rival: Account?, val sides: List<BattleSide>) {
    var status = "ACTIVE"
    var turn = 1
    var winner: Int? = null
    val log = mutableListOf<BattleEventDto>()

    fun event(type: String, message: String, side: Int?) {
        log += BattleEventDto(log.size + 1, turn, type, message, side, isoNow())
    }
}

private fun Owned.fighter() = Fighter(id, species, displayName, level, stats.hp, stats.attack, stats.defense)

/** Damage of a hit: skill power + attack / 2 - defense / 4, at least 1. */
internal fun damage(power: Int, attacker: Fighter, defender: Fighter): Int =
    maxOf(1, power + attacker.attack / 2 - defender.defense / 4)

// ---------- queue ----------

/** The team for a match: the ids sent, or the saved team when none were sent. */
private fun Game.battleTeam(a: Account, ids: List<String>): List<Owned> {
    val chosen = ids.ifEmpty { a.team }
    if (chosen.isEmpty()) fail(422, "NO_TEAM", "Selecciona al menos una criatura para combatir.")
    return checkTeam(a, chosen).map { a.creatures.getValue(it) }
}

private fun queueDto(e: QueueEntry) = if (e.matchId == null) {
    QueueStateDto("SEARCHING", e.ticket, null, 1, 2, e.mode)
} else {
    QueueStateDto("MATCHED", e.ticket, e.matchId, 0, 0, e.mode)
}

internal fun Game.enqueue(a: Account, mode: String, teamIds: List<String>): QueueStateDto {
    a.queue?.let { e ->
        if (e.matchId == null || matches[e.matchId]?.status == "ACTIVE") {
            fail(409, "ALREADY_IN_QUEUE", "Ya estás en la cola de emparejamiento.")
        }
    }
    val team = battleTeam(a, teamIds)
    return QueueEntry(newToken("tkt_"), mode.trim().ifBlank { "casual" }, team.map { it.id })
        .also { a.queue = it }
        .let(::queueDto)
}

/**
 * The 2nd status check of a search finds a rival (the CPU account of nearest rating) and starts
 * the match. A matched entry is reported until its match ends; without an entry the status is
 * refused, so the app keeps no queue.
 */
internal fun Game.queueStatus(a: Account): QueueStateDto {
    val e = a.queue ?: fail(404, "NOT_FOUND", "No estás en la cola.")
    if (e.matchId == null) {
        e.polls++
        if (e.polls >= 2) e.matchId = queueMatch(a, e).id
    } else if (matches[e.matchId]?.status != "ACTIVE") {
        a.queue = null
        fail(404, "NOT_FOUND", "No estás en la cola.")
    }
    return queueDto(e)
}

internal fun Game.leaveQueue(a: Account): JsonObject {
    val wasSearching = a.queue?.matchId == null && a.queue != null
    a.queue = null
    return buildJsonObject { put("left", wasSearching) }
}

private fun Game.queueMatch(a: Account, e: QueueEntry): Match {
    val rival = accounts.values.filter { it.isCpu }.minBy { kotlin.math.abs(it.rating - a.rating) }
    val mine = e.teamIds.mapNotNull { a.creatures[it] }.ifEmpty { battleTeam(a, emptyList()) }
    return newMatch(e.mode, a, rival, BattleSide(rival.id, rival.trainerName, rival.team.map { rival.creatures.getValue(it).fighter() }), mine)
}

// ---------- matches ----------

private fun Game.newMatch(mode: String, a: Account, rival: Account?, cpu: BattleSide, team: List<Owned>): Match {
    val m = Match(newId(), mode, a, rival, listOf(BattleSide(a.id, a.trainerName, team.map { it.fighter() }), cpu))
    matches[m.id] = m
    m.event("START", "¡Comienza el combate! ${a.trainerName} contra ${cpu.trainerName}.", null)
    m.event("SWAP", "${a.trainerName} envía a ${m.sides[0].current.name}.", 0)
    m.event("SWAP", "${cpu.trainerName} envía a ${cpu.current.name}.", 1)
    return m
}

/**
 * A match against the CPU. easy: 1 creature at the team's average level - 2 (min 1); normal: as
 * many creatures as the team at its average level; hard: 3 creatures at average level + 3.
 */
internal fun Game.practice(a: Account, teamIds: List<String>, difficulty: String): MatchStateDto {
    val team = battleTeam(a, teamIds)
    val avg = team.sumOf { it.level } / team.size
    val (label, level, slugs) = when (difficulty.trim().lowercase()) {
        "easy" -> Triple("fácil", maxOf(1, avg - 2), listOf("saviel"))
        "normal" -> Triple("normal", avg, listOf("chispin", "umbrix", "mareon").take(team.size))
        "hard" -> Triple("difícil", avg + 3, listOf("brasadon", "maremoto", "voltaurio"))
        else -> fail(422, "VALIDATION_ERROR", "Dificultad desconocida: $difficulty (usa easy, normal o hard).")
    }
    val cpu = slugs.map {
        val s = Catalogue.species(it)!!
        val st = s.statsAt(level)
        Fighter(null, s, s.name, level, st.hp, st.attack, st.defense)
    }
    return matchDto(newMatch("practice", a, null, BattleSide(null, "CPU ($label)", cpu), team))
}

internal fun Game.match(a: Account, id: String): Match =
    matches[id]?.takeIf { it.owner.id == a.id } ?: fail(404, "NOT_FOUND", "No encontramos ese combate.")

internal fun Game.matchDto(m: Match) = MatchStateDto(
    matchId = m.id, mode = m.mode, status = m.status, turnNumber = m.turn,
    turnOwnerId = if (m.status == "ACTIVE") m.owner.id else null, yourSide = 0,
    sides = m.sides.mapIndexed { i, s -> SideDto(i, s.userId, s.trainerName, s.active, s.fighters.map { it.dto() }) },
    field = FieldDto(weather = "DESPEJADO"), winnerSide = m.winner,
    result = when (m.winner) {
        null -> null
        0 -> "WIN"
        else -> "LOSS"
    },
)

/**
 * Plays one turn for the player (side 0): MOVE or SWAP, then the CPU answers with its strongest
 * ready skill unless its creature just fainted. FORFEIT ends the match as a loss.
 */
internal fun Game.act(a: Account, id: String, r: ActionRequest): MatchStateDto {
    val m = match(a, id)
    if (m.status != "ACTIVE") fail(409, "MATCH_FINISHED", "El combate ya terminó.")
    val me = m.sides[0]
    when (r.type.trim().uppercase()) {
        "MOVE" -> {
            val f = me.current
            val i = f.species.skills.indexOfFirst { it.id == r.skillId }
            if (i < 0) fail(422, "VALIDATION_ERROR", "${f.name} no conoce esa habilidad.")
            if (f.cooldowns[i] > 0) {
                fail(409, "SKILL_ON_COOLDOWN", "${f.species.skills[i].name} estará lista en ${f.cooldowns[i]} turno(s).")
            }
            tick(m)
            if (!strike(m, 0, i)) cpuTurn(m)
        }
        "SWAP" -> {
            val to = r.swapToIndex
            if (to == null || to !in me.fighters.indices || to == me.active || me.fighters[to].fainted) {
                fail(422, "VALIDATION_ERROR", "No puedes cambiar a esa criatura.")
            }
            tick(m)
            me.active = to
            m.event("SWAP", "${me.trainerName} cambia a ${me.current.name}.", 0)
            cpuTurn(m)
        }
        "FORFEIT" -> {
            m.event("FORFEIT", "${me.trainerName} se rinde.", 0)
            finish(m, 1)
        }
        else -> fail(422, "VALIDATION_ERROR", "Acción desconocida: ${r.type}.")
    }
    if (m.status == "ACTIVE") m.turn++
    return matchDto(m)
}

/** Every cooldown of every creature goes down by one at the start of a turn. */
private fun tick(m: Match) {
    m.sides.forEach { s -> s.fighters.forEach { f -> f.cooldowns.indices.forEach { if (f.cooldowns[it] > 0) f.cooldowns[it]-- } } }
}

private fun Game.cpuTurn(m: Match) {
    if (m.status != "ACTIVE") return
    val f = m.sides[1].current
    val ready = f.species.skills.indices.filter { f.cooldowns[it] == 0 }
    val best = ready.maxByOrNull { f.species.skills[it].power } ?: return
    strike(m, 1, best)
}

/** [side]'s active creature uses skill [skill]; returns true when the target fainted. */
private fun Game.strike(m: Match, side: Int, skill: Int): Boolean {
    val att = m.sides[side]
    val def = m.sides[1 - side]
    val f = att.current
    val target = def.current
    val s = f.species.skills[skill]
    val dmg = damage(s.power, f, target)
    target.hp = maxOf(0, target.hp - dmg)
    f.cooldowns[skill] = s.cooldown
    m.event("MOVE", "${f.name} usa ${s.name}: $dmg de daño a ${target.name}.", side)
    if (!target.fainted) return false
    m.event("FAINT", "${target.name} se debilitó.", 1 - side)
    val next = def.fighters.indexOfFirst { !it.fainted }
    if (next < 0) {
        finish(m, side)
    } else {
        def.active = next
        m.event("SWAP", "${def.trainerName} envía a ${def.current.name}.", 1 - side)
    }
    return true
}

/** Ends the match; outside practice the winner gains 15 rating and a win, the loser loses 10 and adds a loss. */
private fun Game.finish(m: Match, winner: Int) {
    m.status = "FINISHED"
    m.winner = winner
    m.event("END", if (winner == 0) "¡Ganaste el combate!" else "Perdiste el combate.", winner)
    if (m.mode == "practice") return
    val (w, l) = if (winner == 0) m.owner to m.rival else m.rival to m.owner
    w?.let { it.rating += 15; it.wins++ }
    l?.let { it.rating = maxOf(0, it.rating - 10); it.losses++ }
    if (m.owner.queue?.matchId == m.id) m.owner.queue = null
}
