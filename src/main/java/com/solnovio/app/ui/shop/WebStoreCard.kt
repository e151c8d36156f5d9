/*
 * Shows a card inside a lazy list item that tells the user payments happen on an external web
 * store, and offers a full-width button to open that store. A padded column stacks a title in the
 * primary color, a muted notice and the button, with fixed 6 dp and 12 dp spacers between them.
 * The context and URL are used only to build the button's click handler.
 */
package com.solnovio.app.ui.shop

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.solnovio.app.ui.components.GlassCard
import com.solnovio.app.ui.components.VitalButton
import com.solnovio.app.ui.theme.hudPrimary
import com.solnovio.app.ui.theme.hudTextMuted

/**
 * Extension on LazyItemScope, so it is called inside a lazy list item block with a context and URL
 * to emit this card. It cannot be called outside such a scope.
 */
@Composable
fun LazyItemScope.WebStoreCard(context: Context, url: String) = GlassCard(content = {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text("Pagos fuera de la aplicación", color = hudPrimary, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(6.dp))
        Text(
            "Por seguridad, los pagos se procesan en la tienda web de VITAL ARENA. La app no solicita ni procesa datos de tarjeta.",
            color = hudTextMuted,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(12.dp))
        // Passing an OpenShopUrl object instead of calling openUrl here delays the open until a
        // tap, so composing the card never opens the URL by itself.
        VitalButton("Abrir tienda web", onClick = OpenShopUrl(context, url), modifier = Modifier.fillMaxWidth())
    }
})
