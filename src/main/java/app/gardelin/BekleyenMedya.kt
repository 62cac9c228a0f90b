/*
 * Holds one pending media item as a boolean flag, raw bytes and a text string.
 */
package app.gardelin

internal data class BekleyenMedya(val sesMi: Boolean, val bytes: ByteArray, val not: String)
