package com.solnovio.app.ui.common

/**
 * Screen state: [loading] while a request runs, [error] as user-facing text, [data] once loaded.
 * Data may stay set while reloading or after a later error.
 */
data class UiState<T>(
    val loading: Boolean = false,
    val error: String? = null,
    val data: T? = null,
)
