// Stand-in for the game's server, NOT the real one: a small in-memory fake used to run and test
// the app on this machine. This file holds its fixed data (species, items, products, releases).
package com.solnovio.stub

import com.solnovio.app.data.remote.dto.CreatureDto
import com.solnovio.app.data.remote.dto.EvolvesToDto
import com.solnovio.app.data.remote.dto.ProductDto
import com.solnovio.app.data.remote.dto.SkillDto
import com.solnovio.app.data.remote.dto.StatsDto
import java.security.MessageDigest
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

/** Offset used for every timestamp the stand-in writes (Mexico City, no daylight saving). */
internal val ZONE: ZoneOffset = ZoneOffset.ofHours(-6)

/** ISO-8601 with offset, e.g. 2025-05-01T10:00:00-06:00, shifted by [days] from now. */
internal fun isoNow(days: Long = 0): String =
    OffsetDateTime.now(ZONE).truncatedTo(ChronoUnit.SECONDS).plusDays(days)
        .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

internal class SkillDef(
    val id: String,
    val name: String,
    val power: Int,
    val cooldown: Int,
    val element: String,
) {
    fun toDto(cooldownLeft: Int = 0) = SkillDto(
        id = id,
        slug = id,
        name = name,
        power = power,
        element = element,
        cooldown = cooldown,
        cooldownLeft = cooldownLeft,
        description = "Poder $power, enfriamiento $cooldown.",
    )
}

/** A species of the catalogue; [evolvesTo] is reached at [evolveLevel]. */
internal class Species(
    val slug: String,
    val name: String,
    val element: String,
    val rarity: String,
    val role: String,
    val base: StatsDto,
    val skills: List<SkillDef>,
    val description: String,
    val evolvesTo: String? = null,
    val evolveLevel: Int = 0,
) {
    /** Stats of a fresh creature of this species at [level]. */
    fun statsAt(level: Int) = StatsDto(
        hp = base.hp + 5 * (level - 1),
        attack = base.attack + 2 * (level - 1),
        defense = base.defense + 2 * (level - 1),
        speed = base.speed + (level - 1),
    )
}

/** Kind of effect an item has when used on a creature. */
internal class ItemDef(
    val slug: String,
    val name: String,
    val category: String,
    val description: String,
    val usable: Boolean,
    val rarity: String,
    val startQuantity: Int,
    val xp: Int = 0,
    val stat: String? = null,
    val amount: Int = 0,
)

internal class ProductDef(
    val slug: String,
    val name: String,
    val description: String,
    val priceCents: Long,
    val category: String,
    val badge: String?,
    val coins: Long,
    val gems: Long,
    val type: String = "digital",
    val wearableCompatible: Boolean = false,
    val cta: String = "",
)

/** A release and the bytes served as its APK. */
internal class Release(val version: String, val versionCode: Int, val channel: String, val daysAgo: Long, val changelog: String) {
    val fileName = "vital-arena-$version.apk"
    val bytes: ByteArray = buildApkBytes(version)
    val sha256: String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}

/** Deterministic fake APK: a zip-like header followed by filler text, 8 KiB long. */
private fun buildApkBytes(version: String): ByteArray {
    val text = "VITAL ARENA $version - paquete de prueba del servidor sustituto. ".toByteArray()
    val out = ByteArray(8192)
    byteArrayOf(0x50, 0x4B, 0x03, 0x04).copyInto(out)
    for (i in 4 until out.size) out[i] = text[(i - 4) % text.size]
    return out
}

internal object Catalogue {
    private fun sk(id: String, name: String, power: Int, cooldown: Int, element: String) =
        SkillDef(id, name, power, cooldown, element)

    private val chispazo = sk("chispazo-igneo", "Chispazo ígneo", 10, 0, "BRASA")
    private val llamarada = sk("llamarada", "Llamarada", 18, 2, "BRASA")
    private val erupcion = sk("erupcion", "Erupción", 28, 3, "BRASA")
    private val burbuja = sk("burbuja", "Burbuja", 9, 0, "MAREA")
    private val oleaje = sk("oleaje", "Oleaje", 16, 2, "MAREA")
    private val tsunami = sk("tsunami", "Tsunami", 26, 3, "MAREA")
    private val latigo = sk("latigo-cepa", "Látigo cepa", 9, 0, "SAVIA")
    private val espinas = sk("lluvia-espinas", "Lluvia de espinas", 15, 2, "SAVIA")
    private val descarga = sk("descarga", "Descarga", 11, 0, "CHISPA")
    private val rayo = sk("rayo", "Rayo", 20, 3, "CHISPA")
    private val tormenta = sk("tormenta", "Tormenta eléctrica", 27, 3, "CHISPA")
    private val garra = sk("garra-sombria", "Garra sombría", 12, 0, "UMBRA")
    private val eclipse = sk("eclipse", "Eclipse", 24, 3, "UMBRA")
    private val golpe = sk("golpe-metalico", "Golpe metálico", 11, 0, "ACERO")
    private val coraza = sk("coraza-giratoria", "Coraza giratoria", 19, 2, "ACERO")
    private val llamaSolar = sk("llama-solar", "Llama solar", 32, 3, "BRASA")

    val species: List<Species> = listOf(
        Species("brasito", "Brasito", "BRASA", "COMUN", "ATACANTE", StatsDto(42, 12, 8, 10),
            listOf(chispazo, llamarada), "Pequeña criatura de brasas vivas.", "brasadon", 5),
        Species("brasadon", "Brasadón", "BRASA", "RARO", "ATACANTE", StatsDto(60, 18, 12, 12),
            listOf(chispazo, llamarada, erupcion), "Su lomo arde como un volcán."),
        Species("mareon", "Mareón", "MAREA", "POCO_COMUN", "DEFENSOR", StatsDto(50, 10, 14, 8),
            listOf(burbuja, oleaje), "Guardián de las mareas bajas.", "maremoto", 7),
        Species("maremoto", "Maremoto", "MAREA", "EPICO", "DEFENSOR", StatsDto(72, 15, 20, 10),
            listOf(burbuja, oleaje, tsunami), "Mueve el océano con su cola."),
        Species("saviel", "Saviel", "SAVIA", "COMUN", "SOPORTE", StatsDto(46, 9, 11, 9),
            listOf(latigo, espinas), "Brota en los bosques húmedos."),
        Species("chispin", "Chispín", "CHISPA", "POCO_COMUN", "VELOCISTA", StatsDto(38, 13, 7, 15),
            listOf(descarga, rayo), "Nunca se queda quieto.", "voltaurio", 4),
        Species("voltaurio", "Voltaurio", "CHISPA", "EPICO", "VELOCISTA", StatsDto(55, 19, 10, 22),
            listOf(descarga, rayo, tormenta), "Corre más rápido que el trueno."),
        Species("umbrix", "Umbrix", "UMBRA", "RARO", "ATACANTE", StatsDto(48, 16, 9, 13),
            listOf(garra, eclipse), "Se esconde en la sombra de su rival."),
        Species("acerino", "Acerino", "ACERO", "LEGENDARIO", "DEFENSOR", StatsDto(70, 14, 22, 7),
            listOf(golpe, coraza), "Forjado en el corazón de una montaña."),
        Species("solnar", "Solnar", "BRASA", "MITICO", "ATACANTE", StatsDto(80, 22, 16, 16),
            listOf(chispazo, erupcion, llamaSolar), "Dicen que nació de un amanecer."),
    )

    /** Species slug and level of every new account's starter collection, in order. */
    val starters: List<Pair<String, Int>> = listOf("brasito" to 5, "mareon" to 3, "chispin" to 2, "saviel" to 1)

    val items: List<ItemDef> = listOf(
        ItemDef("pocion-experiencia", "Poción de experiencia", "CONSUMIBLE", "Otorga 200 puntos de experiencia.",
            usable = true, rarity = "COMUN", startQuantity = 3, xp = 200),
        ItemDef("tonico-fuerza", "Tónico de fuerza", "MEJORA", "Aumenta el ataque en 3 puntos.",
            usable = true, rarity = "POCO_COMUN", startQuantity = 2, stat = "attack", amount = 3),
        ItemDef("escama-coraza", "Escama coraza", "MEJORA", "Aumenta la defensa en 3 puntos.",
            usable = true, rarity = "RARO", startQuantity = 1, stat = "defense", amount = 3),
        ItemDef("capa-aurora", "Capa aurora", "COSMETICO", "Un adorno brillante para tu perfil.",
            usable = false, rarity = "EPICO", startQuantity = 1),
    )

    val products: List<ProductDef> = listOf(
        ProductDef("paquete-bienvenida", "Paquete de bienvenida", "1,000 monedas y 50 gemas para empezar.",
            4900, "PAQUETE", "Nuevo", coins = 1000, gems = 50),
        ProductDef("bolsa-gemas-100", "Bolsa de 100 gemas", "100 gemas para la tienda del juego.",
            9900, "GEMAS", null, coins = 0, gems = 100),
        ProductDef("cofre-epico", "Cofre épico", "3,000 monedas y 250 gemas.",
            19900, "PAQUETE", "Popular", coins = 3000, gems = 250),
        ProductDef("pase-temporada", "Pase de temporada", "Recompensas de toda la Temporada 1.",
            14900, "PASE", "Temporada 1", coins = 2000, gems = 120),
        ProductDef("pulsera-vital", "Pulsera Vital", "Pulsera de actividad que se envía a tu casa.",
            59900, "FISICO", null, coins = 500, gems = 0, type = "physical", wearableCompatible = true, cta = "Pedir pulsera"),
    )

    val releases: List<Release> = listOf(
        Release("0.1.0", 1, "STABLE", 30, "Primera versión pública."),
        Release("0.2.0", 2, "STABLE", 2, "Torneos con inscripción, arena por turnos y mejoras de rendimiento."),
        Release("0.3.0-beta.1", 3, "BETA", 1, "Versión de prueba: nuevas criaturas de Umbra."),
    )

    fun species(slug: String): Species? = species.firstOrNull { it.slug == slug }

    fun item(slug: String): ItemDef? = items.firstOrNull { it.slug == slug }

    fun product(slug: String): ProductDef? = products.firstOrNull { it.slug == slug }

    /** Species that evolve into [s], as the "evolves from" link. */
    fun evolvesFrom(s: Species): EvolvesToDto? =
        species.firstOrNull { it.evolvesTo == s.slug }?.let { EvolvesToDto(it.slug, it.name, it.evolveLevel) }

    fun evolvesTo(s: Species): EvolvesToDto? =
        s.evolvesTo?.let { species(it) }?.let { EvolvesToDto(it.slug, it.name, s.evolveLevel) }

    fun creatureDto(s: Species, stats: StatsDto? = null) = CreatureDto(
        id = "sp-${s.slug}",
        slug = s.slug,
        name = s.name,
        element = s.element,
        rarity = s.rarity,
        role = s.role,
        description = s.description,
        baseStats = s.base,
        stats = stats,
        skills = s.skills.map { it.toDto() },
        evolvesFrom = evolvesFrom(s),
        evolvesTo = evolvesTo(s),
    )

    fun productDto(p: ProductDef) = ProductDto(
        id = "prd-${p.slug}",
        slug = p.slug,
        name = p.name,
        description = p.description,
        priceCents = p.priceCents,
        currency = "MXN",
        badge = p.badge,
        category = p.category,
        grants = buildJsonObject {
            put("coins", JsonPrimitive(p.coins))
            put("gems", JsonPrimitive(p.gems))
        },
        type = p.type,
        wearableCompatible = p.wearableCompatible,
        cta = p.cta,
    )
}
