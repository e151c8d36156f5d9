/*
 * Serializable holder of one email string; with no default, decoding fails when the email key is
 * absent.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ForgotRequest(val email: String)
