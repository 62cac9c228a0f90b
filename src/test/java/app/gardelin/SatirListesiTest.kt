package app.gardelin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SatirListesiTest {
    @Test fun ekleVeKimlikleDegistir() {
        val a = ChatLine("a", true)
        val l = SatirListesi.ekle(SatirListesi.ekle(SatirListesi.BOS, listOf(a)), listOf(ChatLine("b", false)))
        assertEquals(listOf("a", "b"), l.metinler())
        // Appending nothing returns the same instance.
        assertSame(l, SatirListesi.ekle(l, emptyList()))

        // degistir matches by identity. An equal but distinct line changes nothing and returns the
        // list itself.
        assertSame(l, SatirListesi.degistir(l, ChatLine("a", true), ChatLine("x", true)))   // equal, not the same object
        val d = SatirListesi.degistir(l, a, a.copy(durum = "iletildi"))
        assertEquals("iletildi", d[0].durum)
        // The original list is left untouched.
        assertEquals("", l[0].durum)

        // 2 + 499 = 501 lines exceed the 500 cap, so a note line plus the last 499 remain, and 2
        // are counted as dropped.
        val uzun = SatirListesi.ekle(l, (0 until 499).map { ChatLine("$it", false) })
        assertEquals(500, uzun.boyut)
        assertEquals(2, sohbetDusenSayisi(uzun[0]))
    }
}
