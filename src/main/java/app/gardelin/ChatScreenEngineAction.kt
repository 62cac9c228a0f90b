package app.gardelin

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Wraps the engine action as a plain no-argument function object, so the captured scope, states,
 * engine and contact are passed unchanged to onEngineAction.
 */
class ChatScreenEngineAction(
    val scope: CoroutineScope,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val engine: Engine,
    val contact: ContactInfo,
    val fourthState: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        onEngineAction(scope, firstState, secondState, thirdState, engine, contact, fourthState)
    }
}
