/*
 * Four constant directions, with ordinals running LEFT, RIGHT, UP, DOWN.
 */
package app.gardelin

enum class Dir {
    LEFT,
    RIGHT,
    UP,
    DOWN,
}
