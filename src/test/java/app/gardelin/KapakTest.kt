package app.gardelin

import android.content.ComponentName
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Kılıf: açılış kılıfı, gizli girişler, kılıf oyunları ve kılıf değişimi (MainActivity üzerinden). */
@RunWith(RobolectricTestRunner::class)
class KapakTest {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    /**
     * Enabled state of the launcher alias app.gardelin.<ad>.
     */
    private fun durum(ad: String) =
        compose.activity.packageManager.getComponentEnabledSetting(ComponentName(compose.activity, "app.gardelin.$ad"))

    /** [ad] takma adı açık, varsayılan kapalı olarak uygulamayı yeniden açar; önce [dosya]ya kılıf verisi yazılır. */
    private fun kapakla(ad: String, dosya: String? = null, veri: String = "") {
        val ctx = compose.activity
        // The file is written before recreate so the cover loads it on start.
        dosya?.let { File(ctx.filesDir, it).writeText(veri) }
        // Turn on the chosen alias and turn off KapakDefault. DONT_KILL_APP keeps the test process
        // alive. recreate then restarts with the new alias.
        for ((n, d) in listOf(ad to PackageManager.COMPONENT_ENABLED_STATE_ENABLED, "KapakDefault" to PackageManager.COMPONENT_ENABLED_STATE_DISABLED)) {
            ctx.packageManager.setComponentEnabledSetting(ComponentName(ctx, "app.gardelin.$n"), d, PackageManager.DONT_KILL_APP)
        }
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
    }

    /**
     * Only clickable nodes match, since the calculator display shows the same digits.
     */
    private fun bas(vararg tuslar: String) = tuslar.forEach { compose.onNode(hasText(it) and hasClickAction()).performClick() }
    private fun dokun(vararg etiketler: String) = etiketler.forEach { compose.onNodeWithTag(it).performClick() }
    private fun girisGorunur() = compose.onAllNodes(hasText("İlk açılış", substring = true)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun varsayilanKilifGaleriyleAcilirGizliGirisKasayaGoturur() {
        assertEquals(CoverStyle.DEFAULT, CoverManager.current(compose.activity))
        compose.bekle("Fotoğraf ekle")
        // The default cover shows the gallery. The entry form stays hidden until the secret tile
        // sequence.
        assertFalse(girisGorunur())
        compose.kasaGirisineGel()
        compose.bekle("İlk açılış")
    }

    @Test
    fun hesapMakinesinde2580AcarBaskasiYalnizHesaplar() {
        kapakla("KapakCalc")
        // 2581 is only computed, and the display must read exactly 2581. After C, 2580 followed by
        // = opens the vault entry.
        bas("2", "5", "8", "1", "=")
        compose.bekle("2581", altMetin = false)
        assertFalse(girisGorunur())
        bas("C", "2", "5", "8", "0", "=")
        compose.bekle("İlk açılış")
    }

    @Test
    fun oyun2048KaydirincaBirlesirPuanAlir() {
        // The file holds 16 cells, then the score. Row 0 starts 2 2, so a left swipe merges them
        // and gains 4 points.
        kapakla("KapakG2048", "kapak-2048.txt", "2 2 0 0 0 0 0 0 0 0 0 0 0 0 0 0\n0\n")
        compose.onNodeWithTag("tahta").performTouchInput { swipeLeft() }
        compose.bekle("2048 · Puan: 4")
    }

    @Test
    fun mayinaBasmakOyunuBitirir() {
        kapakla("KapakMines", "kapak-mayin.txt", "0\n\n\n")
        dokun("mayin0")
        compose.bekle("Kaybettin")
    }

    @Test
    fun xoxRakibinSirasiniKeser() {
        kapakla("KapakXox")
        // After X takes 0 and 1, the opponent answers at 2 and blocks the row.
        dokun("xox0", "xox1")
        compose.onNodeWithTag("xox2").assertTextEquals("O")
    }

    @Test
    fun hafizadaBulunanCiftAcikKalir() {
        // Pairs are adjacent: cards 0 and 1 match and stay open. Cards 2 and 4 differ and turn
        // back to "?". Cards show value plus one, so card 6, which holds 3, shows 4.
        kapakla("KapakMemory", "kapak-hafiza.txt", "0 0 1 1 2 2 3 3 4 4 5 5 6 6 7 7\n\n")
        dokun("kart0", "kart1", "kart2", "kart4", "kart6")
        compose.onNodeWithTag("kart1").assertTextEquals("1")
        compose.onNodeWithTag("kart2").assertTextEquals("?")
        compose.onNodeWithTag("kart6").assertTextEquals("4")
    }

    @Test
    fun kilifDegisinceSecilenTakmaAdAcilirOturumKilitlenir() {
        compose.kasayiAc()
        // The switch locks the session and finishes the activity, so the new alias opens fresh.
        compose.runOnUiThread { assertTrue(CoverManager.switchTo(compose.activity, CoverStyle.CALC).isSuccess) }
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, durum("KapakCalc"))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, durum("KapakDefault"))
        assertEquals(CoverStyle.CALC, CoverManager.current(compose.activity))
        assertEquals("Hesap Makinesi", CoverManager.label(compose.activity, CoverStyle.CALC))
        assertFalse(compose.activity.engine.isUnlocked())
        assertTrue(compose.activity.isFinishing)
    }
}
