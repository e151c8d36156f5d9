/*
 * Tests the shop: the product list, opening the web store outside the app, the orders list,
 * partial loading failures, and the storeUrl and formatPrice helpers. Full-app tests reach the
 * shop through openShop and check each outside link with openedUrl. Isolated tests host view
 * models over FixedServer or deadApi to control what each call returns.
 */
package com.solnovio.app

import android.content.Intent
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.solnovio.app.data.remote.dto.MetaConfigDto
import com.solnovio.app.data.repo.MetaRepository
import com.solnovio.app.data.repo.ShopRepository
import com.solnovio.app.ui.shop.DEFAULT_STORE_URL
import com.solnovio.app.ui.shop.OrdersScreen
import com.solnovio.app.ui.shop.OrdersViewModel
import com.solnovio.app.ui.shop.ShopScreen
import com.solnovio.app.ui.shop.ShopViewModel
import com.solnovio.app.ui.shop.storeUrl
import com.solnovio.app.util.formatPrice
import com.solnovio.stub.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The expected store link is the origin StandIn reports, followed by /tienda.
     */
    private val store get() = StandIn.ensureStarted().origin + "/tienda"

    private fun openShop() {
        launchApp()
        compose.waitForText("Accesos rápidos")
        // The bottom bar's tab, after home's quick action of the same name.
        compose.onAllNodesWithText("Tienda")[1].performClick()
    }

    /** The page the last tap opened outside the app. */
    private fun openedUrl(): String? {
        // nextStartedActivity also removes the intent it returns, so each call checks the launch
        // caused by the latest tap.
        val intent = shadowOf(app()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        return intent.dataString
    }

    @Test
    fun shopListsProductsAndOpensTheWebStore() {
        openShop()
        compose.waitForText("Paquete de bienvenida")
        // $49.00 shows the price with two decimals.
        compose.assertShown("Pagos fuera de la aplicación", "1,000 monedas y 50 gemas para empezar.", "$49.00", "Nuevo", "Incluye 1,000 monedas + 50 gemas")
        compose.onNodeWithText("Abrir tienda web").performClick()
        assertEquals(store, openedUrl())
        // seek scrolls the lazy list, because later products are not composed until they are
        // reached.
        compose.seek("Pase de temporada")
        compose.assertShown("$149.00", "Temporada 1")
        // The first product's button leads to the same store page as the header link.
        compose.onAllNodesWithText("Obtener en la tienda").onFirst().performClick()
        assertEquals(store, openedUrl())
        // The physical product: what it grants, the smartwatch pill and its own button label.
        compose.seek("Pedir pulsera")
        compose.assertShown("Incluye 500 monedas", "Compatible smartwatch")
    }

    @Test
    fun ordersListTheAccountsOrdersWithTheirStatus() {
        openShop()
        compose.waitForText("Mis pedidos")
        compose.onNodeWithText("Mis pedidos").performClick()
        compose.waitForText("Pagado")
        val shown = compose.screenTexts()
        // Only the statuses follow the history header, in server order: Pagado then Fallido.
        assertEquals(listOf("Pagado", "Fallido"), shown.subList(shown.indexOf("Historial de compras") + 1, shown.size))
    }

    @Test
    fun ordersEmptyStateRetryAndOtherStatuses() {
        // Starts with an empty array, so the first load shows the empty state.
        val server = FixedServer("[]")
        host(OrdersViewModel(ShopRepository(server.api))) { OrdersScreen {} }
        compose.waitForText("Todavía no tienes compras")
        // data is volatile, so the server thread sees the new array. Statuses are mapped
        // regardless of case, as completed shows, and an unknown status is shown unchanged.
        server.data = """[{"status":"REFUNDED"},{"status":"completed"},{"status":"CANCELED"},{"status":"PENDING"},{"status":"OTRO"}]"""
        compose.onNodeWithContentDescription("Reintentar").performClick()
        compose.waitForText("Reembolsado")
        compose.assertShown("Completado", "Cancelado", "Pendiente", "OTRO")
    }

    @Test
    fun shopShowsWhatLoadsWhenOneCallFails() {
        StandIn.ensureStarted()
        signUp()
        // c supplies the working repositories, each paired in turn with a dead one.
        val c = app().container
        // Products fail: the empty state, and the store from the config.
        host(ShopViewModel(ShopRepository(deadApi()), c.metaRepository)) { ShopScreen({}, {}) }
        compose.waitForText("Tienda en preparación")
        compose.onNodeWithText("Abrir tienda web").performClick()
        assertEquals(store, openedUrl())
        // When only the config fails, all five products still show and config is null.
        val noConfig = ShopViewModel(c.shopRepository, MetaRepository(deadApi()))
        awaitMain { noConfig.state.value.data != null }
        assertEquals(5, noConfig.state.value.data!!.products.size)
        assertNull(noConfig.state.value.data!!.config)
        val none = ShopViewModel(ShopRepository(deadApi()), MetaRepository(deadApi()))
        // Only when both calls fail does the view model report an error.
        awaitMain { none.state.value.error != null }
        assertEquals("No se pudo cargar la tienda.", none.state.value.error)
    }

    @Test
    fun storeUrlAndPriceInAnUnknownCurrency() {
        // A null config or a blank URL falls back to the default store.
        assertEquals(DEFAULT_STORE_URL, storeUrl(null))
        assertEquals(DEFAULT_STORE_URL, storeUrl(MetaConfigDto(publicWebUrl = " ")))
        // Spaces are trimmed and the trailing slash is dropped before /tienda is appended. A URL
        // that already ends in /tienda/ is not doubled.
        assertEquals("https://x.mx/tienda", storeUrl(MetaConfigDto(publicWebUrl = " https://x.mx/ ")))
        assertEquals("https://x.mx/tienda", storeUrl(MetaConfigDto(publicWebUrl = "https://x.mx/tienda/")))
        // For an unknown currency, 1,234,567 divided by 100 is 12,345.67, shown as 12,345 without
        // the fraction and followed by the code.
        assertEquals("12,345 GEMAS", formatPrice(1_234_567, "GEMAS"))
    }
}
