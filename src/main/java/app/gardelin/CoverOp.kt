package app.gardelin

/** Bir kılıfın takma adını açan ya da kapatan adım (bkz. [switchPlan]). */
sealed interface CoverOp {
    /**
     * Ops carry only the style; switchTo picks the enabled state and kill flags.
     */
    data class Enable(val style: CoverStyle) : CoverOp
    data class Disable(val style: CoverStyle) : CoverOp
}
