package app.gardelin

import org.junit.Assert.assertEquals
import org.junit.Test

class CoverTest {
    /**
     * Maps every style, with only the given ones set to true.
     */
    private fun acik(vararg s: CoverStyle) = CoverStyle.entries.associateWith { it in s }

    @Test fun effectiveStateAndResolve() {
        // An empty map counts as DEFAULT on and all others off. Explicit entries override this.
        assertEquals(acik(CoverStyle.DEFAULT), effectiveState(emptyMap()))
        assertEquals(acik(CoverStyle.XOX), effectiveState(mapOf(CoverStyle.DEFAULT to false, CoverStyle.XOX to true)))
        // In these cases the flag is true only for a map with exactly one true entry. An empty map
        // resolves to DEFAULT with false.
        assertEquals(CoverState(CoverStyle.XOX, true), resolveCover(acik(CoverStyle.XOX)))
        assertEquals(CoverState(CoverStyle.DEFAULT, false), resolveCover(acik()))
        assertEquals(CoverState(CoverStyle.CALC, false), resolveCover(acik(CoverStyle.ALARM, CoverStyle.CALC)))
        assertEquals(CoverState(CoverStyle.DEFAULT, false), resolveCover(emptyMap()))
    }

    @Test fun switchPlanEnablesFirstThenDisablesTheRest() {
        assertEquals(emptyList<CoverOp>(), switchPlan(CoverStyle.MINES, acik(CoverStyle.MINES)))
        val hepsi = acik(*CoverStyle.entries.toTypedArray())
        // Enable comes first, so no step of the plan leaves every style off. One enable plus one
        // disable for each other style makes the plan as long as entries.
        val plan = switchPlan(CoverStyle.MINES, hepsi)
        assertEquals(CoverOp.Enable(CoverStyle.MINES), plan.first())
        assertEquals(CoverStyle.entries.size, plan.size)
        assertEquals(acik(CoverStyle.MINES), plan.fold(hepsi, ::applyOp))
        // With nothing enabled, only the enable is planned. applyOp changes just the named style.
        assertEquals(listOf(CoverOp.Enable(CoverStyle.GALLERY)), switchPlan(CoverStyle.GALLERY, acik()))
        assertEquals(acik(CoverStyle.DEFAULT), applyOp(acik(CoverStyle.DEFAULT, CoverStyle.XOX), CoverOp.Disable(CoverStyle.XOX)))
    }
}
