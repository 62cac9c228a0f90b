/*
 * Immutable calculator snapshot: display text, accumulator, pending operator and fresh flag,
 * starting at "0".
 */
package app.gardelin

data class CalcState(
    val display: String = "0",
    val acc: Double? = null,
    val pendingOp: Char? = null,
    val fresh: Boolean = true,
)
