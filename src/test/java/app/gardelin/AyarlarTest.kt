package app.gardelin

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertWidthIsAtLeast
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Kişiler listesinden Ayarlar'a geçer; [gelismis] ise Gelişmiş bölümünü açar. */
fun KasaKurali.ayarlarEkraninaGit(gelismis: Boolean = false) {
    // Waiting for this text confirms the Settings screen is up before the Advanced toggle is
    // tapped.
    tikla("Ayarlar")
    bekle("Cihaz durumunu kontrol et")
    if (gelismis) tikla("Gelişmiş ▸")
}

/** Ayarlar: relay, köprüler, Tor, arka planda alım, yanlış şifre sınırı, cihaz kontrolü. */
@RunWith(RobolectricTestRunner::class)
class AyarlarTest {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    private val relayAlani = "Relay adresi (isteğe bağlı, opsiyonel)"

    private fun relayYaz(adres: String) {
        // The field is cleared first, so it holds only the new address.
        compose.onNodeWithText(relayAlani).performScrollTo().performTextClearance()
        compose.yaz(relayAlani, adres)
        compose.tikla("Kaydet")
    }

    @Test
    fun gecerliRelayKaydedilirGecersiziReddedilir() {
        compose.kasayiAc()
        compose.ayarlarEkraninaGit(gelismis = true)
        val motor = compose.activity.engine
        // A short address is refused and nothing is stored.
        relayYaz("kisa.onion")
        compose.bekle("geçersiz adres: kasa hatası: relay adresi 56 karakterlik")
        assertEquals("", motor.storedRelay())
        // This is 56 letters plus ".onion", the length the error message names.
        val a = "a".repeat(56) + ".onion"
        relayYaz(a)
        compose.bekle("Relay kaydedildi")
        assertEquals(a, motor.storedRelay())
        compose.onNodeWithText(a).assertExists()
        // Kayıtlı relay değişirken önce onay istenir.
        val b = "b".repeat(56) + ".onion"
        relayYaz(b)
        compose.bekle("Kayıtlı adresini değiştiriyorsun")
        // The old relay stays stored until the change is confirmed.
        assertEquals(a, motor.storedRelay())
        compose.tikla("Relay'i değiştir")
        compose.bekle("Relay değişti.")
        assertEquals(b, motor.storedRelay())
        compose.tikla("QR'ı göster")
        compose.bekle("Bu QR yalnız RELAY ADRESİNİ taşır")
        compose.tikla("QR'ı gizle")
        compose.onNodeWithText("Bu QR yalnız RELAY", substring = true).assertDoesNotExist()
        compose.tikla("Son okuma turunun zamanlaması")
        // A blank timing means no round has finished yet, and the screen then shows this
        // placeholder instead.
        val tur = motor.lastRecvTiming().ifBlank { "henüz tamamlanmış bir tur yok" }
        compose.bekle(tur)
        // Düğme de yanıtı da ekranda görünür genişlikte durur.
        for (metin in listOf("Son okuma turunun zamanlaması", tur)) {
            compose.onNodeWithText(metin, substring = true).performScrollTo().assertIsDisplayed().assertWidthIsAtLeast(1.dp)
        }
    }

    @Test
    fun kopruSatirlariKaydedilirYenidenAcilistaOkunur() {
        compose.kasayiAc()
        compose.ayarlarEkraninaGit(gelismis = true)
        compose.bekle("köprü taşıyıcısını (lyrebird) İÇERMİYOR")
        val kopru = "obfs4 192.0.2.1:443 ABCD cert=x iat-mode=0"
        // The comment line and blank lines are dropped, so only the bridge line is counted and
        // written to the file.
        compose.yaz("Köprü satırları", "# yorum\n\n$kopru\n")
        compose.tikla("Köprü listesini kaydet")
        compose.bekle("1 köprü kaydedildi")
        assertEquals(listOf(kopru), File(compose.activity.filesDir, BridgeStore.FILE).readLines())
        // After recreation the entry screen returns. Whether the password is asked again depends
        // on the session, hence the check below.
        compose.activityRule.scenario.recreate()
        compose.kasaGirisineGel()
        if (!compose.activity.uiUnlocked.value) compose.kilidiAc()
        compose.waitUntil(20_000) { compose.activity.uiUnlocked.value }
        compose.ayarlarEkraninaGit(gelismis = true)
        compose.onNodeWithText(kopru).assertExists()
    }

    @Test
    fun torAyarlardanBaslatilir() {
        compose.kasaOlustur()
        // Taşıyıcısız bir köprü kayıtlıyken Tor açılışta başlayamaz.
        compose.activity.engine.setBridges(listOf("obfs4 192.0.2.1:443 ABCD"), "")
        compose.kilidiAc()
        compose.waitUntil(20_000) { compose.activity.uiUnlocked.value }
        compose.ayarlarEkraninaGit(gelismis = true)
        compose.tikla("Tor'u Başlat")
        compose.bekle("Tor hatası")
        // After saving from the screen no bridge is in use, so the second start succeeds.
        compose.tikla("Köprü listesini kaydet")
        compose.bekle("köprüsüz — doğrudan bağlantı")
        compose.tikla("Tor'u Başlat")
        compose.bekle("Tor hazır ✓")
        assertTrue(compose.activity.engine.isTorReady())
    }

    @Test
    fun yanlisSifreSiniriIkinciBasistaKonur() {
        compose.kasayiAc()
        compose.ayarlarEkraninaGit()
        // Reads the stored limit straight from the engine, loading the platform key the same way
        // unlock does.
        val sinir = { compose.activity.engine.unlockGate(MasterKeyStore.loadMaster(compose.activity)!!).wipeAfter }
        // The first tap only asks for confirmation, so the limit is still 0 afterwards.
        compose.tikla("5 yanlışta imha")
        compose.bekle("Bunu açarsan 5 yanlış şifreden sonra")
        assertEquals(0u, sinir())
        compose.tikla("5 yanlışta imha")
        compose.bekle("Sınır 5 olarak ayarlandı.")
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("5 yanlışta imha") and hasText("✓")).fetchSemanticsNodes().isNotEmpty() }
        // The second tap sets the limit and marks the option with a check.
        assertEquals(5u, sinir())
        // Onay bekleyen seçim kalmadı: hiçbir seçenek "?" taşımaz.
        compose.onAllNodesWithText("?").assertCountEquals(0)
    }

    @Test
    fun arkaPlandaAlimServisiOturumuAcikTutar() {
        compose.kasayiAc()
        compose.ayarlarEkraninaGit(gelismis = true)
        val uygulama = shadowOf(compose.activity.application)
        // onNode requires exactly one match, so this screen has a single toggleable node: the
        // background receive switch.
        val anahtar = { compose.onNode(isToggleable()).performScrollTo().performClick() }
        anahtar()
        assertTrue(ArkaPlanAyar.acik(compose.activity))
        val sahne = compose.activityRule.scenario
        // Leaving the foreground with the switch on starts AlimServisi, and CwSession has no grace
        // period running.
        sahne.moveToState(Lifecycle.State.CREATED)
        assertEquals(AlimServisi::class.java.name, uygulama.nextStartedService.component!!.className)
        assertFalse(CwSession.graceActive())
        // Back in front, the service is stopped and the vault stays unlocked.
        sahne.moveToState(Lifecycle.State.RESUMED)
        assertEquals(AlimServisi::class.java.name, uygulama.nextStoppedService.component!!.className)
        assertTrue(compose.activity.uiUnlocked.value)
        // Turning the switch off stops the service once more.
        anahtar()
        assertFalse(ArkaPlanAyar.acik(compose.activity))
        assertEquals(AlimServisi::class.java.name, uygulama.nextStoppedService.component!!.className)
    }

    @Test
    fun cihazKontroluBulgulariListeler() {
        compose.kasayiAc()
        compose.ayarlarEkraninaGit()
        compose.tikla("Cihaz durumunu kontrol et")
        compose.bekle("Cihaz sağlık kontrolü")
        // The expected finding depends on this device's key level, so it is computed rather than
        // fixed.
        compose.bekle(anahtarSeviyesiBulgusu(MasterKeyStore.anahtarSeviyesi()).title)
        compose.bekle("Erişilebilirlik servisi yok")
    }
}
