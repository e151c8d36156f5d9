/*
 * Immutable value pairing a type string with its label and description.
 */
package com.solnovio.app.ui.training

internal data class TrainOption(val type: String, val label: String, val description: String)
