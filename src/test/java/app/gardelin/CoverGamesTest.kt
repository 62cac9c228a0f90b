package app.gardelin

import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class CoverGamesTest {
    @Test fun rowCollapseMergesOncePerTile() {
        // collapseRow returns the collapsed row and the points gained. Zeros are skipped before
        // merging, so the two 2s meet, make 4 and add 4 points.
        assertEquals(listOf(4, 4, 0, 0) to 4, collapseRow(listOf(2, 0, 2, 4)))
        assertEquals(listOf(4, 4, 0, 0) to 4, collapseRow(listOf(2, 2, 4, 0)))
        // A merged tile does not merge again in the same move. Four 2s give two 4s, not one 8, for
        // 4 + 4 = 8 points.
        assertEquals(listOf(4, 4, 0, 0) to 8, collapseRow(listOf(2, 2, 2, 2)))
        // Merging goes from the front, so the first pair joins and the third 2 stays alone: 4, 2.
        assertEquals(listOf(4, 2, 0, 0) to 4, collapseRow(listOf(2, 2, 2, 0)))
        assertEquals(listOf(2, 4, 8, 16) to 0, collapseRow(listOf(2, 4, 8, 16)))
    }

    @Test fun slideEachDirection() {
        // Cells are row-major, four per row. Row 0 is 2 2 0 0, row 2 starts with 2 and row 3 ends
        // with 4. The start score is 10.
        val b = Board2048(listOf(2, 2, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 4), score = 10)
        // Builds a 16-cell board from the front values, zeros in between, then the back values.
        fun z(vararg front: Int, back: List<Int> = emptyList()) = front.toList() + List(16 - front.size - back.size) { 0 } + back
        // Only row 0 merges, so the score becomes 10 + 4 = 14. Row 3's 4 slides to index 12.
        assertEquals(Board2048(listOf(4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 4, 0, 0, 0), 14), slide2048(b, Dir.LEFT))
        assertEquals(Board2048(listOf(0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 4), 14), slide2048(b, Dir.RIGHT))
        // Column 0 holds 2s at indices 0 and 8, which merge into 4 at the top. The lone 2 in
        // column 1 and the 4 in column 3 move to row 0.
        assertEquals(Board2048(z(4, 2, 0, 4), 14), slide2048(b, Dir.UP))
        assertEquals(Board2048(z(back = listOf(4, 2, 0, 4)), 14), slide2048(b, Dir.DOWN))
        // The 2 and 4 sit at indices 0 and 1 and cannot move left or up. assertSame requires the
        // same instance back when nothing changes.
        val stuck = Board2048(z(2, 4), score = 3)
        assertSame(stuck, slide2048(stuck, Dir.LEFT))
        assertSame(stuck, slide2048(stuck, Dir.UP))
    }

    @Test fun gameOverOnlyWithoutMoves() {
        // Alternating 2 and 4 by (row + col) parity leaves no empty cell and no equal neighbours,
        // so no move remains.
        val checker = List(16) { if ((it / 4 + it % 4) % 2 == 0) 2 else 4 }
        assertTrue(isOver2048(Board2048(checker)))
        // Index 14 becomes 2 next to 13 and 15, which are already 2, so a merge is possible.
        assertFalse(isOver2048(Board2048(checker.toMutableList().also { it[14] = 2 })))
        // A single empty cell is enough for the game to go on.
        assertFalse(isOver2048(Board2048(checker.toMutableList().also { it[0] = 0 })))
    }

    @Test fun randomSetups() {
        val one = spawn2048(Board2048.empty(), Random(1)).cells
        assertEquals(15, one.count { it == 0 })
        assertTrue(one.single { it != 0 } in setOf(2, 4))
        // Only cell 9 is empty. The spawn must fill exactly that cell and leave the others
        // untouched.
        val gap = List(16) { if (it == 9) 0 else 8 }
        val s = spawn2048(Board2048(gap), Random(2)).cells
        assertTrue(s[9] in setOf(2, 4))
        assertEquals(gap.toMutableList().also { it[9] = s[9] }, s)
        val full = Board2048(List(16) { 2 })
        assertSame(full, spawn2048(full, Random(3)))
        // Across 1000 seeds the count of boards summing to 4 must fall in 60..140, which means a
        // four rate of 6% to 14%.
        val fours = (0 until 1000).count { spawn2048(Board2048.empty(), Random(it)).cells.sum() == 4 }
        assertTrue("$fours", fours in 60..140)

        // A 3x3 field has 9 cells and the safe cell is excluded, so a request for 20 mines is
        // capped at 8.
        val f = newMineField(3, 3, 20, safe = 4, Random(5))
        assertEquals(8, f.mines.size)
        assertFalse(4 in f.mines)
        assertEquals(3, newMineField(5, 5, 3, safe = 0, Random(6)).mines.size)

        // Three pairs give each value 0..2 exactly twice.
        assertEquals(listOf(0, 0, 1, 1, 2, 2), newMemoryDeck(3, Random(7)).sorted())
    }

    @Test fun mineFloodAndWin() {
        // 4x4 field with its only mine in the bottom-right corner, index 15.
        val f = MineField(4, 4, setOf(15))
        // Diagonals count, so corner cell 0 has three neighbours, including 4.
        assertEquals(setOf(1, 3, 4), neighbors(MineField(3, 3, emptySet()), 0).toSet())
        assertEquals(setOf(1, 4, 5), neighbors(MineField(3, 3, emptySet()), 2).toSet())   // no wraparound
        // Cell 10 touches the mine at 15 only diagonally, so its count is 1.
        assertEquals(1, mineCount(f, 10))

        // The flood from cell 0 reaches every non-mine cell. That is all 15 safe cells, which
        // already wins the game.
        val all = revealMine(f, 0)
        assertEquals((0..14).toSet(), all.revealed)
        assertTrue(mineWon(all))
        assertEquals(setOf(10), revealMine(f, 10).revealed)          // numbered cells do not spread

        // Flags fill column 1. Flagged cells block the flood, and revealing a flagged cell returns
        // the same instance.
        val walled = f.copy(flags = setOf(1, 5, 9, 13))
        val left = revealMine(walled, 0)
        assertEquals(setOf(0, 4, 8, 12), left.revealed)
        assertFalse(mineWon(left))
        assertSame(walled, revealMine(walled, 5))

        // Revealing the mine sets dead. A dead field never wins and ignores further reveals.
        val dead = revealMine(f, 15)
        assertTrue(dead.dead)
        assertFalse(mineWon(dead.copy(revealed = (0..14).toSet())))
        assertSame(dead, revealMine(dead, 0))
    }

    @Test fun xoxRules() {
        fun b(s: String) = s.toList()
        // Boards are 9 chars, row-major, with a space for an empty cell. This line is column 0:
        // cells 0, 3 and 6.
        assertEquals('X', xoxWinner(b("X  X  X  ")))
        assertEquals('O', xoxWinner(b("  O O O  ")))
        // Full board with no line: no winner, and xoxFull is true.
        assertNull(xoxWinner(b("XOXXOOOXX")))
        assertTrue(xoxFull(b("XOXXOOOXX")))
        assertFalse(xoxFull(b("XOXXOOOX ")))

        assertEquals(5, xoxBestMove(b("XX OO    "), 'O'))   // win before block
        assertEquals(2, xoxBestMove(b("XX  O    "), 'O'))   // block
        // Empty board: the centre, 4. With the centre taken, corner 0.
        assertEquals(4, xoxBestMove(b("         "), 'X'))
        assertEquals(0, xoxBestMove(b("    X    "), 'O'))
        assertEquals(2, xoxBestMove(b("X   O    "), 'X'))
        // Only cell 3 is free, so that is the move. A full board gives -1.
        assertEquals(3, xoxBestMove(b("XOX OXOXO"), 'X'))
        assertEquals(-1, xoxBestMove(b("XOXXOOOXX"), 'X'))
    }
}
