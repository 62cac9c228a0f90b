package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** addCoverAlarm'ı yakalanan değerlerle çağıran lambda. */
private class AddCoverAlarmAction(
    private val onConfirm: () -> Unit, private val hour: MutableIntState, private val minute: MutableIntState,
    private val alarms: MutableState<SnapshotStateList<CoverAlarm>?>,
    private val notices: MutableState<SnapshotStateList<String>?>,
    private val context: Context,
    private val on: MutableState<SnapshotStateList<Int>?>,
) : Function0<Unit> {
    /**
     * Runs addCoverAlarm with the same states each time it is invoked, so the call sees their
     * values at that moment.
     */
    override fun invoke() { addCoverAlarm(onConfirm, hour, minute, alarms, notices, context, on) }
}
