/*
 * Serializable holder for a list of owned creature id strings, encoded as a single field.
 */
package com.solnovio.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class TeamRequest(val ownedCreatureIds: List<String>)
