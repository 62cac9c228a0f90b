package app.gardelin

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.cw_ffi.Engine

/** Kişiler ekranından tek kişinin sohbetini, oradan "⋮" ile kişi ayarlarını açar. */
fun KasaKurali.ayarlaraGit() {
    // single() fails unless exactly one contact exists, so call this only after one pairing. The
    // row is found by "kişi-" plus that contact's fingerprint.
    tikla("kişi-" + activity.engine.listContacts().single().fingerprint)
    onNodeWithText("⋮").performClick()
}

/** Kasayı açar, karşı kasanın davetini motordan kabul ettirir; karşı onaylar, kişi listede görünür. */
fun KasaKurali.karsiylaEslesmis(): Engine {
    kasayiAc()
    val karsi = karsiKasa()
    // An invite made with 1u is expected to have lapsed after 2.1 s, so 900u leaves the test ample
    // time.
    activity.engine.acceptInvite(karsi.createInvite(900u))
    karsi.pairApprove()
    // The contact row appears only after the other vault approves.
    bekle("kişi-")
    return karsi
}

/** Davet ekranından bir link yapıştırıp "Bağlan"a basar. */
fun KasaKurali.baglan(link: String) {
    // Clears the field first so a new link replaces the previous one instead of being appended to
    // it.
    onNodeWithText("Davet linki").performTextClearance()
    yaz("Davet linki", link)
    tikla("Bağlan")
}

/** Kişiler ekranı ve iki kasanın eşleşmesi (issue 6). */
@RunWith(RobolectricTestRunner::class)
class KisilerTest {
    private val compose = kasaKurali()

    @get:Rule
    val kurallar = kurallar(compose)

    private fun davetOlustur(): String {
        compose.tikla("Yeni kişi")
        compose.tikla("Davet Oluştur")
        compose.bekle("gardelin:davet/")
        return compose.onAllNodes(hasText("gardelin:davet/", substring = true)).fetchSemanticsNodes()
            .single().config[SemanticsProperties.Text].single().text
    }

    @Test
    fun davetKabulOnayIkiKasayiAyniNumarayla() {
        compose.kasayiAc()
        val karsi = karsiKasa()
        val p = karsi.acceptInvite(davetOlustur())
        // This wait is longer because the request has to arrive from the other vault.
        compose.bekle("EŞLEŞME İSTEĞİ", sure = 40_000)
        // The safety number shown here must equal the one the other vault derived for the same
        // pairing.
        compose.bekle(p.safetyNumber)
        compose.tikla("Ekle")
        compose.bekle("EŞLEŞTİ ✓")
        assertTrue(karsi.listContacts().single().confirmed)
        compose.onNodeWithText("← Geri").performClick()
        compose.bekle("Yeni grup")
        compose.onNodeWithText("kişi-" + compose.activity.engine.listContacts().single().fingerprint).assertExists()
    }

    @Test
    fun reddedilenIstekKisiBirakmaz() {
        compose.kasayiAc()
        val karsi = karsiKasa()
        karsi.acceptInvite(davetOlustur())
        compose.bekle("EŞLEŞME İSTEĞİ", sure = 40_000)
        compose.tikla("Reddet")
        compose.bekle("eşleşme isteği reddedildi")
        assertTrue(compose.activity.engine.listContacts().isEmpty())
        // After a refusal, the other vault keeps its contact but cannot resume it.
        assertFalse(karsi.listContacts().single().resumable)
        compose.tikla("←")
        compose.bekle("Henüz kişi yok")
    }

    @Test
    fun bozukVeSuresiDolmusLinkReddedilirGecerliLinkEslestirir() {
        compose.kasayiAc()
        val karsi = karsiKasa()
        compose.tikla("Yeni kişi")
        compose.baglan("gardelin:davet/bozuk")
        compose.bekle("link bozuk ya da eksik kopyalanmış")
        val eski = karsi.createInvite(1u)
        // 2.1 s is past the 1u lifetime with some margin, so the invite is already expired when it
        // is pasted.
        Thread.sleep(2_100)
        compose.baglan(eski)
        compose.bekle("davetin süresi dolmuş")
        assertTrue(compose.activity.engine.listContacts().isEmpty())
        compose.baglan(karsi.createInvite(900u))
        compose.bekle("EŞLEŞTİ ✓")
        // This side shows the pairing as done while the other vault still holds an unapproved
        // request.
        assertTrue(karsi.pairRequestPending())
    }

    @Test
    fun kisilerOkunmamisSayisiniGosterirYeniGrupAcar() {
        val karsi = compose.karsiylaEslesmis()
        // The other vault selects its only contact before sending.
        karsi.openContact(0u)
        karsi.sendMessage("merhaba")
        val ad = "kişi-" + compose.activity.engine.listContacts().single().fingerprint
        // The unread count is shown in parentheses after the contact name.
        compose.bekle("$ad (1)")
        compose.bekle("OKUNMAMIŞ MESAJ VAR")
        compose.tikla("Yeni grup")
        // Waits for the "Yeni grup" button to disappear, meaning the screen changed, before
        // counting groups.
        compose.waitUntil(20_000) { compose.onAllNodes(hasText("Yeni grup")).fetchSemanticsNodes().isEmpty() }
        assertEquals(1, compose.activity.engine.groups().size)
    }
}
