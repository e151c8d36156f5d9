/*
 * Loads the shop catalog and meta configuration into one observable state, starting a load as soon
 * as the view model is created. Each load marks the state as loading, waits for the two
 * repositories one after the other inside viewModelScope, then replaces the state with either an
 * error or a ShopData.
 */
package com.solnovio.app.ui.shop

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnovio.app.data.repo.MetaRepository
import com.solnovio.app.data.repo.ShopRepository
import com.solnovio.app.ui.common.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** ShopViewModel — catálogo de productos + configuración meta. */
class ShopViewModel(
    private val shopRepository: ShopRepository,
    private val metaRepository: MetaRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(UiState<ShopData>())
    val state: StateFlow<UiState<ShopData>> = _state.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true, error = null)
            val products = shopRepository.products().getOrNull()
            val meta = metaRepository.config().getOrNull()
            // This fails only when both sources fail. If products fail but config loads, the
            // screen gets an empty product list plus the config.
            if (products == null && meta == null) {
                _state.value = UiState(error = "No se pudo cargar la tienda.")
            } else {
                _state.value = UiState(
                    data = ShopData(
                        products = products ?: emptyList(),
                        config = meta,
                    ),
                )
            }
        }
    }
}
