/*
 * Loads the maze that the static level picks from maze.txt and runs play on it. Each frame,
 * process steers the mouse from keys and touch and the cat toward the mouse at tile centres, walks
 * both, eats cheese, tests for a catch and scrolls the view. paint then draws the maze, the
 * walkers, the status line and the pause box. level, lives, score and state are static, so they
 * survive the Game object, and the constructor reads level. key_pressed reaches the running Game
 * through MainCanvas.maincanvas.game.
 */
package com.torvono.tomandjerry;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Play: the mouse eats the cheese of a tile maze while the cat chases it. The mazes are
 * maze.txt's, apart by blank lines: '#' a wall, '.' cheese, 'M' the mouse's start, 'C' the cat's.
 */
public class Game {
    /** 1 play, 2 paused; 0 while no game is on. */
    public static byte state_current;
    /**
     * The sound number that loops in play; 2 is the game music in Utils's list.
     */
    public static int current_music = 2;
    /**
     * The MIDlet code of the key held down, which steer_mouse reads as a held way.
     */
    public static int last_key_pressed;
    /** False while a tap steers, true on its release. */
    public static boolean released = true;
    public static final int TILE_SIZE = MainCanvas.ICON_WIDTH, TILE_SIZE_HALF = TILE_SIZE / 2;
    public static AnimatedSprite sprite_items, sprite_mouse, sprite_cat;

    public static final int START_LIVES = 3, CHEESE_SCORE = 10;
    /** Carried from maze to maze: the maze's number from 0, the lives and the score. */
    public static int level, lives, score;
    /**
     * Set by each constructor; process compares level with it to end after the last maze.
     */
    public static int maze_count;

    /**
     * Held ways from touch; process clears them every frame while released is true.
     */
    public boolean pressed_right, pressed_left, pressed_up, pressed_down;
    /** The maze pixel at the view's top left. */
    public int view_pos_x, view_pos_y;

    private final MainCanvas canvas;
    public final char[][] maze;
    public final Entity cat;
    public int cheese_left;

    public Game(MainCanvas canvas) {
        this.canvas = canvas;
        String[] mazes;
        try {
            // trim keeps an empty maze from being split off at either end, and the pattern also
            // splits on blank lines that hold spaces.
            mazes = Utils.read_text("maze.txt").trim().split("\n\\s*\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        maze_count = mazes.length;
        String[] rows = mazes[level].split("\n");
        maze = new char[rows.length][];
        Entity mouse = null, chaser = null;
        for (int y = 0; y < rows.length; y++) {
            // Rows keep their own lengths, and open treats any tile past a short row's end as a
            // wall.
            maze[y] = rows[y].toCharArray();
            for (int x = 0; x < maze[y].length; x++) {
                if (maze[y][x] == '.') cheese_left++;
                // The mouse walks 5 tiles a second and the cat 4; if a letter repeats, the last
                // one found wins.
                if (maze[y][x] == 'M') mouse = new Entity(x, y, 5);
                if (maze[y][x] == 'C') chaser = new Entity(x, y, 4);
            }
        }
        cat = chaser;
        // Shared through a static: follow, process and paint read it, and end sets it back to
        // null.
        Entity.player = mouse;
        // The view is placed before the first paint.
        follow();
        set_state((byte) 1);
    }

    public void set_state(byte state) {
        state_current = state;
        // Resuming calls for the game music again, and snd_process leaves a loop that is already
        // playing unbroken, so a pause does not restart it.
        if (state == 1 && Utils.game_sound) Utils.snd_play(current_music, true);
    }

    /** In play, BACK or the left soft key pauses; paused, FIRE or OK resumes and BACK leaves for the menu. */
    public static void key_pressed(int action) {
        last_key_pressed = action;
        Game game = MainCanvas.maincanvas.game;
        if (state_current == 1 && (action == -7 || action == -6)) {
            game.set_state((byte) 2);
        } else if (state_current == 2 && (action == 12 || action == -6)) {
            game.set_state((byte) 1);
        } else if (state_current == 2 && action == -7) {
            // Leaving a paused game goes straight to the menu and skips the high-score entry.
            game.end(MainCanvas.STATE_MENU);
        }
    }

    public static void key_released(int action) {
        // Another key coming up leaves the held one: press up, then left, then release up, and
        // left stays held.
        if (action == last_key_pressed) last_key_pressed = 0;
    }

    private boolean open(int x, int y) {
        return y >= 0 && y < maze.length && x >= 0 && x < maze[y].length && maze[y][x] != '#';
    }

    /** At a tile's centre, the mouse takes the way held, if open; all four held keep it still. */
    private void steer_mouse(Entity mouse) {
        // Keys and touch flags both count; 9, 15, 11 and 13 are the MIDlet codes for up, down,
        // left and right.
        boolean up = pressed_up || last_key_pressed == 9, down = pressed_down || last_key_pressed == 15,
                left = pressed_left || last_key_pressed == 11, right = pressed_right || last_key_pressed == 13;
        int dx = 0, dy = 0;
        // Up beats down, down beats left and left beats right, so only one axis ever moves.
        if (!(up && down && left && right)) {
            if (up) dy = -1;
            else if (down) dy = 1;
            else if (left) dx = -1;
            else if (right) dx = 1;
        }
        // With no way held, the mouse's own tile is tested, which is open, so dx and dy of 0 stop
        // it; a way into a wall stops it too rather than keeping the old way.
        boolean go = open(mouse.tile_x + dx, mouse.tile_y + dy);
        mouse.dir_x = go ? dx : 0;
        mouse.dir_y = go ? dy : 0;
    }

    /** At a tile's centre, the cat takes the open way that brings it nearest the mouse; back only where it must. */
    private void steer_cat(Entity mouse) {
        // This order also breaks ties, since only a strictly smaller distance replaces the best.
        int[][] ways = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}};
        int best_x = 0, best_y = 0, best = Integer.MAX_VALUE;
        for (int[] way : ways) {
            int x = cat.tile_x + way[0], y = cat.tile_y + way[1];
            if (!open(x, y)) continue;
            // Squared straight-line distance that ignores walls: a tile two left of the mouse and
            // one above it gives 4 + 1 = 5.
            int distance = (x - mouse.tile_x) * (x - mouse.tile_x) + (y - mouse.tile_y) * (y - mouse.tile_y);
            // Turning back counts only when no other way is open.
            if (way[0] == -cat.dir_x && way[1] == -cat.dir_y && (cat.dir_x != 0 || cat.dir_y != 0)) distance += 1 << 20;
            if (distance < best) {
                best = distance;
                best_x = way[0];
                best_y = way[1];
            }
        }
        // If every neighbour is a wall, best stays 0, 0 and the cat stands still.
        cat.dir_x = best_x;
        cat.dir_y = best_y;
    }

    public void process(int ms) {
        // Paused, or with no game on, nothing moves.
        if (state_current != 1) return;
        if (released) pressed_up = pressed_down = pressed_left = pressed_right = false;
        Entity mouse = Entity.player;
        // Steering waits for a tile centre, so a turn held in mid-corridor takes effect at the
        // next centre.
        if (mouse.offset == 0) steer_mouse(mouse);
        if (cat.offset == 0) steer_cat(mouse);
        mouse.walk(ms);
        cat.walk(ms);

        // The tile changes only when walk reaches the next centre, so cheese is eaten on arrival.
        if (maze[mouse.tile_y][mouse.tile_x] == '.') {
            // Blanked so that it paints as floor and is never counted twice.
            maze[mouse.tile_y][mouse.tile_x] = ' ';
            score += CHEESE_SCORE;
            cheese_left--;
            if (Utils.game_sound) Utils.snd_play(3, false);
            if (cheese_left == 0) {
                // Cleared: the next maze follows the transition screen; after the last, the game ends.
                level++;
                if (level < maze_count) {
                    canvas.set_state(MainCanvas.STATE_TRANSITION);
                } else {
                    game_over();
                }
                // Returning skips the catch test and the view update for this frame.
                return;
            }
        }
        // The mouse is caught when the two centres are less than half a tile apart on both axes.
        if (Math.abs(mouse.pos_view_x - cat.pos_view_x) < TILE_SIZE_HALF && Math.abs(mouse.pos_view_y - cat.pos_view_y) < TILE_SIZE_HALF) {
            lives--;
            if (Utils.game_sound) Utils.snd_play(4, false);
            // With 3 lives the third catch ends the game; before that, both walkers go back to
            // their starts and eaten cheese stays eaten.
            if (lives == 0) {
                game_over();
                return;
            }
            mouse.reset();
            cat.reset();
        }
        follow();
    }

    /** A name for the table when the score makes it, else the table. */
    private void game_over() {
        // rank is -1 unless the score beats an entry, so a score equal to the lowest one goes to
        // the menu.
        end(Menu.rank(score) >= 0 ? MainCanvas.SUBSTATE_ENTER_HIGHSCORE : MainCanvas.STATE_MENU);
    }

    /** No game on any more: to the menu state given. */
    private void end(int menu_state) {
        // With no player and state 0, process and key_pressed do nothing; paint reads the player,
        // so it must not run after this.
        Entity.player = null;
        state_current = 0;
        canvas.set_state(menu_state);
    }

    /** The view follows the mouse where the maze is larger than the view, else centres the maze. */
    private void follow() {
        view_pos_x = follow(Entity.player.pos_view_x, Utils.view_width, maze[0].length * TILE_SIZE);
        view_pos_y = follow(Entity.player.pos_view_y, Utils.view_height, maze.length * TILE_SIZE);
    }

    private static int follow(int pos, int view, int size) {
        // A maze smaller than the view is centred at a negative offset: 200 in 240 gives -20. A
        // larger one keeps the mouse mid-view but clamped to the edges: size 480, view 240 and pos
        // 400 give min(240, 280) = 240.
        return size <= view ? (size - view) / 2 : Math.max(0, Math.min(size - view, pos - view / 2));
    }

    public void paint(Graphics g) {
        Utils.paint_with(g, 0x2A3A2A);
        for (int y = 0; y < maze.length; y++) {
            for (int x = 0; x < maze[y].length; x++) {
                // Every tile is drawn, even off view, with no culling.
                int px = x * TILE_SIZE - view_pos_x, py = y * TILE_SIZE - view_pos_y;
                if (maze[y][x] == '#') {
                    g.setColor(0x8A6A48);
                    g.fillRect(px, py, TILE_SIZE, TILE_SIZE);
                } else if (maze[y][x] == '.') {
                    sprite_items.paint(g, 0, px + TILE_SIZE_HALF, py + TILE_SIZE_HALF, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
        Entity mouse = Entity.player;
        sprite_mouse.paint(g, 0, mouse.pos_view_x - view_pos_x, mouse.pos_view_y - view_pos_y, Graphics.HCENTER | Graphics.VCENTER);
        sprite_cat.paint(g, 0, cat.pos_view_x - view_pos_x, cat.pos_view_y - view_pos_y, Graphics.HCENTER | Graphics.VCENTER);

        Utils.set_font_size(Utils.FONT_SIZE_SMALL);
        // The maze number shown counts from 1.
        Utils.draw_string(g, Utils.lang_get(60) + " " + score, 4, 2, Graphics.LEFT | Graphics.TOP);
        Utils.draw_string(g, Utils.lang_get(62) + " " + (level + 1), Utils.view_width_half, 2, Graphics.HCENTER | Graphics.TOP);
        Utils.draw_string(g, Utils.lang_get(61) + " " + lives, Utils.view_width - 4, 2, Graphics.RIGHT | Graphics.TOP);
        if (state_current == 2) {
            // A box six small lines tall, centred, half a tile in from each side.
            draw_dialog_box(g, TILE_SIZE_HALF, Utils.view_height_half - Utils.FONT_HEIGHT_SMALL * 3, Utils.view_width - TILE_SIZE, Utils.FONT_HEIGHT_SMALL * 6);
            Utils.draw_fixed_string(g, Utils.lang_get(63) + "\n" + Utils.lang_get(64), TILE_SIZE_HALF, Utils.view_height_half, Utils.view_width - TILE_SIZE, Graphics.HCENTER | Graphics.VCENTER);
            canvas.draw_commands(g, MainCanvas.ICON_PLAY, MainCanvas.ICON_MENU);
        } else {
            canvas.draw_commands(g, MainCanvas.ICON_PAUSE, -1);
        }
        Utils.set_font_size(Utils.FONT_SIZE_DEFAULT);
    }

    /** Fills the view with the colour and draws the sprite over its middle. */
    public static void draw_back_style(Graphics g, int color, AnimatedSprite sprite) {
        Utils.paint_with(g, color);
        sprite.paint(g, 0, Utils.view_width_half, Utils.view_height_half, Graphics.HCENTER | Graphics.VCENTER);
    }

    /** A framed box. */
    public static void draw_dialog_box(Graphics g, int x, int y, int width, int height) {
        // The outline comes after the fill so it lies on top; Graphics.drawRect makes it one pixel
        // wider and taller.
        g.setColor(0x102040);
        g.fillRect(x, y, width, height);
        g.setColor(0xF0A020);
        g.drawRect(x, y, width, height);
    }
}
