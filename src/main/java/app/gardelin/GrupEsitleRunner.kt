/*
 * Wraps groupSyncTask for one group index so callers get its Result.
 */
package app.gardelin

import uniffi.cw_ffi.GroupSync

class GrupEsitleRunner(private val activity: MainActivity, private val gi: UByte) {
    suspend fun run(): Result<GroupSync> {
        return groupSyncTask(activity, gi)
    }
}
