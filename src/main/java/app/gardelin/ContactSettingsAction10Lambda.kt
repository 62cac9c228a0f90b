package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Holds the values contactSettingsAction10 needs and passes them, in this order, when invoked with
 * no arguments.
 */
class ContactSettingsAction10Lambda(val scope: CoroutineScope, val engine: Engine, val contact: ContactInfo, val stateA: MutableState<*>, val onDone: () -> Unit, val onResult: (Any?) -> Unit, val stateB: MutableState<*>) : () -> Any? {

    override fun invoke(): Any? {
        return contactSettingsAction10(scope, engine, contact, stateA, onDone, onResult, stateB)
    }

}
