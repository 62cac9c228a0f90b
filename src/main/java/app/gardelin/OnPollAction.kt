package app.gardelin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import uniffi.cw_ffi.ContactInfo
import uniffi.cw_ffi.Engine

/** "Yokla": tek yoklamayı ([chatScreenPoll]) ekranın kapsamında başlatır. */
internal fun onPollAction(
    scope: CoroutineScope,
    engine: Engine,
    contact: ContactInfo,
    onWiped: () -> Unit,
    polling: MutableState<Boolean>,
    teslimSinyali: MutableStateFlow<Int>,
    lines: MutableState<SatirListesi>,
    unread: MutableIntState,
    log: MutableState<String>,
) {
    scope.launch { chatScreenPoll(engine, contact, onWiped, polling, teslimSinyali, lines, unread, log) }
}
