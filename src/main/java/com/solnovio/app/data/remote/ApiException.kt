package com.solnovio.app.data.remote

/**
 * Error de la API ya traducido para el dominio.
 * [httpStatus] vale 0 cuando el error no proviene de una respuesta HTTP.
 */
class ApiException(
    val code: String,
    override val message: String,
    val httpStatus: Int = 0
) : Exception(message)
