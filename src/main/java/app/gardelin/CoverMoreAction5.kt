package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** coverMoreAction'ı yakalanan değerlerle çağıran lambda. */
private class CoverMoreAction5(
    private val onConfirm: () -> Unit, private val first: MutableIntState, private val second: MutableIntState,
    private val stateA: MutableState<SnapshotStateList<CoverAlarm>?>,
    private val stateB: MutableState<SnapshotStateList<String>?>,
    private val context: Context,
    private val stateC: MutableState<SnapshotStateList<Int>?>,
) : Function0<Unit> {
    /**
     * Runs coverMoreAction with the same states each time it is invoked, so the call sees their
     * values at that moment.
     */
    override fun invoke() { coverMoreAction(onConfirm, first, second, stateA, stateB, context, stateC) }
}
