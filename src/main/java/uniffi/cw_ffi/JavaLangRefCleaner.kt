/*
 * Adapts java.lang.ref.Cleaner to UniffiCleaner: each instance's single Cleaner runs every
 * registered task once its value becomes phantom reachable.
 */
package uniffi.cw_ffi

import java.lang.ref.Cleaner

internal class JavaLangRefCleaner : UniffiCleaner {
    val cleaner = Cleaner.create()

    override fun register(
        value: Any,
        cleanUpTask: Runnable,
    ): UniffiCleaner.Cleanable = JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}
