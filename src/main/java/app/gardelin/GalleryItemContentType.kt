/*
 * Function object that indexes items, throwing when out of range, then returns null.
 */
package app.gardelin

private class GalleryItemContentType(private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? { items[p1]; return null }
}
