/*
 * Bundles a Screen with a String; as a data class it gets equality and copy.
 */
package app.gardelin

data class EkranDurumu(val ekran: Screen, val not: String)
