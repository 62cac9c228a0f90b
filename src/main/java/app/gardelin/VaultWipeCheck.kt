package app.gardelin

import android.content.Context
import kotlin.jvm.internal.Ref
import uniffi.cw_ffi.Engine

internal suspend fun vaultWipeCheck(
    imhaEdildi: Ref.BooleanRef,
    engine: Engine,
    context: Context,
): UInt {
    // A failing sweep counts as zero drained items.
    val drained = runCatching { engine.backgroundSweep() }.getOrDefault(0u)
    if (
        runCatching {
            // A failed signal read counts as no wipe, so completeWipe runs only when the signal is
            // actually taken.
            engine.takeDeputyWipeSignal()
        }.getOrDefault(false)
    ) {
        imhaEdildi.element = true
        // An empty result from completeWipe selects the fixed notice text.
        val s = CwSession.completeWipe(engine, context)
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
