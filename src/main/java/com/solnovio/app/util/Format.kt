/*
 * Formats numbers, prices, file sizes and ISO-8601 timestamps for display in the es-MX locale. The
 * formatters are built once and shared by every call. Missing input becomes "—", and input that
 * cannot be parsed is returned unchanged.
 */
package com.solnovio.app.util

import java.text.NumberFormat
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Currency
import java.util.Locale

private val MX: Locale = Locale.forLanguageTag("es-MX")
private val numberFormat = NumberFormat.getIntegerInstance(MX)
private val currencyFormat = NumberFormat.getCurrencyInstance(MX)
private val fullDate = DateTimeFormatter.ofPattern("d 'de' MMMM 'de' yyyy, HH:mm", MX)
private val shortDate = DateTimeFormatter.ofPattern("d MMM yyyy", MX)

fun formatNumber(value: Long): String = numberFormat.format(value)

fun formatNumber(value: Int): String = formatNumber(value.toLong())

fun formatCoins(value: Long): String = "${formatNumber(value)} monedas"

fun formatGems(value: Long): String = "${formatNumber(value)} gemas"

fun formatPrice(cents: Long, currency: String = "MXN"): String {
    // Cents become a fractional amount, for example 12345 becomes 123.45.
    val amount = cents / 100.0
    return try {
        // The clone keeps the shared formatter's default currency from being changed.
        val fmt = currencyFormat.clone() as NumberFormat
        fmt.currency = Currency.getInstance(currency)
        fmt.format(amount)
    } catch (_: Exception) {
        "${formatNumber(cents / 100)} $currency"
    }
}

fun formatSize(bytes: Long): String {
    if (bytes <= 0) return "—"
    // Divides by 1024², so 1572864 bytes shows as 1.5 MB.
    val mb = bytes / (1024.0 * 1024.0)
    return String.format(MX, "%.1f MB", mb)
}

fun formatDate(iso: String?): String {
    if (iso.isNullOrBlank()) return "—"
    return try {
        // A timestamp without an offset fails to parse and is shown as the raw string.
        OffsetDateTime.parse(iso).format(fullDate)
    } catch (_: Exception) {
        iso
    }
}

fun formatShortDate(iso: String?): String {
    if (iso.isNullOrBlank()) return "—"
    return try {
        OffsetDateTime.parse(iso).format(shortDate)
    } catch (_: Exception) {
        iso
    }
}
