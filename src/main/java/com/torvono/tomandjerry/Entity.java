/*
 * Holds a maze walker's tile, direction and progress, and turns them into a pixel centre. Game
 * sets dir_x and dir_y only while offset is 0, then calls walk each frame.
 */
package com.torvono.tomandjerry;

/** A walker of the maze, the mouse or the cat: it goes from tile centre to tile centre. */
public class Entity {
    /** The mouse; null while no game is on. */
    public static Entity player;

    /** The centre, in maze pixels. */
    public int pos_view_x, pos_view_y;
    public int tile_x, tile_y, dir_x, dir_y;
    /** Pixels gone from the tile's centre towards the next one. */
    public int offset;
    private final int start_x, start_y, speed;

    /** speed in tiles a second. */
    public Entity(int tile_x, int tile_y, int speed) {
        start_x = tile_x;
        start_y = tile_y;
        // Kept in pixels a second: with a TILE_SIZE of 16, speed 5 becomes 80.
        this.speed = speed * Game.TILE_SIZE;
        reset();
    }

    /** Back at the start, standing. */
    public void reset() {
        tile_x = start_x;
        tile_y = start_y;
        dir_x = dir_y = offset = 0;
        place();
    }

    /** Walks ms milliseconds in its way, stopping at the next tile's centre. */
    public void walk(int ms) {
        if (dir_x == 0 && dir_y == 0) return;
        // At 80 pixels a second and 50 ms, offset grows by 4; a step that reaches the tile size
        // lands exactly on the next centre, the surplus dropped.
        offset += speed * ms / 1000;
        if (offset >= Game.TILE_SIZE) {
            tile_x += dir_x;
            tile_y += dir_y;
            offset = 0;
        }
        place();
    }

    private void place() {
        // dir times offset moves the point along the way only; while standing, it is the tile's
        // centre.
        pos_view_x = tile_x * Game.TILE_SIZE + Game.TILE_SIZE_HALF + dir_x * offset;
        pos_view_y = tile_y * Game.TILE_SIZE + Game.TILE_SIZE_HALF + dir_y * offset;
    }
}
