package app.gardelin

import uniffi.cw_ffi.GroupSync

/**
 * Motordan `hedef` için grup senkronunu çeker; hata `Result` içinde döner.
 */
suspend fun groupSyncTask(activity: MainActivity, hedef: UByte): Result<GroupSync> =
    runCatching { activity.engine.groupSync(hedef, nowUnix()) }
