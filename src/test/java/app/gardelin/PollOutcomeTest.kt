package app.gardelin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PollOutcomeTest {
    @Test fun notSiraliVeBosken() {
        // When the vault is wiped or locked mid-poll there is no note at all, even with new
        // messages.
        assertNull(PollOutcome(newCount = 3, wiped = true, lockedMidPoll = true).note())
        // Notes are joined by " · " in a fixed order: error, buffer drop, media drop.
        assertEquals(
            "⚠ tur yarıda kesildi (ağ yok) · ⚠ tampon taştı, 4 öğe düştü · ⚠ 2 yarım medya düştü, karşı taraftan tekrar iste",
            PollOutcome(error = "ağ yok", bufferDropped = 4, mediaDropped = 2u).note(),
        )
        // The persist failure always comes before the desync warning.
        val kasa = PollOutcome(persistFailed = true, channelMaybeDesynced = true).note()!!.split(" · ")
        assertEquals(2, kasa.size)
        assertTrue(kasa[0].startsWith("⚠ KASAYA YAZILAMADI"))
        assertTrue(kasa[1].contains("YENİDEN EŞLEŞMEK"))
    }
}
