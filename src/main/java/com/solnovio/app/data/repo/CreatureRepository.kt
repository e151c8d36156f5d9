/*
 * Wraps the backend calls for the player's creature collection, team, training, evolution, item
 * use and the shared creature catalog. Each method builds at most one request object from its
 * arguments, runs one ApiService call inside apiCall, and returns that Result. The class keeps no
 * state of its own besides the api reference, so calls need no set order.
 */
package com.solnovio.app.data.repo

import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.dto.CreatureDto
import com.solnovio.app.data.remote.dto.OwnedCreatureDto
import com.solnovio.app.data.remote.dto.PatchCreatureRequest
import com.solnovio.app.data.remote.dto.TeamDto
import com.solnovio.app.data.remote.dto.TeamRequest
import com.solnovio.app.data.remote.dto.TrainRequest
import com.solnovio.app.data.remote.dto.UseItemRequest

/** Colección y catálogo: mis criaturas, nicknames, favoritos, bloqueo, equipo, entrenamiento, evolución, uso de items. */
class CreatureRepository(private val api: ApiService) {

    // ========== COLECCIÓN ==========

    suspend fun myCreatures(sort: String? = null, favorite: Boolean? = null): Result<List<OwnedCreatureDto>> =
        apiCall { api.myCreatures(sort, favorite) }

    /**
     * Returns the same OwnedCreatureDto type that the patch, train, evolve and useItem calls
     * return.
     */
    suspend fun myCreature(id: String): Result<OwnedCreatureDto> =
        apiCall { api.myCreature(id) }

    /**
     * Only the nickname field is set, and the other request fields keep their defaults.
     * setFavorite and setLocked work the same way for their own field.
     */
    suspend fun rename(id: String, nickname: String): Result<OwnedCreatureDto> =
        apiCall { api.patchCreature(id, PatchCreatureRequest(nickname = nickname)) }

    suspend fun setFavorite(id: String, favorite: Boolean): Result<OwnedCreatureDto> =
        apiCall { api.patchCreature(id, PatchCreatureRequest(isFavorite = favorite)) }

    suspend fun setLocked(id: String, locked: Boolean): Result<OwnedCreatureDto> =
        apiCall { api.patchCreature(id, PatchCreatureRequest(isLocked = locked)) }

    // ========== TEAM ==========

    suspend fun team(): Result<TeamDto> = apiCall { api.team() }

    /**
     * The ids are sent in the order given. Nothing here checks for duplicates or for the list's
     * length.
     */
    suspend fun saveTeam(ids: List<String>): Result<TeamDto> =
        apiCall { api.putTeam(TeamRequest(ids)) }

    // ========== ENTRENAMIENTO / EVOLUCIÓN / ITEMS ==========

    suspend fun train(id: String, type: String): Result<OwnedCreatureDto> =
        apiCall { api.trainCreature(id, TrainRequest(type)) }

    /**
     * Sends no body, only the id.
     */
    suspend fun evolve(id: String): Result<OwnedCreatureDto> =
        apiCall { api.evolveCreature(id) }

    /**
     * A null quantity is passed on unchanged inside UseItemRequest. This method applies no
     * default.
     */
    suspend fun useItem(id: String, itemSlug: String, quantity: Int? = null): Result<OwnedCreatureDto> =
        apiCall { api.useItem(id, UseItemRequest(itemSlug, quantity)) }

    // ========== CATÁLOGO ==========

    suspend fun catalog(element: String? = null, q: String? = null): Result<List<CreatureDto>> =
        apiCall { api.creatures(element = element, q = q) }

    /**
     * Finds a catalog entry by slug, not by an owned-creature id, and returns a CreatureDto.
     */
    suspend fun creatureBySlug(slug: String): Result<CreatureDto> =
        apiCall { api.creature(slug) }
}
