package app.gardelin

import app.gardelin.DavetBekleme.Sonuc
import org.junit.Assert.assertEquals
import org.junit.Test

class DavetBeklemeTest {
    @Test fun kararOnceligi() {
        // Priority: paired beats everything, expiry beats a waiting request, and BEKLE only when
        // no flag is set.
        assertEquals(Sonuc.ESLESTI, DavetBekleme.karar(paired = true, istekBekliyor = true, suresiDoldu = true))
        assertEquals(Sonuc.SURESI_DOLDU, DavetBekleme.karar(paired = false, istekBekliyor = true, suresiDoldu = true))
        assertEquals(Sonuc.ISTEK_GELDI, DavetBekleme.karar(paired = false, istekBekliyor = true, suresiDoldu = false))
        assertEquals(Sonuc.BEKLE, DavetBekleme.karar(paired = false, istekBekliyor = false, suresiDoldu = false))
    }
}
