/*
 * Pairs whether a mode is open with the action that closes it.
 */
package app.gardelin

class SohbetKipi(
    val acik: Boolean,
    val kapat: () -> Unit,
)
