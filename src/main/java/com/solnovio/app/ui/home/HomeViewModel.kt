/*
 * Loads the home dashboard. HomeViewModel fetches the signed-in user, the wallet and the meta
 * config in parallel and publishes the results as one UiState of HomeData. Screens collect state
 * and call load to start or refresh it; each call sets loading and clears the error first.
 * QuickAction pairs a label for the home grid with the handler its tile calls.
 */
package com.solnovio.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.data.remote.dto.UserDto
import com.solnovio.app.data.remote.dto.WalletDto
import com.solnovio.app.data.repo.AccountRepository
import com.solnovio.app.data.repo.AuthRepository
import com.solnovio.app.data.repo.MetaRepository
import com.solnovio.app.ui.common.UiState
import com.solnovio.app.util.messageForError
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Dashboard data; each part is null when its call failed. */
data class HomeData(
    val user: UserDto?,
    val wallet: WalletDto?,
    val config: MetaConfigDto?,
)

/** One tile of the home grid. */
data class QuickAction(val label: String, val onClick: () -> Unit)

class HomeViewModel(
    private val authRepository: AuthRepository,
    private val metaRepository: MetaRepository,
    private val accountRepository: AccountRepository,
) : ViewModel() {
    /**
     * The state starts with every field at its default, so ScreenState shows a spinner until the
     * first load finishes.
     */
    private val _state = MutableStateFlow(UiState<HomeData>())
    val state: StateFlow<UiState<HomeData>> = _state.asStateFlow()

    /**
     * Fetches the user, wallet and config together. The dashboard shows whatever arrived; only
     * when all three fail does the error replace it.
     */
    fun load() {
        viewModelScope.launch {
            // copy keeps any earlier data, so during a refresh the old dashboard stays visible.
            _state.value = _state.value.copy(loading = true, error = null)
            val me = async { authRepository.me() }
            val wallet = async { accountRepository.wallet() }
            val config = async { metaRepository.config() }
            // The three calls run at the same time, and the screen updates only once all of them
            // have returned.
            val results = listOf(me.await(), wallet.await(), config.await())
            _state.value = if (results.all { it.isFailure }) {
                // When all three fail, the first result, the user call, supplies the message. Any
                // earlier dashboard is dropped and loading goes back to false.
                UiState(error = messageForError(results.first().exceptionOrNull()))
            } else {
                UiState(data = HomeData(me.await().getOrNull(), wallet.await().getOrNull(), config.await().getOrNull()))
            }
        }
    }
}
