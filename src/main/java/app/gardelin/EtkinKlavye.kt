/*
 * Holds two strings and a boolean flag, with data-class equality and copy.
 */
package app.gardelin

data class EtkinKlavye(val paket: String, val etiket: String, val sistem: Boolean)
