package app.gardelin

import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SifreOnayTest {
    @Test fun ciftlerKarsilastirilir() {
        // Pairs are checked in the order giriş, imha, decoy. Null means all match.
        assertNull(sifreCiftleriGecerli("a" to "a", "b" to "b", "c" to "c"))
        // A case difference and a trailing space both count as mismatches.
        assertTrue(sifreCiftleriGecerli("a" to "A", "b" to "b", "c" to "c ")!!.contains(": giriş, imha. "))
        // An empty confirmation does not match a non-empty password.
        assertTrue(sifreCiftleriGecerli("a" to "a", "b" to "", "c" to "c")!!.contains(": decoy. "))
    }
}
