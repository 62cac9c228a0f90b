package app.gardelin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CalcTest {
    /**
     * Each case starts from a fresh CalcState and feeds its keys one by one through calcPress.
     */
    private fun press(vararg keys: String) = keys.fold(CalcState(), ::calcPress)

    @Test fun entryRules() {
        assertEquals("5", press("0", "5").display)
        // The thirteenth digit is dropped, because entry stops at 12 digits.
        assertEquals("123456789012", press(*"1234567890123".map { "$it" }.toTypedArray()).display)
        // The minus sign does not count toward the 12 digits.
        assertEquals("-123456789012", press(*"12345678901".map { "$it" }.toTypedArray(), "±", "2").display)
        // Both "." and "," enter the decimal point, and a second point is ignored.
        assertEquals("1.5", press("1", ".", ",", "5").display)
        assertEquals("0.", press("7", "+", ".").display)
        assertEquals("3", press("3", "-", "12").display)   // ASCII hyphen and multi-character keys are ignored
        assertEquals("0", press("±").display)
        assertEquals("-0.5", press("0", ".", "±", "5").display)
        assertEquals("8", press("8", "±", "±").display)
        // % divides the entry by 100, so 50 becomes 0.5.
        assertEquals("0.5", press("5", "0", "%").display)
        assertEquals(CalcState(), press("9", "+", "C"))
    }

    @Test fun arithmeticFoldsLeftToRight() {
        assertEquals("5", press("2", "+", "3", "×").display)
        assertEquals("20", press("2", "+", "3", "×", "4", "=").display)
        assertEquals("12", press("6", "+", "×", "2", "=").display)       // op swap keeps the operand
        assertEquals("5.5", press("5", "+", "5", "0", "%", "×").display)  // a percent operand is folded in, not swapped away
        assertEquals("4", press("9", "−", "5", "=", "=").display)       // second = does not repeat
        assertEquals("1.5", press("3", "÷", "2", "=").display)
        assertEquals(CALC_ERROR, press("7", "÷", "0", "=").display)
        assertEquals(CALC_ERROR, press("7", "÷", "0", "=", "+").display)
        // After an error, a digit starts a fresh entry.
        assertEquals("6", press("7", "÷", "0", "=", "6").display)
        assertEquals("11", press("5", "=", "+", "6", "=").display)
    }

    @Test fun formatCalcRounds() {
        assertEquals("0.3", formatCalc(0.1 + 0.2))
        assertEquals("0.3333333333", formatCalc(1.0 / 3))
        assertEquals("2", formatCalc(2.0))
        assertEquals("0", formatCalc(-0.0))
        assertEquals("999999999999", formatCalc(999_999_999_999.0))
        // From 1e12 upward the result switches to exponent form, while 999999999999 still prints
        // in full.
        assertEquals("1.000000e+12", formatCalc(1e12))
        assertEquals(CALC_ERROR, formatCalc(Double.NaN))
        assertEquals(CALC_ERROR, formatCalc(Double.NEGATIVE_INFINITY))
    }

    @Test fun unlockOnlyOnCodeThenEquals() {
        val code = press("2", "5", "8", "0")
        assertTrue(isCalcUnlock(code, "="))
        assertFalse(isCalcUnlock(code, "+"))
        // Showing the code after an operator is not enough, since = here computes 1 + 2580 = 2581.
        assertFalse(isCalcUnlock(press("1", "+", "2", "5", "8", "0"), "="))
        assertFalse(isCalcUnlock(press("2", "5", "8", "0", "1"), "="))
        assertTrue(isCalcUnlock(press("2", "5", "8", "0", "="), "="))  // a settled result showing the code
    }
}
