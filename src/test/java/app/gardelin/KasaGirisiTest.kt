package app.gardelin

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextClearance
import androidx.lifecycle.Lifecycle
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import stubs.AndroidKeyStoreStandIn
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.NoPointer

/** Kasanın girişi: oluştur, aç (gerçek, yanlış, decoy, imha), sahipsiz kasayı sıfırla, kilit. */
@RunWith(RobolectricTestRunner::class)
class KasaGirisiTest {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    @Test
    fun kasaOlusturulurUyusmayanTekrarReddedilir() {
        // A mismatched repeat creates nothing, and the keystore stays "new".
        compose.kasaOlustur(tekrar = "baska")
        compose.bekle("Hesap OLUŞTURULMADI. Şu şifre tekrarı ilkiyle aynı değil: giriş")
        assertEquals("new", compose.activity.engine.keystoreStatus())
        // Text input adds to what is already there, so the wrong repeat is cleared first.
        compose.onNodeWithText("giriş şifresi (tekrar)").performTextClearance()
        compose.yaz("giriş şifresi (tekrar)", GERCEK)
        compose.tikla("Hesap Oluştur")
        compose.bekle("Kasanı aç")
        assertEquals("locked", compose.activity.engine.keystoreStatus())
    }

    @Test
    fun gercekSifreAcarYanlisSifreKapidaSayilir() {
        compose.kasaOlustur()
        compose.kilidiAc("yanlis")
        compose.bekle("yanlış şifre")
        // A wrong password only bumps the visible failure count. The UI stays locked.
        compose.bekle("Art arda 1 yanlış deneme.")
        assertFalse(compose.activity.uiUnlocked.value)
        compose.kilidiAc(GERCEK)
        compose.waitUntil(20_000) { compose.activity.uiUnlocked.value }
        assertTrue(compose.activity.engine.isUnlocked())
    }

    @Test
    fun decoySifresiBosKasayiAcar() {
        compose.kasayiAc()
        val davet = karsiKasa().createInvite(900u)
        assertTrue(compose.activity.engine.acceptInvite(davet).paired)
        assertEquals(1, compose.activity.engine.listContacts().size)
        compose.bekle("kişi-")
        compose.runOnUiThread { CwSession.lockSession() }
        compose.bekle("Kasanı aç")
        // Freezing the clock lets the first frame after the decoy unlock be checked before loading
        // runs.
        compose.mainClock.autoAdvance = false
        compose.kilidiAc(DECOY)
        compose.waitUntil(20_000) { compose.activity.uiUnlocked.value }
        compose.mainClock.advanceTimeByFrame()
        // Kişiler'in ilk karesi: açılış yüklemesi daha koşmadan gerçek kasanın kişisi görünmez.
        compose.onNodeWithText("Henüz kişi yok", substring = true).assertExists()
        assertTrue(compose.activity.engine.listContacts().isEmpty())
    }

    @Test
    fun imhaSifresiKasayiSilerIlkAcilisaDoner() {
        compose.kasaOlustur()
        compose.kilidiAc(IMHA)
        compose.bekle("İlk açılış")
        assertEquals("new", compose.activity.engine.keystoreStatus())
        assertFalse(MasterKeyStore.keyPresent())
        // Çekirdeğin kalıntı silmesi hata verirse uyarı bunu söyler.
        assertTrue(CwSession.completeWipe(Engine(NoPointer)).contains("çekirdeğin verileri"))
    }

    @Test
    fun anahtariKaybolanKasaSifirlanir() {
        compose.kasaOlustur()
        AndroidKeyStoreStandIn.clear()
        compose.activityRule.scenario.recreate()
        compose.bekle("platform anahtarı bulunamıyor")
        compose.tikla("Kalıntıları sil ve sıfırdan başla")
        compose.tikla("Emin misin? Tekrar bas")
        compose.bekle("İlk açılış")
        assertEquals("new", compose.activity.engine.keystoreStatus())
    }

    @Test
    fun masterDosyasiKaybolanKasaSifirlamaSunar() {
        compose.kasaOlustur()
        // A missing master.bin leads to the same reset offer as a missing key.
        assertTrue(File(compose.activity.filesDir, "master.bin").delete())
        compose.activityRule.scenario.recreate()
        compose.bekle("platform anahtarı bulunamıyor")
    }

    @Test
    fun yenidenKurulanEtkinlikOturumuSurdururArkadaSureDolarsaKilitlenir() {
        compose.kasayiAc()
        val sahne = compose.activityRule.scenario
        sahne.recreate()
        compose.bekle("Henüz kişi yok")
        sahne.moveToState(Lifecycle.State.CREATED)
        // Moving the clock past the grace period while in the background must lock on resume.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(CwSession.graceSeconds + 1L))
        sahne.moveToState(Lifecycle.State.RESUMED)
        compose.bekle("Kasanı aç")
        assertFalse(compose.activity.uiUnlocked.value)
        assertFalse(compose.activity.engine.isUnlocked())
    }
}
