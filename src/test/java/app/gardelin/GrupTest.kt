package app.gardelin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.mimeAudio
import uniffi.cw_ffi.mimeJpeg

/** Gruplar: kur, davet et, istekle katıl, al / reddet, adlandır, çıkar; üye olarak mesajlaş ve ayrıl. */
@RunWith(RobolectricTestRunner::class)
class GrupTest {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    private val motor: Engine get() = compose.activity.engine

    /** Kaydırılmayan yerdeki düğmeye basar. */
    private fun bas(metin: String) = compose.onNodeWithText(metin).performClick()

    /** Bu kasa davet eder, [k] katılır, bu kasa onaylar; [k]'da bu kasanın kişi indeksi döner. */
    private fun eslestir(k: Engine): UInt {
        // k joins with this vault's invite and this vault approves. k's only contact is then this
        // vault, and its index is what k's group calls take.
        k.acceptInvite(motor.createInvite(900u))
        motor.pairApprove()
        return k.listContacts().single().index
    }

    @Test
    fun yoneticiKurarIstegiAlirAdlandirirCikarirDavetEder() {
        compose.kasayiAc()
        compose.tikla("Yeni grup")
        compose.bekle("Grubu dağıt")
        val k = karsiKasa()
        val bende = eslestir(k)
        // The request reaches this vault as admin and shows in the group settings.
        k.groupJoinRequest(bende)
        bas("Ayarlar")
        compose.bekle("gruba katılmak istiyor")
        compose.tikla("Gruba al")
        compose.bekle("üye gruba alındı")
        // k must sweep the relay and then sync before the member count shows 2: admin and k.
        k.backgroundSweep()
        val kgi = k.groups().single().index
        k.groupSync(kgi, nowUnix())
        assertEquals(2u, k.groups().single().members)
        // A second request is rejected. The admin's request list must then be empty.
        k.groupJoinRequest(bende)
        compose.bekle("gruba katılmak istiyor")
        compose.tikla("Reddet")
        compose.bekle("katılım isteği reddedildi")
        assertTrue(motor.groupJoinReqs().isEmpty())

        compose.yaz("Grup adı", "Kuşlar")
        compose.tikla("Yayımla")
        compose.bekle("grup adı yayımlandı")
        // The published name reaches k only after a sync.
        k.groupSync(kgi, nowUnix())
        assertEquals("Kuşlar", k.groups().single().name)

        bas("← Geri")
        bas("Üyeler")
        compose.tikla("Çıkar")
        // Removing needs a second, confirming tap.
        compose.tikla("Emin misin? Çıkar")
        compose.bekle("üye çıkarıldı ve yeni epoch yayımlandı")
        compose.bekle("bildirim relay'e BIRAKILDI")
        k.backgroundSweep()
        // k's poll names the group to sync. After that sync the removed member holds no groups.
        k.groupSync(k.groupPollTick().syncTarget!!, nowUnix())
        assertTrue(k.groups().isEmpty())

        // Davet: sohbetten yeni kişi ekranına, orada grubun çipiyle.
        bas("← Geri")
        bas("Davet linki")
        // The group chip attaches group 0 to the invite. The link is read from the text node that
        // shows it.
        compose.tikla("Grup 0")
        compose.tikla("Davet Oluştur")
        compose.bekle("gardelin:davet/")
        val link = compose.onNodeWithText("gardelin:davet/", substring = true).fetchSemanticsNode()
            .config[SemanticsProperties.Text].first().text
        val k2 = karsiKasa()
        k2.acceptInvite(link)
        motor.pairApprove()
        k2.backgroundSweep()
        // k2 joins the group through the same contact invite and sees the published name after
        // syncing.
        k2.groupSync(k2.groups().single().index, nowUnix())
        assertEquals("Kuşlar", k2.groups().single().name)
    }

    /**
     * [k]'nın grubuna davetle girer; yöneticinin ilk satırı gelince grup listede görünür (grup
     * listesi yoklamada mesaj gelince tazelenir), oradan açılır.
     */
    private fun uyeOl(k: Engine): UByte {
        compose.kasayiAc()
        val kgi = k.groupCreate(nowUnix())
        motor.acceptInvite(k.createGroupInvite(900u, kgi))
        k.pairApprove()
        // The group must exist here first. The list only shows it once the admin's first message
        // arrives by polling, hence the longer wait below.
        compose.waitUntil(20_000) { motor.groups().isNotEmpty() }
        k.groupSend(kgi, "merhaba üyeler")
        compose.bekle("Grup 0 · 2 üye", sure = 45_000)
        compose.tikla("Grup 0 · 2 üye")
        compose.bekle("üye 0: merhaba üyeler")
        return kgi
    }

    /** Açılan seçiciye [veri]yi içeren bir adresle yanıt verir. */
    private fun sec(dugme: String, ad: String, veri: ByteArray) {
        val uri = Uri.parse("content://test/$ad")
        // The resolver serves veri for this uri. The picker started by the button is then answered
        // with it.
        shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(uri) { veri.inputStream() }
        bas(dugme)
        val etkinlik = shadowOf(compose.activity)
        etkinlik.receiveResult(etkinlik.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun uyeMesajlasirVeAyrilir() {
        val k = karsiKasa()
        uyeOl(k)
        compose.onNodeWithText("Mesaj").performTextInput("selam yönetici")
        bas("Gönder")
        compose.bekle("✓")
        // k sees the member's message on its next poll.
        assertEquals("selam yönetici", k.groupPollTick().messages.single().text)

        bas("Ayarlar")
        compose.tikla("Gruptan ayrıl")
        compose.tikla("Emin misin? Ayrıl")
        // Ayrılınca kişiler ekranına dönülür; not ekran durumunda.
        compose.waitUntil(20_000) { compose.activity.ekranDurumu.value.not.startsWith("gruptan ayrıldın ve yönetici bilgilendirildi") }
        assertEquals(Screen.Contacts, compose.activity.ekranDurumu.value.ekran)
        k.backgroundSweep()
        // After leaving, k's group holds only the admin.
        assertEquals(1u, k.groups().single().members)
    }

    @Test
    fun cikarilanUyeYoklamaylaKisilereDoner() {
        val k = karsiKasa()
        // Removes member 1u from the group uyeOl returned. This vault only notices it by polling.
        k.groupRemoveMember(uyeOl(k), 1u, nowUnix())
        compose.waitUntil(45_000) { compose.activity.ekranDurumu.value.not == "bu gruptan çıkarıldın ya da grup dağıtıldı — grup listeden düştü" }
        assertEquals(Screen.Contacts, compose.activity.ekranDurumu.value.ekran)
        compose.onNodeWithText("Grup 0", substring = true).assertDoesNotExist()
    }

    @Test
    fun uyeFotografVeSesGonderirGelenSesCalar() {
        // Every media file reports 60 s, so playback stays running long enough to show the stop
        // button.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val k = karsiKasa()
        val kgi = uyeOl(k)
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // A minimal RIFF/WAVE header plus zero bytes. The admin must receive these exact bytes.
        val wav = "RIFF\u0024\u0000\u0000\u0000WAVEfmt ".toByteArray(Charsets.ISO_8859_1) + ByteArray(32)
        // The photo button starts disabled, so wait until it is enabled.
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Fotoğraf").assertIsEnabled() }.isSuccess }
        sec("Fotoğraf", "foto.jpg", jpeg.toByteArray())
        compose.bekle("parça gönderildi")
        sec("Ses dosyası", "ses.wav", wav)
        compose.bekle("dosyadan gönderildi")
        val gelen = k.groupPollTick().media
        // Media arrive in send order: photo first, then audio.
        assertEquals(listOf(mimeJpeg(), mimeAudio()), gelen.map { it.mime })
        assertArrayEquals(wav, gelen[1].bytes)

        // Audio from the admin appears as a chat line. Tapping it starts playback.
        k.groupSendMedia(kgi, mimeAudio(), wav)
        compose.bekle("üye 0: [ses kaydı]")
        bas("üye 0: [ses kaydı]")
        compose.bekle("■ durdur")
    }
}
