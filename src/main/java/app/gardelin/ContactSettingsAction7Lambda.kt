package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Captures scope, engine, contact, two callbacks and one state and forwards them to
 * contactSettingsAction7 when invoked.
 */
class ContactSettingsAction7Lambda(val scope: CoroutineScope, val engine: Engine, val contact: ContactInfo, val onA: () -> Unit, val onB: () -> Unit, val stateA: MutableState<*>) : () -> Any? {

    override fun invoke(): Any? {
        return contactSettingsAction7(scope, engine, contact, onA, onB, stateA)
    }

}
