/*
 * Holds one shared jagged table of integer codes as an interface constant. Rows differ in length,
 * some are empty, and -1 fills many slots.
 */
package game.actor;

public interface ActionTable {
    int[][] ACTION_TABLE = {{4, 6}, {7}, {97, 8, -1}, {35, 36, -1, -1, -1, -1, -1, -1}, {84}, new int[1], {15, 16, 17, -1, -1, -1, -1, -1, -1, 90, 19, 72}, new int[0], new int[0], {9, 10, 11, 12, 89, -1, 13, 73, 73}, {18, -1}, {-1, -1}, {-1}, {-1}, {22, 25}, {23, -1}, {-1, -1, -1, -1}, {-1}, {32, 33, 46, 34, 45, 47, 98}, {88, -1, 87, -1}, {9, -1, -1, 16}, {-1, -1, -1, -1}, {-1}, {-1}, {27, 30, 29, -1, 30, 43, -1, -1, 31, 42, 44}, {-1, -1, -1, -1}, {-1, -1, -1, -1, -1}, new int[0], {71}};
}
