/*
 * Renders the inventory as a composable lambda: an empty-state message for an empty list,
 * otherwise a lazy column that groups items by category and puts a header item before each group's
 * rows.
 */
package com.solnovio.app.ui.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.solnovio.app.data.remote.dto.InventoryItemDto
import com.solnovio.app.ui.components.EmptyState
import com.solnovio.app.ui.theme.hudPrimary

internal object InventoryList {
    val content: @Composable (List<InventoryItemDto>) -> Unit = { items ->
        if (items.isEmpty()) {
            EmptyState(
                "Inventario vacío",
                "Los objetos que consigas o compres aparecerán aquí.",
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Grouping runs inside the LazyColumn builder, so it is redone whenever this
                // content rebuilds; the linked map keeps categories in first-seen order, e.g.
                // categories [B, A, B] give group B with the 1st and 3rd items, then group A.
                val groups = linkedMapOf<String, MutableList<InventoryItemDto>>()
                for (item in items) {
                    // Blank or whitespace-only categories all merge into one GENERAL group.
                    val cat = item.category.ifBlank { "GENERAL" }
                    groups.getOrPut(cat) { mutableListOf() }.add(item)
                }
                groups.forEach { (category, list) ->
                    item(key = "cat-$category") {
                        Text(
                            text = categoryLabel(category),
                            modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
                            color = hudPrimary,
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // Lazy list keys must be unique across all rows, so items need a distinct id,
                    // or slug where id is null; header keys carry a cat- prefix to set them apart.
                    items(list, key = { it.id ?: it.slug }) { InventoryRow(it) }
                }
            }
        }
    }
}
