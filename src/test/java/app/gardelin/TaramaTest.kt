package app.gardelin

import android.Manifest
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Deputy

/** QR tarama: her tarama düğmesi katmanı açar, okunan kod [routeScan]'le işine gider. */
@RunWith(RobolectricTestRunner::class)
class TaramaTest {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    @Test
    fun taramaKatmaniAcilirKameraYoksaKibarcaKalir() {
        compose.kasayiAc()
        // With the permission granted the overlay tries the camera, which is absent here, so the
        // failure text is expected.
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.CAMERA)
        compose.ayarlarEkraninaGit(gelismis = true)
        compose.tikla("QR tara")
        compose.bekle("QR kodu çerçeveye getir")
        compose.bekle("Kamera açılamadı")
        // Back closes the overlay and leaves the settings screen showing.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil { compose.onAllNodes(hasText("QR kodu çerçeveye getir")).fetchSemanticsNodes().isEmpty() }
        compose.bekle("Cihaz durumunu kontrol et")
        // Jumps straight to the Pair screen to reach its scan button.
        compose.runOnUiThread { compose.activity.ekranDurumu.value = EkranDurumu(Screen.Pair, "") }
        compose.tikla("QR okut")
        compose.bekle("QR kodu çerçeveye getir")
    }

    @Test
    fun okunanKodTaramaTurunceYonlendirilir() {
        compose.kasayiAc()
        val kasa = compose.activity
        val karsi = karsiKasa()
        val overlay = mutableStateOf<Overlay>(Overlay.ScanInvite)
        val relay = mutableStateOf("")
        val kisiler = mutableStateOf<List<ContactInfo>>(emptyList())
        var ekran = EkranDurumu(Screen.Pair, "")
        val gez = Gezinme({ ekran }, { ekran = it })
        val oku = { kod: String ->
            compose.runOnUiThread {
                // routeScan suspends, so it is run blocking on the UI thread.
                runBlocking {
                    routeScan(kasa, overlay, kod, relay, mutableStateOf(true), mutableStateOf(""), kisiler, mutableStateOf(""), gez, NotDelegesi(gez))
                }
            }
        }
        val relayKodu = "gardelin:relay/" + "c".repeat(56) + ".onion"
        oku(relayKodu)   // davet beklenirken relay kodu: reddedilir, katman açık kalır
        assertEquals(Overlay.ScanInvite, overlay.value)
        // The note is passed as the message, so a failure shows the actual text.
        assertTrue(ekran.not, ekran.not.startsWith("Bu bir davet QR'ı değil (okunan: relay)"))
        oku(karsi.createInvite(900u))
        assertEquals(Overlay.None, overlay.value)
        assertTrue(ekran.ekran is Screen.Chat)
        val kisi = kisiler.value.single()
        overlay.value = Overlay.ScanRelay
        oku(relayKodu)
        // The relay is stored without the "gardelin:relay/" prefix and persisted in the engine.
        assertEquals("c".repeat(56) + ".onion", relay.value)
        assertEquals(relay.value, kasa.engine.storedRelay())
        karsi.pairRequestPending()
        karsi.pairApprove()
        compose.bekle("kişi-")
        compose.ayarlaraGit()   // kişi ayarları: tarama düğmesi de katmanı açar
        compose.tikla("Vekil QR'ı oku")
        compose.bekle("QR kodu çerçeveye getir")
        // The camera cannot read here, so the overlay is set directly with the contact's index.
        overlay.value = Overlay.ScanDeputy(kisi.index)
        oku(karsi.createDeputyQr(karsi.listContacts().single().index))
        assertEquals(Overlay.None, overlay.value)
        // After reading the deputy QR, this side may wipe the other.
        assertEquals(Deputy.I_CAN_WIPE_THEM, kasa.engine.listContacts().single().deputy)
    }
}
