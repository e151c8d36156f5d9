package com.solnovio.app.data.remote

import com.solnovio.app.data.remote.dto.ApiEnvelope
import com.solnovio.app.data.remote.dto.ApiErrorDto
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import retrofit2.HttpException

/** Instancia propia para parsear los cuerpos de error `{ok:false,error:{...}}`. */
private val errorJson = Json {
    // Tolerates extra fields the server adds to error bodies.
    ignoreUnknownKeys = true
    explicitNulls = false
}

/**
 * Ejecuta una llamada Retrofit que devuelve un sobre [ApiEnvelope] y traduce
 * todos los estados posibles a un [Result] listo para el dominio.
 *
 * - `ok == true`  → [Result.success] con el `data` interno.
 * - `ok == false` / HTTP de error → [Result.failure] con [ApiException]
 *   poblada desde el cuerpo `error`.
 * - error de red / IO → [ApiException] con código `NETWORK_ERROR`.
 * - cancelación de la corrutina → se relanza.
 * - cualquier otra excepción → [ApiException] con código `UNEXPECTED`.
 */
suspend fun <T> apiCall(block: suspend () -> ApiEnvelope<T>): Result<T> {
    return try {
        val envelope = block()
        val data = envelope.data
        // A reply with ok true but null data is never treated as success; it becomes an EMPTY_DATA
        // failure instead.
        if (envelope.ok && data != null) {
            Result.success(data)
        } else if (envelope.ok) {
            // Respuesta técnicamente exitosa pero sin payload utilizable.
            Result.failure(
                ApiException(code = "EMPTY_DATA", message = "El servidor no devolvió datos.")
            )
        } else {
            val err = envelope.error
            Result.failure(
                ApiException(
                    code = err?.code ?: "ERROR",
                    message = err?.message?.takeIf { it.isNotBlank() }
                        ?: "La operación no se pudo completar."
                )
            )
        }
    } catch (e: HttpException) {
        Result.failure(parseHttpException(e))
    } catch (e: IOException) {
        Result.failure(
            ApiException(
                code = "NETWORK_ERROR",
                message = "No hay conexión con el servidor. Revisa tu red."
            )
        )
    } catch (e: CancellationException) {
        // A cancelled call stops its coroutine instead of becoming a failure result.
        throw e
    } catch (e: Exception) {
        Result.failure(
            ApiException(
                code = "UNEXPECTED",
                message = e.message?.takeIf { it.isNotBlank() } ?: "Ocurrió un error inesperado."
            )
        )
    }
}

/** Variante sin payload: descarta el `data` devuelto y conserva solo el éxito o el error. */
suspend fun apiCallUnit(block: suspend () -> ApiEnvelope<JsonElement>): Result<Unit> {
    // An ok reply needs no payload here: a null or absent data field passes as JsonNull, so it is
    // a success. Failures pass through unchanged.
    return apiCall { block().let { it.copy(data = it.data ?: JsonNull) } }.map { }
}

/** Lee el cuerpo de error de un [HttpException] y lo convierte a [ApiException]. */
private fun parseHttpException(e: HttpException): ApiException {
    val status = e.code()
    // If the error body cannot be read, raw is null and the status-based defaults are used.
    val raw = runCatching { e.response()?.errorBody()?.string() }.getOrNull()

    var serverCode: String? = null
    var serverMessage: String? = null

    if (!raw.isNullOrBlank()) {
        runCatching {
            // The body is decoded with errorJson, so unknown keys and an absent data field do not
            // make parsing fail.
            val envelope = errorJson.decodeFromString<ApiEnvelope<JsonElement>>(raw)
            serverCode = envelope.error?.code
            serverMessage = envelope.error?.message
        } // si el cuerpo no es un envelope (proxy, HTML, etc.) caemos a los defaults por status
    }

    // Only this path sets httpStatus. Network and unexpected errors keep the default 0.
    return ApiException(
        code = serverCode ?: defaultCode(status),
        message = serverMessage?.takeIf { it.isNotBlank() } ?: defaultMessage(status),
        httpStatus = status
    )
}

private fun defaultCode(status: Int): String = when (status) {
    400 -> "BAD_REQUEST"
    401 -> "UNAUTHENTICATED"
    403 -> "FORBIDDEN"
    404 -> "NOT_FOUND"
    409 -> "CONFLICT"
    422 -> "VALIDATION_ERROR"
    429 -> "RATE_LIMITED"
    500 -> "INTERNAL_ERROR"
    503 -> "SERVICE_UNAVAILABLE"
    else -> "HTTP_$status"
}

private fun defaultMessage(status: Int): String = when (status) {
    400 -> "La solicitud no es válida."
    401 -> "Tu sesión expiró. Inicia sesión de nuevo."
    403 -> "No tienes permiso para esta acción."
    404 -> "No encontramos el recurso solicitado."
    409 -> "La acción entra en conflicto con el estado actual."
    422 -> "Revisa los datos ingresados."
    429 -> "Demasiadas solicitudes. Intenta más tarde."
    500 -> "Error interno del servidor."
    503 -> "El servicio no está disponible en este momento."
    else -> "Ocurrió un error al contactar al servidor."
}
