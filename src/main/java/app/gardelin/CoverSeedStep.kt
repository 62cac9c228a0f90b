package app.gardelin

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect

/** Kapak boşsa tohum verisini ekler. */
@Composable
private fun coverSeedStep(ctx: Context) {
    // The Unit key makes the seed run once while this step stays in composition, not again on each
    // recomposition.
    LaunchedEffect(Unit) { seedCoverIfEmpty(ctx) }
}
