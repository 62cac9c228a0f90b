package app.gardelin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SifreGucuTest {
    @Test fun bosSifre() {
        // Null and empty input both give 0 bits, class "g-yok" and empty texts.
        val yok = SifreGucSonucu(0.0, "g-yok", "", "")
        assertEquals(yok, sifreGucu(null))
        assertEquals(yok, sifreGucu(""))
    }

    @Test fun bitKurallari() {
        // 15.5 − 5 = 10.5 = 7 × 1.5, so each repeat adds TEKRAR_BIT = 1.5.
        assertEquals(15.5, sifreGucu("aaaaaaaa").bit, 1e-9)                       // 5 + 7 × TEKRAR_BIT
        assertEquals(3 * KELIME_BIT, sifreGucu("zorlu mavi kedi").bit, 1e-9)
        assertEquals(3 * KELIME_BIT, sifreGucu("\u00A0zorlu\tmavi  kedi ").bit, 1e-9) // JS whitespace trims and splits
        // A known keyboard pattern is capped at KALIP_TAVANI whatever its length.
        assertEquals(KALIP_TAVANI, sifreGucu("QWERTY").bit, 1e-9)
        // A dictionary word counts as one word regardless of capitals.
        assertEquals(KELIME_BIT, sifreGucu("Ankara").bit, 1e-9)
        // The word plus two leftover letters at 5 bits each.
        assertEquals(2 * 5.0 + KELIME_BIT, sifreGucu("ankaraxq").bit, 1e-9)
        // Four characters from a 107-symbol pool: 4·log2(107) ≈ 26.96 bits.
        assertEquals(4 * Math.log(107.0) / Math.log(2.0), sifreGucu("Kx9#").bit, 1e-9)
    }

    @Test fun seviyeVeMetin() {
        val zayifKalip = sifreGucu("password1")
        assertEquals("ÇOK ZAYIF", zayifKalip.seviye)
        assertEquals("g-zayif", zayifKalip.sinif)
        // The text reads: level, time estimate, bit estimate, then the reasons in parentheses.
        assertEquals("ÇOK ZAYIF — bin paralel denemeyle kaba kuvvet ≈ 59 saniye (tahmini 18 bit) (içinde bilinen bir kalıp geçiyor)", zayifKalip.metin)
        // The pattern reason comes before the word reason, joined by ", ".
        assertTrue(sifreGucu("sifreankara").metin.endsWith("(içinde bilinen bir kalıp geçiyor, içinde bilinen bir kelime geçiyor)"))

        assertEquals("ZAYIF" to "g-zayif", sifreGucu("Kx9#m").let { it.seviye to it.sinif })
        assertEquals("ORTA" to "g-orta", sifreGucu("zorlu mavi kedi").let { it.seviye to it.sinif })
        val guclu = sifreGucu("Xq7#vR2!mK9@pL4\$wZ8&")
        assertEquals("GÜÇLÜ" to "g-iyi", guclu.seviye to guclu.sinif)
        assertTrue(guclu.metin.contains("milyarlarca yıl"))
    }

    @Test fun kabaSureEtiketleri() {
        // Durations are rounded with a floor of 1: 0.2 s gives 1 second, and 90 s gives 2 minutes.
        assertEquals("1 saniye", kabaSure(0.2))
        assertEquals("2 dakika", kabaSure(90.0))
        assertEquals("2 saat", kabaSure(7200.0))
        assertEquals("2 gün", kabaSure(2 * 86400.0))
        // A year here is 31 536 000 s (365 days).
        assertEquals("3 yıl", kabaSure(3 * 31_536_000.0))
        assertEquals("5 bin yıl", kabaSure(5e3 * 31_536_000))
        assertEquals("2 milyon yıl", kabaSure(2e6 * 31_536_000))
        assertEquals("milyarlarca yıl", kabaSure(2e9 * 31_536_000))
        assertEquals("pratikte sonsuz", kabaSure(Double.POSITIVE_INFINITY))
    }

    @Test fun enZayifIndeksi() {
        fun s(bit: Double, metin: String = "x") = SifreGucSonucu(bit, "", "", metin)
        // Entries with empty text are skipped. A lone remaining entry yields −1.
        assertEquals(-1, enZayifIndeks(listOf(s(10.0), s(0.0, ""))))
        assertEquals(2, enZayifIndeks(listOf(s(30.0), s(0.0, ""), s(20.0), s(25.0))))
        // On a tie the first index wins.
        assertEquals(0, enZayifIndeks(listOf(s(20.0), s(20.0))))
    }
}
