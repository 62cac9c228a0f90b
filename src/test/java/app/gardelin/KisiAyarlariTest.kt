package app.gardelin

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uniffi.cw_ffi.Deputy
import uniffi.cw_ffi.Engine

/** Kişi ayarları: ad, güvenlik numarası, silme ve vekillik (issue 9). */
@RunWith(RobolectricTestRunner::class)
class KisiAyarlariTest {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    /** Bu kasa karşının linkiyle bağlanır ve sohbete iner (güvenlik numarası elde), karşı onaylar; "⋮" kişi ayarlarını açar. */
    private fun linkleEslesipAyarlara(): Engine {
        compose.kasayiAc()
        val karsi = karsiKasa()
        compose.tikla("Yeni kişi")
        // The link makes this vault the joining side. The contact is paired only after karsi
        // approves below.
        compose.baglan(karsi.createInvite(900u))
        compose.bekle("EŞLEŞTİ ✓")
        karsi.pairApprove()
        compose.onNodeWithText("⋮").performClick()
        return karsi
    }

    @Test
    fun adDegisirKisilerdeGorunur() {
        compose.karsiylaEslesmis()
        compose.ayarlaraGit()
        compose.yaz("Bu kişiye verdiğin ad (yalnız sende)", "Ayşe")
        compose.tikla("Kaydet")
        compose.bekle("ad kaydedildi")
        // Two back steps: settings to chat, then chat to contacts.
        compose.tikla("←")
        compose.onNodeWithText("← Geri").performClick()
        compose.bekle("Yeni grup")
        compose.onNodeWithText("Ayşe").assertExists()
        assertEquals("Ayşe", compose.activity.engine.listContacts().single().petname)
    }

    @Test
    fun haberliSilmeKisiyiIkiTaraftaKaldirir() {
        val karsi = compose.karsiylaEslesmis()
        compose.ayarlaraGit()
        compose.tikla("Haber vererek sil")
        compose.tikla("EMİN MİSİN? — haber verilip silinecek")
        compose.bekle("kişi silindi (haber verildi)")
        compose.bekle("Henüz kişi yok")
        assertTrue(compose.activity.engine.listContacts().isEmpty())
        karsi.backgroundSweep()
        assertTrue(karsi.listContacts().isEmpty())
    }

    @Test
    fun katilimIstegiKisilerdeGorunurAyarlardanGider() {
        val karsi = compose.karsiylaEslesmis()
        // A request for group 0u. Accepting it from settings drops it on the relay, and karsi sees
        // it after its sweep.
        karsi.groupJoinRequest(0u)
        compose.bekle("gruba katılmak istiyor")
        compose.ayarlaraGit()
        compose.tikla("Gruba katıl")
        compose.bekle("İstek bırakıldı")
        karsi.backgroundSweep()
        assertEquals(listOf(0u), karsi.groupJoinReqs())
    }

    @Test
    fun yazismakIstemiyorumKisiyiHaberVermedenSiler() {
        val karsi = linkleEslesipAyarlara()
        compose.tikla("Bu kişiyle yazışmak istemiyorum")
        compose.bekle("kişi sessizce silindi")
        assertTrue(compose.activity.engine.listContacts().isEmpty())
        karsi.backgroundSweep()
        // A silent delete leaves karsi its contact, marked resumable.
        assertTrue(karsi.listContacts().single().resumable)
    }

    @Test
    fun vekilNumaraKarsilastirilincaAtanirVeAtayaniImhaEder() {
        val karsi = linkleEslesipAyarlara()
        // Appointing a deputy stays disabled until the safety numbers are confirmed equal.
        compose.bekle("Güvenlik numarası karşılaştırılmadan atanamaz")
        compose.onNodeWithText("Bu kişiyi vekil yap").assertIsNotEnabled()
        compose.tikla("Doğrula — numaralar aynı")
        compose.bekle("Güvenlik numarası doğrulandı")
        compose.tikla("Bu kişiyi vekil yap")
        compose.bekle("Vekil atandı ve karşı tarafa bildirildi")
        // Appointing adds exactly one line to the chat with contact 0u.
        assertEquals(listOf(VEKIL_ATANDI_SATIRI), CwSession.shownLines(0u).metinler())
        karsi.backgroundSweep()
        assertEquals(Deputy.I_CAN_WIPE_THEM, karsi.listContacts().single().deputy)
        karsi.openContact(0u)
        // A wipe from the deputy returns this vault to first launch with a deputy note. Its
        // keystore is "new" again.
        karsi.sendWipeToAppointer(0u)
        compose.bekle("İlk açılış")
        compose.bekle("VEKİL")
        assertEquals("new", compose.activity.engine.keystoreStatus())
    }

    @Test
    fun vekilImhasiArkaPlandaAlimdaGelinceUygulamaGiristeNotlaDoner() {
        val karsi = linkleEslesipAyarlara()
        compose.tikla("Doğrula — numaralar aynı")
        compose.bekle("Güvenlik numarası doğrulandı")
        compose.tikla("Bu kişiyi vekil yap")
        compose.bekle("Vekil atandı ve karşı tarafa bildirildi")
        karsi.backgroundSweep()
        karsi.openContact(0u)
        // Background receiving must be on so the app starts AlimServisi when it stops.
        ArkaPlanAyar.ayarla(compose.activity, true)
        val sahne = compose.activityRule.scenario
        sahne.moveToState(Lifecycle.State.CREATED)
        // The service runs as the app started it; the wipe comes while the app is stopped.
        val servis = Robolectric.buildService(AlimServisi::class.java, shadowOf(compose.activity.application).nextStartedService)
        karsi.sendWipeToAppointer(0u)
        // The service starts only after the wipe is on the relay. It is then polled for up to 20 s
        // until it stops itself.
        servis.create().startCommand(0, 1)
        val son = System.currentTimeMillis() + 20_000
        while (!shadowOf(servis.get()).isStoppedBySelf && System.currentTimeMillis() < son) Thread.sleep(20)
        assertTrue(shadowOf(servis.get()).isStoppedBySelf)
        sahne.moveToState(Lifecycle.State.RESUMED)
        // On resume the app shows first launch with the deputy note, not contacts. The key and
        // master.bin are gone.
        compose.bekle("İlk açılış")
        compose.bekle("VEKİL HESABI İMHA ETTİ")
        compose.onNodeWithText("Yeni kişi").assertDoesNotExist()
        assertFalse(compose.activity.uiUnlocked.value)
        assertEquals("new", compose.activity.engine.keystoreStatus())
        assertFalse(MasterKeyStore.keyPresent())
        assertFalse(File(compose.activity.filesDir, "master.bin").exists())
        servis.destroy()
    }

    @Test
    fun vekilQrUretilirKaldirilirOkununcaKarsiyiImhaEder() {
        val karsi = compose.karsiylaEslesmis()
        compose.ayarlaraGit()
        compose.tikla("Vekil QR üret")
        compose.bekle("Bu kişi VEKİLİN")
        compose.tikla("Vekilliği kaldır")
        compose.bekle("Bu kişiyle vekillik ilişkin yok")
        karsi.backgroundSweep()
        // Reading karsi's deputy QR makes this vault karsi's deputy.
        runBlocking { readDeputyQr(compose.activity.engine, 0u, karsi.createDeputyQr(0u), {}, {}) }
        compose.bekle("Bu kişinin vekilisin")
        compose.tikla("Bu kişinin hesabını uzaktan imha et")
        compose.tikla("EMİN MİSİN? Hesabını imha et")
        compose.bekle("Komut bırakıldı")
        karsi.backgroundSweep()
        // After its sweep karsi holds the wipe signal and its keystore is "new".
        assertTrue(karsi.takeDeputyWipeSignal())
        assertEquals("new", karsi.keystoreStatus())
        // Çekirdek vekilliği kaldıramazsa hata ekranda söylenir.
        compose.activity.engine.lock()
        compose.tikla("Vekilliği kaldır")
        compose.bekle("Vekillik kaldırılamadı")
    }
}
