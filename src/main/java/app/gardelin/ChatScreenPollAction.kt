package app.gardelin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/**
 * One poll trigger: captures the scope, engine, contact, wipe callback and UI states so
 * onPollAction gets them on every invocation.
 */
class ChatScreenPollAction(
    val scope: CoroutineScope,
    val engine: Engine,
    val contact: ContactInfo,
    val onWiped: () -> Unit,
    val polling: MutableState<Boolean>,
    val teslimSinyali: MutableStateFlow<Int>,
    val lines: MutableState<SatirListesi>,
    val unread: MutableIntState,
    val log: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onPollAction(scope, engine, contact, onWiped, polling, teslimSinyali, lines, unread, log)
    }
}
