package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Stores the contact, states, engine and result, error and done callbacks, then forwards them to
 * contactSettingsAction11 on invocation.
 */
class ContactSettingsAction11Lambda(val contact: ContactInfo, val onResult: (Any?) -> Unit, val scope: CoroutineScope, val stateA: MutableState<*>, val engine: Engine, val onError: (Any?) -> Unit, val onDone: () -> Unit) : () -> Any? {

    override fun invoke(): Any? {
        return contactSettingsAction11(contact, onResult, scope, stateA, engine, onError, onDone)
    }

}
