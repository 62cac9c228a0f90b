package app.gardelin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.mimeAudio
import uniffi.cw_ffi.mimeJpeg

/** Birebir sohbet: iki eşli kasa; bu taraf MainActivity'den, karşı taraf motor çağrılarıyla. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SohbetEkraniTest {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    /** Kasaları motor çağrılarıyla eşler, kişinin sohbetini Kişiler listesinden açar; karşı tarafı döner. */
    private fun sohbeteGir(): Engine {
        compose.kasayiAc()
        val bu = compose.activity.engine
        // The invite is created only after this engine reports Tor ready.
        compose.waitUntil(20_000) { bu.isTorReady() }
        val karsi = karsiKasa()
        // Accepting must report paired at once; this side then approves.
        assertTrue(karsi.acceptInvite(bu.createInvite(900u)).paired)
        bu.pairApprove()
        // The other vault opens its only contact so it can send and poll.
        karsi.openContact(0u)
        compose.bekle("kişi-")
        compose.tikla("kişi-" + bu.listContacts().single().fingerprint, altMetin = true)
        // "Yokla" appearing means the chat screen is showing.
        compose.bekle("Yokla")
        return karsi
    }

    private fun acikBekle(dugme: String) =
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText(dugme).assertIsEnabled() }.isSuccess }

    /** Açılan seçiciye [uri] ile yanıt verir. */
    private fun sec(dugme: String, uri: Uri) {
        compose.onNodeWithText(dugme).performClick()
        val etkinlik = shadowOf(compose.activity)
        // No real picker runs; the pending request is answered with RESULT_OK and the given URI.
        etkinlik.receiveResult(etkinlik.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    private fun icerik(ad: String, dosya: () -> java.io.InputStream) = Uri.parse("content://test/$ad").also {
        // The supplier opens a fresh stream every time the URI is read.
        shadowOf(compose.activity.contentResolver).registerInputStreamSupplier(it, dosya)
    }

    @Test
    fun metinGiderKarsidanGelenYoklamaylaGorunur() {
        val karsi = sohbeteGir()
        compose.onNodeWithText("mesaj").performTextInput("merhaba")
        acikBekle("Gönder")
        compose.onNodeWithText("Gönder").performClick()
        // One node must hold both the text and the ✓.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("merhaba") and hasText("✓")).fetchSemanticsNodes().isNotEmpty() }
        // The other vault receives exactly one message.
        assertEquals(listOf("merhaba"), karsi.pollMessages().messages)
        karsi.sendMessage("selam")
        compose.onNodeWithText("Yokla").performClick()
        compose.bekle("selam")
    }

    @Test
    fun bosMetinGonderilemez() {
        val karsi = sohbeteGir()
        val alan = compose.onNodeWithText("mesaj")
        alan.performTextInput("x")
        acikBekle("Gönder")
        alan.performTextClearance()
        compose.onNodeWithText("Gönder").assertIsNotEnabled()
        alan.performTextInput("   ")
        // Whitespace alone also keeps sending disabled.
        compose.onNodeWithText("Gönder").assertIsNotEnabled()
        // The IME action on a blank field must send nothing; the later poll sees only "son".
        alan.performImeAction()
        alan.performTextClearance()
        alan.performTextInput("son")
        acikBekle("Gönder")
        compose.onNodeWithText("Gönder").performClick()
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("son") and hasText("✓")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("son"), karsi.pollMessages().messages)
    }

    @Test
    fun fotografExifsizGiderResimSatiriOlarakGelir() {
        val karsi = sohbeteGir()
        val dosya = File.createTempFile("foto", ".jpg")
        dosya.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(dosya.path).apply { setAttribute(ExifInterface.TAG_MAKE, "GizliKamera"); saveAttributes() }
        // Checks that the Make tag was really written, so its absence on arrival proves it was
        // stripped.
        assertEquals("GizliKamera", ExifInterface(dosya.path).getAttribute(ExifInterface.TAG_MAKE))
        val uri = icerik("foto.jpg") { dosya.inputStream() }
        sec("📷 Fotoğraf", uri)
        compose.bekle("fotoğraf hazır")
        // Geri önce bekleyen medyayı kapatır, sohbette kalınır.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Medyayı gönder")).fetchSemanticsNodes().isEmpty() }
        // Back dropped the pending media but stayed in the chat.
        assertTrue(compose.activity.ekranDurumu.value.ekran is Screen.Chat)
        // The photo is picked again because Back discarded the first pick.
        sec("📷 Fotoğraf", uri)
        acikBekle("Medyayı gönder")
        compose.onNodeWithText("Medyayı gönder").performClick()
        compose.bekle("EXIF (konum/cihaz/zaman) düştü")
        val gelen = karsi.pollMessages().media.single()
        assertEquals(mimeJpeg(), gelen.mime)
        assertNull(ExifInterface(gelen.bytes.inputStream()).getAttribute(ExifInterface.TAG_MAKE))
        karsi.sendMedia(mimeJpeg(), gelen.bytes)
        compose.onNodeWithText("Yokla").performClick()
        compose.waitUntil(20_000) {
            // An exact "[fotoğraf]" text with an image description, not a text message containing
            // it.
            compose.onAllNodes(hasText("[fotoğraf]", substring = false) and hasContentDescription("fotoğraf"))
                .fetchSemanticsNodes().isNotEmpty()
        }
        // Panel kalmayınca geri sohbetten çıkar ve kişiyi kapatır.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitUntil(20_000) { compose.activity.ekranDurumu.value.ekran == Screen.Contacts }
        // Leaving the chat also closes the channel.
        assertFalse(compose.activity.engine.hasChannel())
    }

    @Test
    fun sesDosyasiGiderGelenSesDokununcaCalar() {
        // Gives every source a 60 s duration and no prepare delay, so playback can start under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val karsi = sohbeteGir()
        // ISO-8859-1 maps each character to one byte, giving a bare RIFF/WAVE header plus 32 zero
        // bytes.
        val wav = "RIFF\u0024\u0000\u0000\u0000WAVEfmt ".toByteArray(Charsets.ISO_8859_1) + ByteArray(32)
        sec("🎵 Ses", icerik("ses.wav") { wav.inputStream() })
        compose.bekle("ses hazır")
        acikBekle("Medyayı gönder")
        compose.onNodeWithText("Medyayı gönder").performClick()
        compose.bekle("dosyadan gönderildi")
        val gelen = karsi.pollMessages().media.single()
        assertEquals(mimeAudio(), gelen.mime)
        // Audio arrives byte for byte unchanged, unlike the photo.
        assertArrayEquals(wav, gelen.bytes)
        karsi.sendMedia(mimeAudio(), wav)
        compose.onNodeWithText("Yokla").performClick()
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("[ses kaydı]", substring = false)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText("[ses kaydı]", substring = false)).performClick()
        compose.bekle("■ durdur")
        // The speaker hint is shown while playing.
        compose.bekle("ses HOPARLÖRDEN çıkar")
    }
}
