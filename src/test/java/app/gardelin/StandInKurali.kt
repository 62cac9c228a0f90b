package app.gardelin

import org.junit.rules.ExternalResource
import stubs.AndroidKeyStoreStandIn

/**
 * Platformun burada olmayan parçalarını MainActivity başlamadan önce kurar: AndroidKeyStore
 * yerine geçen sağlayıcı (anahtarsız başlar) ve yeni bir oturum (önceki testin motoru unutulur).
 */
class StandInKurali : ExternalResource() {
    override fun before() {
        AndroidKeyStoreStandIn.register()
        AndroidKeyStoreStandIn.clear()
        // Locks first, then clears the private engineRef by reflection so the next activity builds
        // a new engine.
        CwSession.lockSession()
        CwSession::class.java.getDeclaredField("engineRef").apply { isAccessible = true }.set(CwSession, null)
    }
}
