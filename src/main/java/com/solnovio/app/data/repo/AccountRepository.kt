/*
 * Exposes account requests on ApiService as suspend functions that return a Result, each sending
 * one call through apiCall or apiCallUnit. Only the profile update reshapes its input. No state is
 * kept beyond the injected api, so calls need no set order.
 */
package com.solnovio.app.data.repo

import com.solnovio.app.data.remote.ApiService
import com.solnovio.app.data.remote.apiCall
import com.solnovio.app.data.remote.apiCallUnit
import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.data.remote.dto.NfcTagRequest
import com.solnovio.app.data.remote.dto.PatchMeRequest
import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.app.data.remote.dto.WalletDto

class AccountRepository(private val api: ApiService) {
    // Blank or whitespace-only fields are sent as null so they are left unchanged.
    suspend fun updateProfile(
        displayName: String?,
        avatarKey: String?,
        bio: String?,
        country: String?,
    ): Result<UserDto> =
        apiCall {
            // Each value is trimmed before the blank check, so " Ann " is sent as "Ann" while "
            // " becomes null.
            api.updateMe(
                PatchMeRequest(
                    displayName = displayName?.trim()?.takeIf { it.isNotBlank() },
                    avatarKey = avatarKey?.trim()?.takeIf { it.isNotBlank() },
                    bio = bio?.trim()?.takeIf { it.isNotBlank() },
                    country = country?.trim()?.takeIf { it.isNotBlank() },
                ),
            )
        }

    /**
     * Takes no arguments and returns the api's wallet wrapped into a Result by apiCall.
     */
    suspend fun wallet(): Result<WalletDto> = apiCall { api.wallet() }

    suspend fun inventory(): Result<List<InventoryItemDto>> = apiCall { api.inventory() }

    suspend fun registerNfcTag(
        uid: String?,
        content: String?,
        tagType: String?,
    ): Result<Unit> =
        apiCallUnit {
            // Unlike the profile update, uid, content and tagType are passed by position without
            // trimming, so nulls or blanks reach the request as given; apiCallUnit reports only
            // success or failure.
            api.registerNfcTag(
                NfcTagRequest(
                    uid,
                    content,
                    tagType,
                ),
            )
        }
}
