package app.gardelin

/** `itemsIndexed`'e verilen anahtar lambda'sı. Alanlar lambda'nın
 *  yakaladığı yerel değişkenlerle birebir. */
private class GalleryItemKey(
    private val key: (Int, Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any { override fun invoke(p1: Int): Any = key(p1, items[p1]) }
