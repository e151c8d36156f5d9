/*
 * Renders the shop screen as a top bar over a scrolling list. The list starts with a web-store
 * card, followed by either an empty-store notice or one card per product, and every product button
 * leads to the same external store address. The view model is built from the container's shop and
 * meta repositories, and its state is collected as Compose state, so each new state recomposes the
 * list. Both the retry icon and the ScreenState retry call vm.load(). storeUrl derives the store
 * address from the loaded config, and openUrl launches it outside the app.
 */
package com.solnovio.app.ui.shop

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.ui.common.SimpleViewModelFactory
import com.solnovio.app.ui.common.rememberContainer
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.Pill
import com.solnovio.app.ui.components.RetryIconButton
import com.solnovio.app.ui.components.ScreenState
import com.solnovio.app.ui.components.VitalTopBar
import com.solnovio.app.ui.theme.Amber
import com.solnovio.app.ui.theme.Teal
import com.solnovio.app.ui.theme.TextMuted
import com.solnovio.app.ui.theme.TextPrimary
import com.solnovio.app.ui.theme.TextSecondary
import com.solnovio.app.util.formatPrice

/** Tienda web usada cuando la configuración no trae `publicWebUrl`. */
const val DEFAULT_STORE_URL = "https://store-web.example/tienda"

/** Abre una URL en una pestaña de Chrome Custom Tab; cae al navegador del sistema. */
fun openUrl(context: Context, url: String) {
    try {
        // launchUrl starts an activity, so it throws when nothing can handle the tab; any
        // exception sends control to the plain-intent fallback.
        CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url))
    } catch (_: Exception) {
        // FLAG_ACTIVITY_NEW_TASK lets the fallback start from a context that is not an activity.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // runCatching swallows a second failure, so when no app can open the URL nothing happens
        // and nothing is reported.
        runCatching { context.startActivity(intent) }
    }
}

/** Tienda web (`/tienda`) a partir de `publicWebUrl`, o la URL por defecto. */
fun storeUrl(config: MetaConfigDto?): String =
    config?.publicWebUrl?.trim()?.trimEnd('/')?.takeIf { it.isNotBlank() }?.let {
        // Example: "  abc/  " trims to "abc/" and then to "abc", which gains "/tienda". A value
        // already containing "/tienda" anywhere is kept as is. A null config, a null URL, or text
        // that is blank after trimming yields DEFAULT_STORE_URL.
        if (it.contains("/tienda")) it else "$it/tienda"
    } ?: DEFAULT_STORE_URL

@Composable
fun ShopScreen(
    onBack: () -> Unit,
    onOpenOrders: () -> Unit,
) {
    val container = rememberContainer()
    val context = LocalContext.current
    // The factory runs only when no ShopViewModel exists for the current owner, so the instance
    // and its loaded state survive recomposition.
    val vm: ShopViewModel = viewModel(
        factory = SimpleViewModelFactory { ShopViewModel(container.shopRepository, container.metaRepository) },
    )
    // Delegated collection makes this composable read the latest state and recompose on each
    // change.
    val state by vm.state.collectAsState()

    Column(Modifier.fillMaxSize()) {
        VitalTopBar(
            title = "Tienda",
            subtitle = "Compra segura en la web",
            actions = {
                TextButton(onClick = onOpenOrders) { Text("Mis pedidos") }
                RetryIconButton(onClick = { vm.load() })
            },
        )
        // weight(1f) gives the box the height left under the top bar, so the LazyColumn gets a
        // bounded height to fill.
        Box(Modifier.weight(1f)) {
            // The content lambda receives loaded data carrying the config and the product list.
            // The store URL is recomputed from that config on each pass.
            ScreenState(state = state, onRetry = { vm.load() }) { data ->
                val store = storeUrl(data.config)
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The web-store card: payments happen outside the app.
                    item(key = "policy") { WebStoreCard(context, store) }

                    item(key = "products-title") {
                        Text(
                            "Productos",
                            style = MaterialTheme.typography.labelLarge,
                            color = TextMuted,
                            fontWeight = FontWeight.Bold,
                        )
                    }

                    // An empty product list shows a placeholder card, so the screen is never just
                    // a title.
                    if (data.products.isEmpty()) {
                        item(key = "empty") {
                            GlassCard(contentPadding = PaddingValues(24.dp)) {
                                Text("Tienda en preparación", color = TextSecondary, textAlign = TextAlign.Center)
                                Text(
                                    "Pronto añadiremos nuevos productos.",
                                    color = TextMuted,
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    } else {
                        // Slugs act as item keys and must be unique, because the lazy list rejects
                        // duplicate keys.
                        items(data.products, key = { it.slug }) { product ->
                            GlassCard(contentPadding = PaddingValues(16.dp)) {
                                Text(product.name, fontWeight = FontWeight.SemiBold, color = TextPrimary)
                                // The description is optional. Null, empty and whitespace-only
                                // values are skipped.
                                if (!product.description.isNullOrBlank()) {
                                    Text(product.description, style = MaterialTheme.typography.bodySmall, color = TextSecondary)
                                }
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                    // The price is stored in cents and is formatted together with
                                    // its currency.
                                    Text(formatPrice(product.priceCents, product.currency), color = TextPrimary, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold)
                                    // A badge pill appears only for non-blank badge text.
                                    if (!product.badge.isNullOrBlank()) Pill(product.badge)
                                }
                                Text(
                                    product.highlight(),
                                    style = MaterialTheme.typography.labelSmall,
                                    color = if (product.type == "physical") Amber else Teal,
                                )
                                // The 2dp spacer separates the compatibility pill from the
                                // highlight line above.
                                if (product.wearableCompatible) {
                                    Spacer(Modifier.height(2.dp))
                                    Pill("Compatible smartwatch", Modifier)
                                }
                                Spacer(Modifier.height(4.dp))
                                // Every product's button receives the same store URL, never a
                                // product-specific one.
                                Button(onClick = OpenShopUrl(context, store)) {
                                    // A blank cta falls back to the generic label, so the button
                                    // always has text.
                                    Text(if (product.cta.isNotBlank()) product.cta else "Obtener en la tienda")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
