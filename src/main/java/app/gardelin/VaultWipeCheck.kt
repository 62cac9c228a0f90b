package app.gardelin

import kotlin.jvm.internal.Ref

internal suspend fun vaultWipeCheck(
    imhaEdildi: Ref.BooleanRef,
    activity: MainActivity,
): UInt {
    // A failing sweep counts as zero drained items.
    val drained = runCatching { activity.engine.backgroundSweep() }.getOrDefault(0u)
    if (
        runCatching {
            // A failed signal read counts as no wipe, so completeWipe runs only when the signal is
            // actually taken.
            activity.engine.takeDeputyWipeSignal()
        }.getOrDefault(false)
    ) {
        imhaEdildi.element = true
        // An empty result from completeWipe selects the fixed notice text.
        val s = CwSession.completeWipe(activity.engine, activity)
        CwSession.note(
            if (s.isEmpty()) {
                "VEKİL HESABI İMHA ETTİ — kasa yok edildi (kılıf verisi bilerek kalır)"
            } else {
                "VEKİL İMHA KOMUTU GELDİ. $s"
            },
        )
    }
    return drained
}
