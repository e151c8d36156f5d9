package com.solnovio.app.ui.arena

import com.solnovio.app.data.remote.dto.SkillDto

// Content type for each skill row; every row shares the default (null) type.
internal class SkillContentType(
    private val items: List<SkillDto>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Reading items[index] still throws for an index outside the list.
        items[index]
        return null
    }
}
