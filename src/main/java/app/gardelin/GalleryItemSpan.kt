/*
 * Turns a three-argument span function into a two-argument one by looking up the item at the given
 * index and passing it along.
 */
package app.gardelin

import androidx.compose.foundation.lazy.grid.GridItemSpan

private class GalleryItemSpan(
    private val span: (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int, Any) -> GridItemSpan,
    private val items: List<Any>,
) : (androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws before span is called.
     */
    override fun invoke(p1: androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope, p2: Int): GridItemSpan =
        span(p1, p2, items[p2])
}
