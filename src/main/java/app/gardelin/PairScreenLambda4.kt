package app.gardelin

import androidx.compose.runtime.Composer
import kotlinx.coroutines.CoroutineScope
import uniffi.cw_ffi.Engine
import uniffi.cw_ffi.PairProgress

// 캡처한 값을 모두 pairScreenLambda 로 넘기는 컴포지션 람다.
private class PairScreenLambda4(
    private val engine: Engine,
    private val scope: CoroutineScope,
    private val code: String,
    private val onCode: (String) -> Unit,
    private val busy: Boolean,
    private val ready: Boolean,
    private val enabled: Boolean,
    private val onResult: (String) -> Unit,
    private val inviteLabel: String,
    private val onLog: (String) -> Unit,
    private val onCancel: () -> Unit,
    private val onInviteLink: (String) -> Unit,
    private val onPaired: (PairProgress) -> Unit,
    private val onDismiss: () -> Unit,
    private val peers: List<uniffi.cw_ffi.Peer>,
    private val paired: Boolean,
    private val status: String,
    private val onSelect: (String) -> Unit,
    private val onInviteCreated: (String, UInt) -> Unit,
    private val ttl: Int,
    private val flags: Int,
) : (Composer, Int) -> Unit {
    /**
     * Every captured value is forwarded unchanged, in declaration order, followed by the composer
     * and the changed mask. The argument order must match pairScreenLambda's parameter list
     * exactly, because several neighbours share a type (Boolean, String callbacks, Int) and a swap
     * would still compile.
     */
    override fun invoke(composer: Composer, changed: Int) {
        pairScreenLambda(
            engine, scope, code, onCode, busy, ready, enabled, onResult, inviteLabel,
            onLog, onCancel, onInviteLink, onPaired, onDismiss, peers, paired, status,
            onSelect, onInviteCreated, ttl, flags,
            composer, changed
        )
    }
}
