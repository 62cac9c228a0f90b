package app.gardelin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import uniffi.cw_ffi.GroupInfo
import uniffi.cw_ffi.GroupSync

/** Grup kuralları: eşitlemenin sohbet satırı ve anma (@ad). */
class GrupKurallariTest {
    @Test
    fun esitlemeSatiriYalnizSoylenecekBirSeyVarsaCikar() {
        // AlreadyCurrent yields null, so no chat line is added. Every other sync result yields a
        // line.
        assertNull(describeSync(GroupSync.AlreadyCurrent))
        assertEquals("grup güncellendi — epoch 4 · 3 üye", describeSync(GroupSync.Updated(4u, 3u)))
        assertEquals("grup yeniden yüklendi — epoch 2 · 2 üye", describeSync(GroupSync.Reloaded(2u, 2u)))
        assertEquals("⚠ epoch 9 karantinada — uygulanmadı", describeSync(GroupSync.Quarantined(9u)))
        for (s in listOf(GroupSync.NeedsBootstrap, GroupSync.NotPublished, GroupSync.Removed)) assertNotNull(describeSync(s))
    }

    @Test
    fun anmaGrupIcindekiAdimlaOlur() {
        val g = GroupInfo(0u, 0u, 1u, 2u, true, 0u, false, 0u, false, listOf("", "Ali"), ByteArray(0), 1u, "")
        // A mention needs "@" in front of the own name and ignores case. A null own index never
        // matches, and an empty own name does not match a bare "@".
        assertTrue(beniAndiMi(g, "selam @ali"))
        assertFalse(beniAndiMi(g, "selam Ali"))
        assertFalse(beniAndiMi(g.copy(myIdx = null), "@Ali"))
        assertFalse(beniAndiMi(g.copy(memberNames = listOf("", "")), "@ selam"))
    }
}
