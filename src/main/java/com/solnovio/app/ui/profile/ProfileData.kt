/*
 * Pairs a user and a wallet, either possibly null, for profile display.
 */
package com.solnovio.app.ui.profile

import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.app.data.remote.dto.WalletDto

data class ProfileData(
    val user: UserDto?,
    val wallet: WalletDto?,
)
