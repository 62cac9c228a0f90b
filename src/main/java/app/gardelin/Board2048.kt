package app.gardelin

/**
 * A 2048 game state.
 *
 * Board is row-major 16 cells ([0] = top-left) of powers of two (0 = empty); [score] is the
 * accumulated score.
 */
data class Board2048(val cells: List<Int>, val score: Int = 0) {
    companion object {
        const val SIZE = 4

        /**
         * Sixteen zeros give an all-empty board with score 0, because score uses its default.
         */
        fun empty() = Board2048(List(SIZE * SIZE) { 0 })
    }
}
