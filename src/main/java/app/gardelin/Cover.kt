package app.gardelin

const val CALC_CODE_DIGITS = "2580"

/** Resolve the effective on/off set from just the explicit overrides. A style
 *  with no override takes its [CoverStyle.enabledByDefault]. Pure, so it is
 *  unit-testable without Android. */
fun effectiveState(overrides: Map<CoverStyle, Boolean>): Map<CoverStyle, Boolean> =
    CoverStyle.entries.associateWith { overrides[it] ?: it.enabledByDefault }

/** The cover to actually show for a state: the one style that is on, the
 *  first one on when several are, or DEFAULT when none is. The flag is true
 *  only when exactly one style is on. Pure. */
fun resolveCover(effective: Map<CoverStyle, Boolean>): CoverState {
    // A style missing from the map counts as off.
    val on = CoverStyle.entries.filter { effective[it] == true }
    return when (on.size) {
        // Following CoverStyle.entries order, the first style that is on is the one shown when
        // several are on.
        1 -> CoverState(on.single(), true)
        0 -> CoverState(CoverStyle.DEFAULT, false)
        else -> CoverState(on.first(), false)
    }
}

/** The operations that leave [target] as the only style on: enable it, then
 *  disable every other style that is on. Empty when it already is. Pure data —
 *  the caller applies it. */
fun switchPlan(target: CoverStyle, effective: Map<CoverStyle, Boolean>): List<CoverOp> {
    val on = CoverStyle.entries.filter { effective[it] == true }
    // Exactly one style on and it is target: nothing to do.
    if (on == listOf(target)) return emptyList()  // already exactly this
    return buildList {
        // Enable comes before the disables, so applying the ops in order never passes through a
        // state with no style on.
        add(CoverOp.Enable(target))
        on.filter { it != target }.forEach { add(CoverOp.Disable(it)) }
    }
}

/** Fold [op] into [effective]. */
fun applyOp(effective: Map<CoverStyle, Boolean>, op: CoverOp): Map<CoverStyle, Boolean> = when (op) {
    is CoverOp.Enable -> effective + (op.style to true)
    is CoverOp.Disable -> effective + (op.style to false)
}
