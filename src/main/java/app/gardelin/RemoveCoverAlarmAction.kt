/*
 * Function object that holds an alarm, its index, a context and two state holders, and passes them
 * all to removeCoverAlarm when invoked.
 */
package app.gardelin

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

/** removeCoverAlarm'ı yakalanan indeks ve alarmla çağıran lambda. */
private class RemoveCoverAlarmAction(
    private val alarms: MutableState<SnapshotStateList<CoverAlarm>?>,
    private val index: Int,
    private val alarm: CoverAlarm,
    private val context: Context,
    private val on: MutableState<SnapshotStateList<Int>?>,
) : Function0<Unit> {
    /**
     * The values are fixed at construction, so every invocation repeats the same call.
     */
    override fun invoke() { removeCoverAlarm(alarms, index, alarm, context, on) }
}
