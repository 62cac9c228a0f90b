package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** coverMoreRemove'u yakalanan indeks ve alarmla çağıran lambda. */
private class CoverMoreAction7(
    private val state: MutableState<SnapshotStateList<CoverAlarm>?>,
    private val index: Int,
    private val alarm: CoverAlarm,
    private val context: Context,
    private val state1: MutableState<SnapshotStateList<Int>?>,
) : Function0<Unit> {
    /**
     * index and alarm are fixed when this lambda is built, so removal uses those values even if
     * the list changes before the call.
     */
    override fun invoke() { coverMoreRemove(state, index, alarm, context, state1) }
}
