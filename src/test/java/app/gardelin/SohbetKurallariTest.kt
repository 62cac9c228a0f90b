package app.gardelin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SohbetKurallariTest {
    /**
     * The boolean alternates, true on even indices.
     */
    private fun satirlar(from: Int, n: Int) = (from until from + n).map { ChatLine("m$it", it % 2 == 0) }

    @Test fun tamponKirparVeDusenSayar() {
        val dolu = satirlar(0, 400)
        // An empty addition returns the same list instance.
        assertSame(dolu, sohbetTamponu(dolu, emptyList()))
        // 400 + 100 = 500 fits exactly, so no note is added.
        assertEquals(satirlar(0, 500), sohbetTamponu(dolu, satirlar(400, 100)))

        // 520 lines become a note plus the last 499; 520 − 499 = 21 dropped.
        val kirpik = sohbetTamponu(dolu, satirlar(400, 120))
        assertEquals(500, kirpik.size)
        assertEquals(ChatLine(sohbetDusenUyarisi(21), false), kirpik[0])
        assertEquals(satirlar(21, 499), kirpik.drop(1))

        // The note's 21 plus 10 newly dropped gives 31; the old note is not kept as a line.
        val sonra = sohbetTamponu(kirpik, satirlar(520, 10))   // the count keeps growing
        assertEquals(500, sonra.size)
        assertEquals(31, sohbetDusenSayisi(sonra[0]))
        assertEquals(satirlar(31, 499), sonra.drop(1))

        // A short list keeps its existing note as the first line.
        val kisa = sohbetTamponu(listOf(ChatLine(sohbetDusenUyarisi(7), false)), satirlar(0, 2))
        assertEquals(listOf(ChatLine(sohbetDusenUyarisi(7), false)) + satirlar(0, 2), kisa)
    }

    @Test fun dusenSayisiOkunur() {
        assertEquals(0, sohbetDusenSayisi(null))
        assertEquals(0, sohbetDusenSayisi(ChatLine("merhaba", true)))
        assertEquals(1234, sohbetDusenSayisi(ChatLine(sohbetDusenUyarisi(1234), false)))
        // Anything after the prefix that is not a number reads as 0.
        assertEquals(0, sohbetDusenSayisi(ChatLine(SOHBET_DUSEN_ONEK + "çok", false)))
    }

    @Test fun geriTusuVeUstKip() {
        // Index of the last true entry, or −1 when there is none.
        assertEquals(2, ustKip(listOf(true, false, true, false)))
        assertEquals(-1, ustKip(listOf(false, false)))
        assertEquals(GeriEylem.PANELI_KAPAT, geriTusuKarari(true))
        assertEquals(GeriEylem.EKRANDAN_CIK, geriTusuKarari(false))
    }

    @Test fun agVeDurumKurallari() {
        assertNull(agUyarisi(true, false))
        assertFalse(agUyarisi(false, true)!!.contains("relay adresini"))
        assertTrue(agUyarisi(false, false)!!.contains("relay adresini gir"))

        // Null and blank entries are dropped and order is kept.
        assertEquals(listOf("b"), sohbetDurumSatirlari(null, " ", "b"))
        assertEquals(listOf("a", "c"), sohbetDurumSatirlari("a", null, "c"))

        // Sending is enabled only when the first two are true and the third is false.
        assertTrue(sohbetGonderimAcik(true, true, false))
        assertFalse(sohbetGonderimAcik(true, false, false))
        assertFalse(sohbetGonderimAcik(false, true, false))
        assertFalse(sohbetGonderimAcik(true, true, true))
        // Polling needs the first flag true and the second false.
        assertTrue(sohbetYoklamaAcik(true, false))
        assertFalse(sohbetYoklamaAcik(true, true))
        assertFalse(sohbetYoklamaAcik(false, false))
    }
}
