/*
 * Keeps at most kapasite entries in access order, so every read or write makes an entry the most
 * recent. When a write pushes the size past the limit, the least recently used entry is dropped
 * and its value goes to serbestBirak. All access locks on the map itself.
 */
package app.gardelin

class SinirliOnbellek<K, V>(
    val kapasite: Int,
    private val serbestBirak: (V) -> Unit = {},
) {
    // access-order: her okuma/yazma kaydı sona taşır, kapasite aşılınca en eski kayıt atılır.
    private val kayitlar = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>): Boolean {
            // The check runs after the insert, so with kapasite 2 the third distinct key makes
            // size 3 and evicts one entry.
            val tasacak = size > kapasite
            // A failing callback is ignored, so eviction still happens.
            if (tasacak) runCatching { serbestBirak(eldest.value) }
            return tasacak
        }
    }

    val boyut: Int get() = synchronized(kayitlar) { kayitlar.size }

    fun icerir(anahtar: K): Boolean = synchronized(kayitlar) { kayitlar.containsKey(anahtar) }

    fun oku(anahtar: K): V? = synchronized(kayitlar) { kayitlar[anahtar] }

    fun yaz(anahtar: K, deger: V) {
        synchronized(kayitlar) { kayitlar[anahtar] = deger }
    }

    fun temizle() {
        synchronized(kayitlar) {
            kayitlar.values.forEach { deger -> runCatching { serbestBirak(deger) } }
            kayitlar.clear()
        }
    }
}
