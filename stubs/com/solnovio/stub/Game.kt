// Stand-in for the game's server, NOT the real one: a small in-memory fake used to run and test
// the app on this machine. This file holds accounts, collections, tournaments and the shop.
package com.solnovio.stub

import com.solnovio.app.data.remote.dto.AuthResponse
import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.data.remote.dto.LeaderboardEntryDto
import com.solnovio.app.data.remote.dto.LoginRequest
import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.data.remote.dto.NfcTagRequest
import com.solnovio.app.data.remote.dto.NotificationDto
import com.solnovio.app.data.remote.dto.OrderDto
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.data.remote.dto.PatchCreatureRequest
import com.solnovio.app.data.remote.dto.PatchMeRequest
import com.solnovio.app.data.remote.dto.RegisterRequest
import com.solnovio.app.data.remote.dto.StatsDto
import com.solnovio.app.data.remote.dto.TokenPairDto
import com.solnovio.app.data.remote.dto.TournamentDetailDto
import com.solnovio.app.data.remote.dto.TournamentDto
import com.solnovio.app.data.remote.dto.TournamentEntrantDto
import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.app.ui.auth.TRAINER_NAME_REGEX
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

private val random = SecureRandom()

internal fun newId(): String = UUID.randomUUID().toString()

internal fun newToken(prefix: String): String {
    val bytes = ByteArray(24).also { random.nextBytes(it) }
    return prefix + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
}

/** XP a creature or an account needs to leave [level]. */
internal fun xpToNext(level: Int): Int = 100 * level

internal fun StatsDto.plus(stat: String, amount: Int): StatsDto = when (stat) {
    "hp" -> copy(hp = hp + amount)
    "attack" -> copy(attack = attack + amount)
    "defense" -> copy(defense = defense + amount)
    else -> copy(speed = speed + amount)
}

internal class Owned(val id: String, var species: Species, var level: Int) {
    var stats: StatsDto = species.statsAt(level)
    var xp = 0
    var nickname: String? = null
    var isFavorite = false
    var isLocked = false
    val createdAt = isoNow()

    val displayName: String get() = nickname ?: species.name

    /** Adds xp and levels up (hp +5, attack +2, defense +2, speed +1 per level) while it reaches xpToNext. */
    fun gainXp(amount: Int) {
        xp += amount
        while (xp >= xpToNext(level)) {
            xp -= xpToNext(level)
            level++
            stats = StatsDto(stats.hp + 5, stats.attack + 2, stats.defense + 2, stats.speed + 1)
        }
    }
}

internal class Notice(val id: String, val type: String, val title: String, val body: String, var isRead: Boolean, val createdAt: String)

internal class Order(
    val reference: String,
    val product: ProductDef,
    var status: String,
    val createdAt: String,
)

internal class Account(
    val id: String,
    val email: String,
    var password: String,
    var displayName: String,
    val trainerName: String,
    var country: String?,
    val isCpu: Boolean = false,
) {
    var avatarKey: String? = null
    var bio: String? = null
    var level = 1
    var xp = 0
    var coins = 500L
    var gems = 20L
    var rating = 1000
    var wins = 0
    var losses = 0
    val createdAt = isoNow()
    val creatures = LinkedHashMap<String, Owned>()
    var team: List<String> = emptyList()
    val inventory = LinkedHashMap<String, Int>()
    val notifications = mutableListOf<Notice>()
    val nfcTags = mutableListOf<NfcTagRequest>()
    val orders = mutableListOf<Order>()
    var queue: QueueEntry? = null

    fun addCreature(speciesSlug: String, level: Int): Owned =
        Owned(newId(), Catalogue.species(speciesSlug)!!, level).also { creatures[it.id] = it }
}

internal class Tournament(
    val slug: String,
    val name: String,
    val status: String,
    val description: String,
    val minLevel: Int,
    val maxParticipants: Int,
    val entryFeeCoins: Long,
    val prizePoolCoins: Long,
    val startsInDays: Long,
) {
    val id = "trn-$slug"
    val entrants = mutableListOf<String>()
}

private class Session(val accountId: String, val access: String, val refresh: String)

/** Rarities from common to mythic: the sort order and the config's list. */
private val RARITIES = listOf("COMUN", "POCO_COMUN", "RARO", "EPICO", "LEGENDARIO", "MITICO")

/** All state of the stand-in. Not thread-safe by itself: the server calls it under one lock. */
internal class Game(val origin: String) {
    val accounts = LinkedHashMap<String, Account>()
    private val byAccess = HashMap<String, Session>()
    val tournaments = mutableListOf<Tournament>()
    val matches = HashMap<String, Match>()

    init {
        seedCpus()
        seedTournaments()
    }

    // ---------- seeds ----------

    private fun seedCpus() {
        data class Cpu(val name: String, val rating: Int, val wins: Int, val losses: Int, val level: Int, val team: List<Pair<String, Int>>)
        listOf(
            Cpu("Ignacia_CPU", 1450, 31, 12, 34, listOf("brasadon" to 12, "solnar" to 14, "umbrix" to 12)),
            Cpu("Maren_CPU", 1320, 22, 15, 18, listOf("maremoto" to 10, "mareon" to 7, "acerino" to 9)),
            Cpu("Sabio_CPU", 1180, 14, 13, 9, listOf("saviel" to 6, "chispin" to 5, "mareon" to 5)),
            Cpu("Voltio_CPU", 1050, 9, 10, 6, listOf("voltaurio" to 6, "chispin" to 4, "brasito" to 4)),
            Cpu("Sombra_CPU", 960, 6, 11, 4, listOf("umbrix" to 4, "saviel" to 3, "brasito" to 3)),
            Cpu("Ferro_CPU", 870, 3, 12, 2, listOf("acerino" to 3, "brasito" to 2, "saviel" to 2)),
        ).forEach { c ->
            val a = Account(newId(), "${c.name.lowercase()}@cpu.standin", newToken(""), c.name, c.name, "MX", isCpu = true)
            a.rating = c.rating
            a.wins = c.wins
            a.losses = c.losses
            a.level = c.level
            a.avatarKey = "cpu"
            a.team = c.team.map { (slug, level) -> a.addCreature(slug, level).id }
            accounts[a.id] = a
        }
    }

    private fun cpu(name: String): String = accounts.values.first { it.trainerName == name }.id

    private fun seedTournaments() {
        fun t(slug: String, name: String, status: String, desc: String, minLevel: Int, max: Int, fee: Long, prize: Long, days: Long, vararg cpus: String) =
            Tournament(slug, name, status, desc, minLevel, max, fee, prize, days).also { tour ->
                cpus.forEach { tour.entrants += cpu(it) }
                tournaments += tour
            }
        t("copa-brasa", "Copa Brasa", "INSCRIPCION", "Torneo abierto para todos los niveles.", 1, 128, 50, 5000, 3,
            "Ignacia_CPU", "Sabio_CPU", "Sombra_CPU")
        t("liga-marea", "Liga Marea", "INSCRIPCION", "Liga corta de cuatro entrenadores.", 1, 4, 0, 2000, 2,
            "Maren_CPU", "Sabio_CPU", "Voltio_CPU", "Ferro_CPU")
        t("umbra-elite", "Torneo Umbra Élite", "INSCRIPCION", "Solo para entrenadores veteranos.", 30, 8, 200, 20000, 5,
            "Ignacia_CPU")
        t("festival-chispa", "Festival Chispa", "PROGRAMADO", "Las inscripciones abren pronto.", 1, 32, 0, 3000, 10)
        t("gran-premio-acero", "Gran Premio Acero", "EN_CURSO", "La gran final de la temporada.", 5, 4, 100, 10000, -1,
            "Ignacia_CPU", "Maren_CPU", "Sabio_CPU", "Voltio_CPU")
        t("clasico-savia", "Clásico Savia", "FINALIZADO", "Edición pasada del clásico.", 1, 4, 0, 1500, -20,
            "Maren_CPU", "Sabio_CPU", "Sombra_CPU", "Ferro_CPU")
        t("copa-relampago", "Copa Relámpago", "CANCELADO", "Cancelado por mantenimiento.", 1, 16, 0, 1000, 1)
    }

    /** Starter collection, wallet, inventory, notifications and orders of a new account. */
    private fun seedAccount(a: Account) {
        Catalogue.starters.forEachIndexed { i, (slug, level) -> a.addCreature(slug, level).isFavorite = i == 1 }
        Catalogue.items.forEach { a.inventory[it.slug] = it.startQuantity }
        a.notifications += Notice(newId(), "BIENVENIDA", "¡Bienvenido a VITAL ARENA!",
            "Hola ${a.displayName}, tu colección inicial ya te espera.", false, isoNow())
        a.notifications += Notice(newId(), "TORNEO", "Inscripciones abiertas",
            "La Copa Brasa acepta inscripciones. ¡Apúntate!", false, isoNow(-1))
        a.notifications += Notice(newId(), "RECOMPENSA", "Paquete de bienvenida entregado",
            "Recibiste monedas y gemas de regalo.", true, isoNow(-2))
        a.orders += Order(newReference(), Catalogue.product("bolsa-gemas-100")!!, "FAILED", isoNow())
        a.orders += Order(newReference(), Catalogue.product("paquete-bienvenida")!!, "PAID", isoNow())
    }

    private fun newReference(): String = "ORD-" + UUID.randomUUID().toString().replace("-", "").take(10).uppercase()

    // ---------- auth ----------

    fun accountFor(accessToken: String): Account? = byAccess[accessToken]?.let { accounts[it.accountId] }

    private fun issue(a: Account): AuthResponse {
        val s = Session(a.id, newToken("at_"), newToken("rt_"))
        byAccess[s.access] = s
        return AuthResponse(userDto(a), TokenPairDto(s.access, s.refresh, 3600))
    }

    fun register(r: RegisterRequest): AuthResponse {
        val email = r.email.trim().lowercase()
        val trainer = r.trainerName.trim()
        if (!email.contains('@') || email.length < 5) fail(422, "VALIDATION_ERROR", "Ingresa un correo electrónico válido.")
        if (!TRAINER_NAME_REGEX.matches(trainer)) {
            fail(422, "TRAINER_NAME_INVALID", "El nombre de entrenador debe tener entre 3 y 16 letras, dígitos o guion bajo.")
        }
        if (r.password.length < 8) fail(422, "VALIDATION_ERROR", "La contraseña debe tener al menos 8 caracteres.")
        if (accounts.values.any { it.email == email }) fail(409, "EMAIL_TAKEN", "Ese correo ya está registrado.")
        if (accounts.values.any { it.trainerName.equals(trainer, ignoreCase = true) }) {
            fail(409, "TRAINER_NAME_TAKEN", "Ese nombre de entrenador ya está en uso.")
        }
        val a = Account(newId(), email, r.password, r.displayName.trim().ifBlank { trainer }, trainer,
            r.country?.trim()?.ifBlank { null })
        seedAccount(a)
        accounts[a.id] = a
        return issue(a)
    }

    fun login(r: LoginRequest): AuthResponse {
        val a = accounts.values.firstOrNull { !it.isCpu && it.email == r.email.trim().lowercase() }
        if (a == null || a.password != r.password) fail(401, "INVALID_CREDENTIALS", "Correo o contraseña incorrectos.")
        return issue(a)
    }

    fun logout(accessToken: String): JsonObject {
        byAccess.remove(accessToken)
        return buildJsonObject { put("loggedOut", true) }
    }

    /** Always the same neutral answer, whether or not the e-mail belongs to an account. */
    fun forgot(email: String): JsonObject = buildJsonObject {
        put("sent", true)
        put("message", "Si el correo está registrado, recibirás instrucciones para restablecer tu contraseña.")
    }

    fun userDto(a: Account) = UserDto(
        id = a.id, email = a.email, displayName = a.displayName, trainerName = a.trainerName, role = "PLAYER",
        level = a.level, xp = a.xp, xpToNext = xpToNext(a.level), coins = a.coins, gems = a.gems,
        rating = a.rating, wins = a.wins, losses = a.losses, avatarKey = a.avatarKey, bio = a.bio,
        country = a.country, status = "ACTIVE", createdAt = a.createdAt,
    )

    fun patchMe(a: Account, p: PatchMeRequest): UserDto {
        p.displayName?.let { if (it.isNotBlank()) a.displayName = it.trim() }
        p.avatarKey?.let { a.avatarKey = it }
        p.bio?.let { a.bio = it }
        p.country?.let { a.country = it }
        return userDto(a)
    }

    // ---------- collection ----------

    fun ownedDto(o: Owned): OwnedCreatureDto {
        val s = o.species
        val evo = Catalogue.evolvesTo(s)
        return OwnedCreatureDto(
            id = o.id, ownedCreatureId = o.id, slug = s.slug, name = s.name, nickname = o.nickname,
            level = o.level, xp = o.xp, xpToNext = xpToNext(o.level), isFavorite = o.isFavorite,
            isLocked = o.isLocked, element = s.element, rarity = s.rarity, role = s.role, stats = o.stats,
            canEvolve = evo != null && o.level >= evo.atLevel, evolvesTo = evo,
            evolvesFrom = Catalogue.evolvesFrom(s), skills = s.skills.map { it.toDto() },
            creature = Catalogue.creatureDto(s, o.stats), artworkUrl = null, createdAt = o.createdAt,
        )
    }

    fun myCreatures(a: Account, sort: String?, favorite: Boolean?): List<OwnedCreatureDto> {
        var list = a.creatures.values.filter { favorite == null || it.isFavorite == favorite }
        list = when (sort?.lowercase()) {
            "level" -> list.sortedWith(compareByDescending<Owned> { it.level }.thenBy { it.displayName })
            "name" -> list.sortedBy { it.displayName.lowercase() }
            "rarity" -> list.sortedByDescending { RARITIES.indexOf(it.species.rarity) }
            else -> list
        }
        return list.map(::ownedDto)
    }

    fun creature(a: Account, id: String): Owned =
        a.creatures[id] ?: fail(404, "NOT_FOUND", "No encontramos esa criatura en tu colección.")

    fun patchCreature(a: Account, id: String, p: PatchCreatureRequest): OwnedCreatureDto {
        val o = creature(a, id)
        p.nickname?.let {
            if (it.trim().length > 20) fail(422, "VALIDATION_ERROR", "El apodo admite como máximo 20 caracteres.")
            o.nickname = it.trim().ifBlank { null }
        }
        p.isFavorite?.let { o.isFavorite = it }
        p.isLocked?.let { o.isLocked = it }
        return ownedDto(o)
    }

    /** Changes the species, keeping level, xp, nickname and any stats gained on top of the base. */
    fun evolve(a: Account, id: String): OwnedCreatureDto {
        val o = creature(a, id)
        val from = o.species
        val to = from.evolvesTo?.let { Catalogue.species(it) }
            ?: fail(409, "CANNOT_EVOLVE", "${o.displayName} no tiene evolución.")
        if (o.level < from.evolveLevel) {
            fail(409, "CANNOT_EVOLVE", "${o.displayName} necesita nivel ${from.evolveLevel} para evolucionar (tiene ${o.level}).")
        }
        o.stats = StatsDto(
            o.stats.hp + to.base.hp - from.base.hp,
            o.stats.attack + to.base.attack - from.base.attack,
            o.stats.defense + to.base.defense - from.base.defense,
            o.stats.speed + to.base.speed - from.base.speed,
        )
        o.species = to
        return ownedDto(o)
    }

    /** One session: +3 hp or +1 to the other stat, and +40 xp. */
    fun train(a: Account, id: String, type: String): OwnedCreatureDto {
        val o = creature(a, id)
        val stat = when (type.trim().uppercase()) {
            "RESISTENCIA" -> "hp"
            "FUERZA" -> "attack"
            "DEFENSA" -> "defense"
            "VELOCIDAD" -> "speed"
            else -> fail(422, "VALIDATION_ERROR", "Tipo de entrenamiento desconocido: $type.")
        }
        o.stats = o.stats.plus(stat, if (stat == "hp") 3 else 1)
        o.gainXp(40)
        return ownedDto(o)
    }

    fun useItem(a: Account, id: String, slug: String, quantity: Int?): OwnedCreatureDto {
        val o = creature(a, id)
        val item = Catalogue.item(slug) ?: fail(404, "NOT_FOUND", "No existe el objeto $slug.")
        val qty = quantity ?: 1
        if (qty < 1) fail(422, "VALIDATION_ERROR", "La cantidad debe ser al menos 1.")
        if (!item.usable) fail(422, "ITEM_NOT_USABLE", "${item.name} no se puede usar en una criatura.")
        val held = a.inventory[slug] ?: 0
        if (held < qty) fail(409, "ITEM_NOT_AVAILABLE", "No te quedan suficientes unidades de ${item.name}.")
        a.inventory[slug] = held - qty
        repeat(qty) {
            if (item.xp > 0) o.gainXp(item.xp)
            item.stat?.let { o.stats = o.stats.plus(it, item.amount) }
        }
        return ownedDto(o)
    }

    fun inventory(a: Account): List<InventoryItemDto> = Catalogue.items.map {
        InventoryItemDto(
            id = "inv-${it.slug}", slug = it.slug, name = it.name, category = it.category,
            description = it.description, quantity = a.inventory[it.slug] ?: 0, iconKey = it.slug,
            rarity = it.rarity, usable = it.usable,
        )
    }

    /** 1 to 3 distinct ids of [a]'s creatures, else 422 TEAM_INVALID. */
    fun checkTeam(a: Account, ids: List<String>): List<String> {
        if (ids.size !in 1..3 || ids.toSet().size != ids.size || ids.any { it !in a.creatures }) {
            fail(422, "TEAM_INVALID", "El equipo debe tener de 1 a 3 criaturas distintas de tu colección.")
        }
        return ids
    }

    fun registerTag(a: Account, r: NfcTagRequest): JsonObject {
        val uid = r.uid?.trim()?.ifBlank { null } ?: fail(422, "VALIDATION_ERROR", "La etiqueta no trae identificador.")
        val known = a.nfcTags.any { it.uid.equals(uid, ignoreCase = true) }
        if (!known) a.nfcTags += NfcTagRequest(uid, r.content, r.tagType)
        return buildJsonObject {
            put("uid", uid)
            put("tagType", r.tagType)
            put("alreadyRegistered", known)
            put("tagCount", a.nfcTags.size)
        }
    }

    // ---------- notifications ----------

    fun notifications(a: Account, unread: Boolean?): List<NotificationDto> =
        a.notifications.filter { unread != true || !it.isRead }
            .map { NotificationDto(it.id, it.type, it.title, it.body, it.isRead, it.createdAt) }

    fun readNotification(a: Account, id: String): JsonObject {
        val n = a.notifications.firstOrNull { it.id == id } ?: fail(404, "NOT_FOUND", "No encontramos esa notificación.")
        n.isRead = true
        return buildJsonObject {
            put("id", id)
            put("isRead", true)
        }
    }

    fun readAll(a: Account): JsonObject {
        val changed = a.notifications.count { !it.isRead }
        a.notifications.forEach { it.isRead = true }
        return buildJsonObject { put("updated", changed) }
    }

    // ---------- meta / leaderboard ----------

    fun config() = MetaConfigDto(
        appName = "VITAL ARENA",
        version = Catalogue.releases.filter { it.channel == "STABLE" }.maxBy { it.versionCode }.version,
        season = "Temporada 1",
        maintenance = false,
        paymentsMode = "simulated",
        publicWebUrl = origin,
        downloadBaseUrl = "$origin/downloads/",
        elements = listOf("BRASA", "MAREA", "SAVIA", "CHISPA", "UMBRA", "ACERO"),
        rarities = RARITIES,
        roles = listOf("ATACANTE", "DEFENSOR", "SOPORTE", "VELOCISTA"),
        elementLabels = mapOf("BRASA" to "Brasa", "MAREA" to "Marea", "SAVIA" to "Savia",
            "CHISPA" to "Chispa", "UMBRA" to "Umbra", "ACERO" to "Acero"),
        roleLabels = mapOf("ATACANTE" to "Atacante", "DEFENSOR" to "Defensor", "SOPORTE" to "Soporte",
            "VELOCISTA" to "Velocista"),
    )

    /** Every account (players and CPUs) by rating, then wins, then trainer name. */
    fun leaderboard(): List<LeaderboardEntryDto> =
        accounts.values.sortedWith(
            compareByDescending<Account> { it.rating }.thenByDescending { it.wins }.thenBy { it.trainerName.lowercase() },
        ).mapIndexed { i, a ->
            LeaderboardEntryDto(i + 1, i + 1, a.id, a.trainerName, a.avatarKey, a.rating, a.wins, a.losses, a.level)
        }

    // ---------- tournaments ----------

    fun tournament(slug: String): Tournament =
        tournaments.firstOrNull { it.slug == slug } ?: fail(404, "NOT_FOUND", "No encontramos el torneo $slug.")

    fun tournamentDto(t: Tournament, a: Account) = TournamentDto(
        id = t.id, slug = t.slug, name = t.name, status = t.status, description = t.description,
        format = "ELIMINACION_SIMPLE", minLevel = t.minLevel, maxParticipants = t.maxParticipants,
        registeredCount = t.entrants.size, entryFeeCoins = t.entryFeeCoins, prizePoolCoins = t.prizePoolCoins,
        prizeDescription = "${t.prizePoolCoins} monedas para el campeón", startsAt = isoNow(t.startsInDays),
        endsAt = isoNow(t.startsInDays + 1), isRegistered = a.id in t.entrants,
    )

    fun tournamentDetail(t: Tournament, a: Account): TournamentDetailDto {
        val d = tournamentDto(t, a)
        return TournamentDetailDto(
            id = d.id, slug = d.slug, name = d.name, status = d.status, description = d.description,
            format = d.format, minLevel = d.minLevel, maxParticipants = d.maxParticipants,
            registeredCount = d.registeredCount, entryFeeCoins = d.entryFeeCoins, prizePoolCoins = d.prizePoolCoins,
            prizeDescription = d.prizeDescription, rules = "Eliminación directa, equipos de 1 a 3 criaturas.",
            startsAt = d.startsAt, endsAt = d.endsAt, isRegistered = d.isRegistered, bracket = bracket(t),
            entrants = t.entrants.mapIndexed { i, id ->
                val e = accounts.getValue(id)
                TournamentEntrantDto(e.id, e.trainerName, e.rating, i + 1, e.avatarKey)
            },
        )
    }

    /**
     * Single elimination from the entrants in sign-up order, paired 1v2, 3v4...; the higher rating
     * wins a decided match. FINALIZADO decides every round, EN_CURSO the first, others none.
     */
    fun bracket(t: Tournament): JsonElement {
        val decided = when (t.status) {
            "FINALIZADO" -> Int.MAX_VALUE
            "EN_CURSO" -> 1
            else -> 0
        }
        var current = t.entrants.map { accounts.getValue(it) }
        var champion: Account? = null
        return buildJsonObject {
            put("format", "ELIMINACION_SIMPLE")
            putJsonArray("rounds") {
                var round = 1
                while (current.isNotEmpty()) {
                    val pairs = current.chunked(2)
                    val winners = if (round <= decided) pairs.map { p -> p.maxBy { it.rating } } else null
                    addJsonObject {
                        put("round", round)
                        putJsonArray("matches") {
                            pairs.forEachIndexed { i, p ->
                                addJsonObject {
                                    put("a", p[0].trainerName)
                                    put("b", p.getOrNull(1)?.trainerName)
                                    put("winner", winners?.get(i)?.trainerName)
                                }
                            }
                        }
                    }
                    if (winners == null || winners.size < 2) {
                        champion = winners?.singleOrNull()
                        break
                    }
                    current = winners
                    round++
                }
            }
            put("champion", champion?.trainerName)
        }
    }

    fun join(a: Account, slug: String): JsonObject {
        val t = tournament(slug)
        if (a.id in t.entrants) fail(409, "ALREADY_REGISTERED", "Ya estás inscrito en este torneo.")
        when (t.status) {
            "INSCRIPCION" -> Unit
            "PROGRAMADO" -> fail(409, "REGISTRATION_CLOSED", "Las inscripciones de este torneo aún no abren.")
            "CANCELADO" -> fail(409, "TOURNAMENT_CANCELLED", "Este torneo fue cancelado.")
            else -> fail(409, "TOURNAMENT_STARTED", "El torneo ya comenzó.")
        }
        if (a.level < t.minLevel) fail(409, "LEVEL_TOO_LOW", "Necesitas nivel ${t.minLevel} para este torneo.")
        if (t.entrants.size >= t.maxParticipants) fail(409, "TOURNAMENT_FULL", "El torneo ya no tiene cupos.")
        if (a.coins < t.entryFeeCoins) fail(409, "INSUFFICIENT_COINS", "No tienes monedas suficientes para la inscripción.")
        a.coins -= t.entryFeeCoins
        t.entrants += a.id
        return joinReply(t, true)
    }

    fun leave(a: Account, slug: String): JsonObject {
        val t = tournament(slug)
        if (a.id !in t.entrants) fail(409, "NOT_REGISTERED", "No estás inscrito en este torneo.")
        if (t.status != "INSCRIPCION") fail(409, "TOURNAMENT_STARTED", "El torneo ya comenzó.")
        t.entrants -= a.id
        a.coins += t.entryFeeCoins
        return joinReply(t, false)
    }

    private fun joinReply(t: Tournament, registered: Boolean) = buildJsonObject {
        put("slug", t.slug)
        put("registered", registered)
        put("registeredCount", t.entrants.size)
    }

    // ---------- shop ----------

    fun orderDto(o: Order) = OrderDto(
        o.reference, o.status, o.product.priceCents, "MXN", o.createdAt, o.product.name, o.product.slug, "simulated",
    )

    fun orders(a: Account): List<OrderDto> = a.orders.asReversed().map(::orderDto)
}
