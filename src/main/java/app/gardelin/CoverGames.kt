package app.gardelin

import kotlin.random.Random

// ── 2048 ────────────────────────────────────────────────────────────────────────

/** Slide one 4-wide row leftward: merge equal neighbours once, left to right. */
fun collapseRow(row: List<Int>): Pair<List<Int>, Int> {
    // Zeros are dropped first so tiles close gaps before merging; [2,0,2,4] becomes [2,2,4] and
    // then [4,4,0,0], gaining 4.
    val nums = row.filter { it != 0 }
    val out = ArrayList<Int>(row.size)
    var gained = 0
    var i = 0
    while (i < nums.size) {
        if (i + 1 < nums.size && nums[i] == nums[i + 1]) {
            val v = nums[i] * 2
            gained += v
            out.add(v)
            // Skipping both tiles stops a merged tile merging again in the same slide, so
            // [2,2,4,0] gives [4,4,0,0], not [8,0,0,0].
            i += 2
        } else {
            out.add(nums[i])
            i++
        }
    }
    // Pads with zeros back to the input width, so the output is always as long as the row.
    while (out.size < row.size) out.add(0)
    return out to gained
}

private fun rows(b: List<Int>) = (0..3).map { r -> (0..3).map { c -> b[r * 4 + c] } }
private fun flatten(rs: List<List<Int>>) = rs.flatten()
private fun transpose(rs: List<List<Int>>) = (0..3).map { c -> (0..3).map { r -> rs[r][c] } }

/** Slide the whole board in [dir]; returns it unchanged if nothing moved. */
fun slide2048(board: Board2048, dir: Dir): Board2048 {
    // Normalise to "slide left" per row, then map back.
    var g = rows(board.cells)
    val vertical = dir == Dir.UP || dir == Dir.DOWN
    // RIGHT and DOWN reverse each row, collapse it leftward, then reverse it back; UP and DOWN
    // first transpose so columns become rows.
    val reverse = dir == Dir.RIGHT || dir == Dir.DOWN
    if (vertical) g = transpose(g)
    var gained = 0
    val slid = g.map { row ->
        val r = if (reverse) row.reversed() else row
        val (collapsed, gn) = collapseRow(r)
        gained += gn
        if (reverse) collapsed.reversed() else collapsed
    }
    val back = if (vertical) transpose(slid) else slid
    // Returning the same board when nothing moved lets callers and isOver2048 detect a no-op move
    // by comparing boards.
    return if (flatten(back) != board.cells) Board2048(flatten(back), board.score + gained) else board
}

/** Add a 2 (90%) or 4 (10%) tile on a random empty cell. */
fun spawn2048(board: Board2048, rnd: Random): Board2048 {
    val empty = board.cells.indices.filter { board.cells[it] == 0 }
    if (empty.isEmpty()) return board
    val at = empty[rnd.nextInt(empty.size)]
    // nextInt(10) is 0 one time in ten, giving a 4 in 10% of spawns.
    val v = if (rnd.nextInt(10) == 0) 4 else 2
    val cells = board.cells.toMutableList().also { it[at] = v }
    return board.copy(cells = cells)
}

/** True when no slide would change the board. */
fun isOver2048(board: Board2048) = Dir.entries.all { slide2048(board, it) == board }

// ── Minesweeper ───────────────────────────────────────────────────────────────

/** Fresh board with up to [count] mines, none of them on [safe]. */
fun newMineField(
    w: Int,
    h: Int,
    count: Int,
    safe: Int,
    rnd: Random,
): MineField {
    val candidates = (0 until w * h).filter { it != safe }.toMutableList()
    val set = HashSet<Int>()
    // Removing each pick from candidates means no cell is drawn twice, so the set holds exactly
    // min(count, w*h-1) mines.
    repeat(minOf(count, candidates.size)) { set.add(candidates.removeAt(rnd.nextInt(candidates.size))) }
    return MineField(w, h, set)
}

/** Cells adjacent to [i] (clamped, no wraparound). */
fun neighbors(f: MineField, i: Int): List<Int> {
    val x = i % f.w
    val y = i / f.w
    val out = ArrayList<Int>(8)
    for (dy in -1..1) for (dx in -1..1) {
        if (dx == 0 && dy == 0) continue
        val nx = x + dx
        val ny = y + dy
        if (nx in 0 until f.w && ny in 0 until f.h) out.add(ny * f.w + nx)
    }
    return out
}

fun mineCount(f: MineField, i: Int) = neighbors(f, i).count { it in f.mines }

/** Reveal [i] and flood outward through zero-count cells. Stepping on a mine
 *  ends the game. */
fun revealMine(f: MineField, i: Int): MineField {
    // Flagged or already-open cells and a finished game leave the field unchanged.
    if (i in f.revealed || i in f.flags || f.dead) return f
    if (i in f.mines) return f.copy(revealed = f.revealed + i, dead = true)
    val out = HashSet(f.revealed)
    val stack = ArrayDeque<Int>().apply { addLast(i) }
    while (stack.isNotEmpty()) {
        val c = stack.removeLast()
        // Flags stop the flood, and a cell pushed twice is counted only once.
        if (c in out || c in f.flags) continue
        out.add(c)
        // Only zero-count cells spread, so the flood's edge is a ring of numbered cells.
        if (mineCount(f, c) == 0) neighbors(f, c).forEach { if (it !in out && it !in f.mines) stack.addLast(it) }
    }
    return f.copy(revealed = out)
}

/** Won when every non-mine cell is open. */
fun mineWon(f: MineField) = !f.dead && f.revealed.size == f.w * f.h - f.mines.size

// ── XOX ─────────────────────────────────────────────────────────────────────────

fun xoxWinner(cells: List<Char>): Char? {
    val lines = listOf(
        intArrayOf(0, 1, 2), intArrayOf(3, 4, 5), intArrayOf(6, 7, 8),
        intArrayOf(0, 3, 6), intArrayOf(1, 4, 7), intArrayOf(2, 5, 8),
        intArrayOf(0, 4, 8), intArrayOf(2, 4, 6),
    )
    for (ln in lines) {
        val a = cells[ln[0]]
        // A line of blanks is skipped so empty rows never count as a win.
        if (a != ' ' && a == cells[ln[1]] && a == cells[ln[2]]) return a
    }
    return null
}

fun xoxFull(cells: List<Char>) = cells.none { it == ' ' }

/** Win if possible, block if needed, else centre → corners → anything. */
fun xoxBestMove(cells: List<Char>, me: Char): Int {
    val foe = if (me == 'X') 'O' else 'X'
    fun tryWin(c: Char): Int? {
        for (i in cells.indices) {
            if (cells[i] != ' ') continue
            val b = cells.toMutableList(); b[i] = c
            if (xoxWinner(b) == c) return i
        }
        return null
    }
    tryWin(me)?.let { return it }   // take the win
    // Winning is checked before blocking, so a move that wins is preferred even when the foe also
    // threatens.
    tryWin(foe)?.let { return it }  // block theirs
    if (cells[4] == ' ') return 4   // centre
    listOf(0, 2, 6, 8).firstOrNull { cells[it] == ' ' }?.let { return it } // corner
    // -1 means the board is full.
    return cells.indices.firstOrNull { cells[it] == ' ' } ?: -1
}

// ── Memory ──────────────────────────────────────────────────────────────────────

/** Shuffled deck of paired tile values: each of [0, pairs) exactly twice. */
fun newMemoryDeck(pairs: Int, rnd: Random): List<Int> =
    ((0 until pairs) + (0 until pairs)).shuffled(rnd)
