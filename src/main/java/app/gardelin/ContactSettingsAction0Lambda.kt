package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Captures the contact screen's engine, scope, states and callbacks so the action can run later;
 * invoking it forwards them unchanged to contactSettingsAction0.
 */
class ContactSettingsAction0Lambda(val contact: ContactInfo, val onResult: (Any?) -> Unit, val scope: CoroutineScope, val stateA: MutableState<*>, val stateB: MutableState<*>, val engine: Engine, val onDone: () -> Unit, val stateC: MutableState<*>) : () -> Any? {

    override fun invoke(): Any? {
        return contactSettingsAction0(contact, onResult, scope, stateA, stateB, engine, onDone, stateC)
    }

}
