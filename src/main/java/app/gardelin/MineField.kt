/*
 * Immutable minefield state: grid size, mine, revealed and flagged cell sets, and a death flag.
 */
package app.gardelin

data class MineField(
    val w: Int,
    val h: Int,
    val mines: Set<Int>,
    val revealed: Set<Int> = emptySet(),
    val flags: Set<Int> = emptySet(),
    val dead: Boolean = false
)
