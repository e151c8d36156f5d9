/*
 * Turns any error into a Spanish message for the user. API errors are looked up by their code in a
 * fixed table, then fall back to the exception's own message, then to a generic text. Any other
 * throwable uses its message if it is not blank. The extension function only forwards to the
 * top-level function.
 */
package com.solnovio.app.util

import com.solnovio.app.data.remote.ApiException

/**
 * Keys must equal ApiException.code exactly, so a code that differs in case or spelling gets no
 * entry and falls through to the exception's message.
 */
private val knownCodes: Map<String, String> = mapOf(
    "INVALID_CREDENTIALS" to "Correo o contraseña incorrectos.",
    "EMAIL_TAKEN" to "Ese correo ya está registrado.",
    "TRAINER_NAME_TAKEN" to "Ese nombre de entrenador ya está en uso.",
    "TRAINER_NAME_INVALID" to
        "El nombre de entrenador debe tener entre 3 y 16 caracteres alfanuméricos o guion bajo.",
    "ACCOUNT_BLOCKED" to "Tu cuenta está bloqueada. Contacta a soporte.",
    "ACCOUNT_SUSPENDED" to "Tu cuenta está suspendida temporalmente.",
    "UNAUTHENTICATED" to "Tu sesión expiró. Inicia sesión de nuevo.",
    "FORBIDDEN" to "No tienes permiso para esta acción.",
    "NOT_FOUND" to "No encontramos el recurso solicitado.",
    "CONFLICT" to "La acción entra en conflicto con el estado actual.",
    "RATE_LIMITED" to "Demasiadas solicitudes. Intenta de nuevo en unos minutos.",
    "VALIDATION_ERROR" to "Revisa los datos ingresados e inténtalo de nuevo.",
    "PAYMENTS_DISABLED" to "Los pagos están deshabilitados por el momento.",
    "SERVICE_UNAVAILABLE" to "El servicio no está disponible en este momento.",
    "INTERNAL_ERROR" to "Ocurrió un error en el servidor. Inténtalo más tarde.",
    "NETWORK_ERROR" to "Sin conexión con el servidor. Revisa tu red e inténtalo de nuevo.",
    "INSUFFICIENT_FUNDS" to "No tienes monedas o gemas suficientes.",
    "INSUFFICIENT_COINS" to "No tienes monedas suficientes.",
    "INSUFFICIENT_GEMS" to "No tienes gemas suficientes.",
    "TEAM_INVALID" to "Tu equipo no es válido. Debe tener entre 1 y 3 criaturas.",
    "TEAM_FULL" to "Tu equipo ya está completo.",
    "CREATURE_LOCKED" to "La criatura está bloqueada.",
    "ALREADY_IN_QUEUE" to "Ya estás en la cola de emparejamiento.",
    "NO_TEAM" to "Selecciona al menos una criatura para combatir.",
    "MATCH_FINISHED" to "El combate ya terminó.",
    "NOT_YOUR_TURN" to "Todavía no es tu turno.",
    "SKILL_ON_COOLDOWN" to "Esa habilidad está en enfriamiento.",
    "TOURNAMENT_FULL" to "El torneo ya no tiene cupos disponibles.",
    "TOURNAMENT_STARTED" to "El torneo ya comenzó.",
    "ALREADY_REGISTERED" to "Ya estás inscrito en este torneo.",
    "LEVEL_TOO_LOW" to "Tu nivel es insuficiente para este torneo.",
    "TOKEN_INVALID" to "El enlace no es válido o ya expiró.",
)

/** Same as [messageForError], called on the error. */
@JvmName("messageOf")
fun Throwable.messageForError(): String = messageForError(this)

/** Mapea cualquier error a un mensaje de usuario en español. */
fun messageForError(error: Throwable?): String {
    // A null error gets the same generic text used for every blank message.
    if (error == null) return "Ocurrió un error inesperado."
    if (error is ApiException) {
        // The table wins over the exception's text, so a known code such as RATE_LIMITED always
        // shows the fixed message; an unknown code with a blank message gives the generic text.
        return knownCodes[error.code] ?: error.message.ifBlank { "Ocurrió un error inesperado." }
    }
    // Non-API errors show their message as it is, untranslated; a null or blank message gives the
    // generic text.
    return error.message?.takeIf { it.isNotBlank() } ?: "Ocurrió un error inesperado."
}
