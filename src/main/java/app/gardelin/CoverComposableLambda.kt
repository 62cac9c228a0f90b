package app.gardelin

import androidx.compose.runtime.Composer

/** Yeniden oluşturmada coverComposable'ı yakalanan değerlerle çağıran lambda. */
private class CoverComposableLambda(
    private val title: String,
    private val subtitle: String,
    private val start: Long,
    private val end: Long,
    private val tag: String,
    private val onConfirm: () -> Unit,
    private val onCancel: () -> Unit,
    private val count: Int,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // Passes the captured values through in declaration order, then the composer and its int
        // argument last, so coverComposable must take them in that order.
        coverComposable(title, subtitle, start, end, tag, onConfirm, onCancel, count, flags, p1, p2)
    }
}
