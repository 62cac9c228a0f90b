package app.gardelin

import androidx.compose.runtime.Composer
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Composable content wrapper; mask0, mask1 and mask2 are captured Compose change masks and must
 * stay in the same order as contactSettingsAction3 expects.
 */
class ContactSettingsAction3Lambda(val engine: Engine, val contact: ContactInfo, val scope: CoroutineScope, val name: String, val flag: Boolean, val petname: String, val onA: () -> Unit, val onB: () -> Unit, val onC: () -> Unit, val items: List<*>, val onD: (Any?) -> Unit, val onE: (Any?) -> Unit, val onF: () -> Unit, val mask0: Int, val mask1: Int, val mask2: Int) : (Composer, Int) -> Any? {

    /**
     * The composer and changed flags come from Compose at call time; everything else is fixed when
     * the object is built.
     */
    override fun invoke(composer: Composer, changed: Int): Any? {
        return contactSettingsAction3(engine, contact, scope, name, flag, petname, onA, onB, onC, items, onD, onE, onF, mask0, mask1, mask2, composer, changed)
    }

}
