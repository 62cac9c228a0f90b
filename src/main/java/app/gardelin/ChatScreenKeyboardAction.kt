package app.gardelin

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * Keyboard action callback holding everything onKeyboardAction needs; the flag, contact, states
 * and engine are fixed when the object is built.
 */
class ChatScreenKeyboardAction(
    val flag: Boolean,
    val contact: ContactInfo,
    val scope: CoroutineScope,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
    val engine: Engine,
) : (KeyboardActionScope) -> Unit {
    /**
     * The action scope from the keyboard is passed last, after the captured values.
     */
    override fun invoke(actionScope: KeyboardActionScope) {
        onKeyboardAction(flag, contact, scope, firstState, secondState, thirdState, fourthState, engine, actionScope)
    }
}
