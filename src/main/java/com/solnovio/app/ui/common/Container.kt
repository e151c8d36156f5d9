package com.solnovio.app.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.solnovio.app.AppContainer
import com.solnovio.app.SolnoVioApp

/** The application's container, the one SolnoVioApp created at start. */
@Composable
fun rememberContainer(): AppContainer = (LocalContext.current.applicationContext as SolnoVioApp).container
