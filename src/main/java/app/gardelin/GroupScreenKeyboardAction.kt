package app.gardelin

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import uniffi.cw_ffi.GroupInfo

/**
 * Holds the keyboard action's inputs as fields so the callback is a plain function object; each
 * invocation forwards them unchanged to onKeyboardAction.
 */
internal class GroupScreenKeyboardAction(
    private val enabled:Boolean,private val info:GroupInfo?,private val sending:Boolean,
    private val onSend:(String)->Unit,private val ok:MutableState<Boolean>):(KeyboardActionScope)->Unit{
    override fun invoke(scope:KeyboardActionScope){onKeyboardAction(enabled,info,sending,onSend,ok,scope)}
}
