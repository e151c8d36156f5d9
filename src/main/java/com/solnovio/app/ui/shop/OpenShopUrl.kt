/*
 * Captures a context and URL so that a later click calls openUrl with them.
 */
package com.solnovio.app.ui.shop

import android.content.Context

class OpenShopUrl(private val context: Context, private val url: String) : () -> Unit {
    override fun invoke() = openUrl(context, url)
}
