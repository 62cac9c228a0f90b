package app.gardelin

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/*
 * A four-function calculator state machine.
 *
 * Display rules: digits append (bounded length), a binary op stashes the accumulator and starts a
 * fresh operand, `=` folds left-to-right (no precedence), `C` resets, negation and percent act on
 * the live display, and any non-finite result (÷0, overflow) shows the [CALC_ERROR] string.
 */

const val CALC_ERROR = "Hata"

/** Most digits a typed operand may hold. */
private const val MAX_DIGITS = 12

/** True when `=` is pressed with no pending op while the display shows the unlock code. */
fun isCalcUnlock(s: CalcState, key: String): Boolean = key == "=" && s.pendingOp == null && s.display == CALC_CODE_DIGITS

/** Applies one key press to the calculator state. */
fun calcPress(s: CalcState, key: String): CalcState = when {
    // Only a single character counts as a digit key. Multi-character strings fall through to the
    // other branches.
    key.length == 1 && key[0].isDigit() -> pressDigit(s, key)
    // Both comma and dot enter the decimal point; the display always uses '.'.
    key == "," || key == "." -> pressDot(s)
    // Resets everything, including any stashed operand and pending op.
    key == "C" -> CalcState()
    key == "±" -> pressNegate(s)
    key == "%" -> pressPercent(s)
    // The minus sign is U+2212 "−", not ASCII "-". A plain hyphen key is ignored by the else
    // branch.
    key in setOf("+", "−", "×", "÷") -> pressOp(s, key[0])
    key == "=" -> pressEquals(s)
    else -> s
}

/**
 * Appends a digit to the live operand, or starts a new operand when fresh.
 */
private fun pressDigit(s: CalcState, d: String): CalcState {
    // A fresh operand or an error display is replaced by the digit.
    if (s.fresh || s.display == CALC_ERROR) return s.copy(display = d, fresh = false)
    // The leading zero is replaced, so pressing 0 then 5 shows "5", not "05".
    if (s.display == "0") return s.copy(display = d)
    // Keeps the sign: "-0" then 5 gives "-5".
    if (s.display == "-0") return s.copy(display = "-$d")
    // At most MAX_DIGITS digits on the display, counting digits rather than characters.
    if (s.display.count { it.isDigit() } >= MAX_DIGITS) return s
    return s.copy(display = s.display + d)
}

/**
 * A fresh operand starts as "0.", so pressing "." right after an op shows "0.".
 */
private fun pressDot(s: CalcState): CalcState {
    if (s.fresh || s.display == CALC_ERROR) return s.copy(display = "0.", fresh = false)
    // Only one dot is allowed per operand, so a second dot is ignored.
    return if ('.' in s.display) s else s.copy(display = s.display + ".")
}

private fun pressNegate(s: CalcState): CalcState {
    // Negating "0" does nothing. "-0" can still come from pressing ± on "0." or through
    // pressDigit's "-0" branch.
    if (s.display == CALC_ERROR || s.display == "0") return s
    // Toggles the sign as text: "-5" gives "5", and "0.5" gives "-0.5".
    val neg = if (s.display.startsWith("-")) s.display.removePrefix("-") else "-${s.display}"
    return s.copy(display = neg)
}

// With an op pending, the percent value stays the live operand, so the next op or `=` folds it in.
private fun pressPercent(s: CalcState): CalcState =
    s.display.toDoubleOrNull()?.let { s.copy(display = formatCalc(it / 100.0), fresh = s.pendingOp == null) } ?: s

/**
 * Stashes the folded value and waits for the next operand.
 */
private fun pressOp(s: CalcState, op: Char): CalcState {
    if (s.display == CALC_ERROR) return s
    // A display that does not parse as a number leaves the state unchanged.
    val cur = s.display.toDoubleOrNull() ?: return s
    // Re-pressing the operator swaps it WITHOUT losing the stashed operand.
    if (s.fresh && s.pendingOp != null) return s.copy(pendingOp = op)
    // This folds left to right: 2 + 3 × 4 becomes 5 at "×" and then 20 at "=".
    val folded = if (s.pendingOp != null && s.acc != null) evaluate(s.acc, cur, s.pendingOp) else cur
    // The display shows the running result, so 2 + 3 × shows "5".
    return CalcState(display = formatCalc(folded), acc = folded, pendingOp = op, fresh = true)
}

private fun pressEquals(s: CalcState): CalcState {
    val op = s.pendingOp ?: return s.copy(fresh = true)       // lone `=` settles on the display
    // Without a stashed operand, = only settles the display.
    val acc = s.acc ?: return s.copy(fresh = true)
    // An error display with a pending op leaves the state unchanged until C or a digit is pressed.
    if (s.display == CALC_ERROR) return s
    // A display that does not parse as a number leaves the state unchanged.
    val rhs = s.display.toDoubleOrNull() ?: return s
    // The result clears acc and pendingOp, so pressing = again only sets fresh and does not repeat
    // the op.
    return CalcState(display = formatCalc(evaluate(acc, rhs, op)), fresh = true)
}

/** Up to ten decimals with trailing zeros stripped (0.1+0.2 → "0.3"); magnitudes from 1e12 up go scientific. */
fun formatCalc(v: Double): String = when {
    // A non-finite result, such as 1 ÷ 0, shows the error string.
    v.isNaN() || v.isInfinite() -> CALC_ERROR
    // Locale.US keeps a dot as the decimal mark. 1e12 shows as "1.000000e+12".
    kotlin.math.abs(v) >= 1e12 -> "%.6e".format(Locale.US, v)
    else -> BigDecimal(v)
        .setScale(10, RoundingMode.HALF_UP)
        .stripTrailingZeros()
        .toPlainString()
        .let { if (it == "-0") "0" else it }
}

/**
 * An unknown op returns the right operand unchanged.
 */
private fun evaluate(a: Double, b: Double, op: Char): Double = when (op) {
    '+' -> a + b
    '−' -> a - b
    '×' -> a * b
    '÷' -> a / b                                              // b == 0 → non-finite → CALC_ERROR display
    else -> b
}
