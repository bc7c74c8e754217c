/*
 * Plays the game from the menu: the @Before chooses PLAY and times the transition screen until
 * STATE_INGAME, and each test then edits live game data to set up a scene. Tests rewrite maze
 * characters ('#' wall, ' ' open, '.' cheese), move the cat or the mouse, or set lives and score.
 * They then paint frames until the outcome shows in the static Game fields, in Entity.player or in
 * MainCanvas's state and menu page. Game.state_current reads 1 while play runs and 2 while paused,
 * as the pause test shows.
 */
package com.torvono.tomandjerry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Play, from the start: PLAY on the main list, the transition screen, then the first maze. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    private Host host;
    /**
     * Milliseconds from choosing PLAY until the maze shows.
     */
    private long transition;

    @Before
    public void start() {
        host = new Host();
        host.to_menu();
        // The first centre key leaves the title page; the second chooses entry 0 of the main list,
        // PLAY.
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        transition = System.currentTimeMillis();
        host.until_state(MainCanvas.STATE_INGAME, 4000);
        transition = System.currentTimeMillis() - transition;
    }

    @After
    public void stop() {
        host.stop();
    }

    private Game game() {
        return host.canvas().game;
    }

    /** Leaves only the cheese at x, y in the maze. */
    private void one_cheese_at(int x, int y) {
        // Walls everywhere, then tiles 1 to 3 of row 1 opened, so the mouse starting on 1,1 has a
        // short corridor to the cheese.
        for (char[] row : game().maze) java.util.Arrays.fill(row, 0, row.length, '#');
        game().maze[1][1] = game().maze[1][2] = game().maze[1][3] = ' ';
        game().maze[y][x] = '.';
        // With one cheese counted, eating it clears the maze.
        game().cheese_left = 1;
    }

    private void catch_the_mouse() {
        // Puts the cat on tile 3,1, two tiles right of the mouse's start, so a catch follows
        // within a few frames.
        game().cat.tile_x = 3;
        game().cat.tile_y = 1;
    }

    @Test
    public void play_shows_the_transition_screen_then_the_maze() {
        assertTrue(transition + " ms", transition >= 1800);
        assertEquals(0, Game.level);
        assertEquals(Game.START_LIVES, Game.lives);
        assertEquals(0, Game.score);
        assertEquals(1, Entity.player.tile_x);
        assertEquals(1, Entity.player.tile_y);
        // 1 is the running play state; the pause test shows 2 for paused.
        assertEquals(1, Game.state_current);
        host.frames(200);
        assertEquals("the game's music", 2, Utils.snd_looping);
    }

    @Test
    public void the_mouse_steers_by_keys_by_taps_and_by_the_bar_arrows() {
        Entity mouse = Entity.player;
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.frames(300);
        int x = mouse.tile_x;
        // The mouse starts on tile 1, so moving right makes tile_x greater than 1.
        assertTrue("right by key", x > 1);
        // The bar's LEFT arrow (density-1 table: x 55 to 118, 62 to 128 below the bar's top).
        host.touch(MotionEvent.ACTION_DOWN, 80, Utils.view_height + 100);
        // Holding LEFT at x 80 brings the mouse back to column 1.
        host.until(() -> mouse.tile_x == 1, 2000);
        host.touch(MotionEvent.ACTION_UP, 80, Utils.view_height + 100);
        // A tap below the mouse on the maze.
        int px = mouse.pos_view_x - game().view_pos_x, py = mouse.pos_view_y - game().view_pos_y;
        host.touch(MotionEvent.ACTION_DOWN, px, py + 3 * Game.TILE_SIZE);
        host.until(() -> mouse.tile_y > 1, 2000);
        host.touch(MotionEvent.ACTION_UP, px, py + 3 * Game.TILE_SIZE);
        host.frames(300);
        // A tap on the mouse holds it still.
        int y = mouse.tile_y;
        px = mouse.pos_view_x - game().view_pos_x;
        py = mouse.pos_view_y - game().view_pos_y;
        host.touch(MotionEvent.ACTION_DOWN, px, py);
        host.frames(400);
        // While the tap is held on the mouse for 400 ms, both its row and its column stay the
        // same.
        assertEquals(y, mouse.tile_y);
        assertEquals(1, mouse.tile_x);
        host.touch(MotionEvent.ACTION_UP, px, py);
    }

    @Test
    public void cheese_raises_the_score_and_a_cleared_maze_leads_to_the_next() {
        // The cheese lies one step right of the start, so one RIGHT eats it and clears the maze.
        one_cheese_at(2, 1);
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.until_state(MainCanvas.STATE_TRANSITION, 2000);
        // The score is already counted when the transition screen starts.
        assertEquals(Game.CHEESE_SCORE, Game.score);
        host.until_state(MainCanvas.STATE_INGAME, 4000);
        // The level goes up by one while score and lives carry over to the next maze.
        assertEquals(1, Game.level);
        assertEquals(Game.CHEESE_SCORE, Game.score);
        assertEquals(Game.START_LIVES, Game.lives);
        assertEquals('#', game().maze[0][0]);
    }

    @Test
    public void caught_loses_a_life_then_game_over_goes_to_the_table() {
        catch_the_mouse();
        // After the catch, lives drop by one and both sides go back to their starts: the mouse to
        // column 1 and the cat to column 19.
        host.until(() -> Game.lives == Game.START_LIVES - 1, 2000);
        assertEquals(1, Entity.player.tile_x);
        assertEquals(19, game().cat.tile_x);
        // With one life left, the next catch ends the game and clears Entity.player.
        Game.lives = 1;
        catch_the_mouse();
        host.until_state(MainCanvas.STATE_MENU, 2000);
        assertNull(Entity.player);
        // Page 4 is the high-score table, as MenuTest also shows.
        assertEquals("the table", 4, host.canvas().menu.page);
    }

    @Test
    public void the_cat_takes_the_open_way_nearest_the_mouse() {
        // A corridor along row 1 from x 1 to 7, and one down from x 5 to row 4.
        for (char[] row : game().maze) java.util.Arrays.fill(row, 0, row.length, '#');
        // The open tiles form a T: the mouse waits at the right end (x 7), and the cat climbs from
        // 5,4 to the junction at 5,1.
        for (int x = 1; x <= 7; x++) game().maze[1][x] = ' ';
        for (int y = 2; y <= 4; y++) game().maze[y][5] = ' ';
        game().cheese_left = 1;
        Entity.player.tile_x = 7;
        // The pixel position is set to the centre of tile 7 as well, so the pixel position and the
        // tile agree.
        Entity.player.pos_view_x = 7 * Game.TILE_SIZE + Game.TILE_SIZE_HALF;
        Entity cat = game().cat;
        cat.tile_x = 5;
        cat.tile_y = 4;
        boolean[] went_left = {false};
        host.until(() -> {
            // The flag latches if the cat is ever seen on row 1 left of the junction.
            went_left[0] |= cat.tile_y == 1 && cat.tile_x < 5;
            // Frames stop once the cat has caught the mouse and a life is gone.
            return Game.lives < Game.START_LIVES;
        }, 3000);
        assertTrue("at the junction it turned right, towards the mouse", !went_left[0]);
    }

    @Test
    public void a_record_asks_for_a_name_kept_in_the_table_after_a_restart() {
        // A score 10 above the best saved score makes this a record.
        Game.score = Menu.highscore_scores[0] + 10;
        Game.lives = 1;
        catch_the_mouse();
        host.until_state(MainCanvas.SUBSTATE_ENTER_HIGHSCORE, 2000);
        assertEquals(1, host.canvas().menu.page);
        // With every character slot zeroed, UP changes slot 0, RIGHT moves to slot 1 and DOWN
        // changes it; the name comes out as the six characters asserted.
        java.util.Arrays.fill(MainCanvas.character, 0);
        host.key(KeyEvent.KEYCODE_DPAD_UP);
        host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Confirming the name shows the table, page 4, with the new entry on top.
        assertEquals(4, host.canvas().menu.page);
        assertEquals("A!    ", Menu.highscore_names[0]);
        assertEquals(Game.score, Menu.highscore_scores[0]);
        host.stop();
        // Overwriting the static name before the relaunch means the check below passes only if the
        // table is read back from storage.
        Menu.highscore_names[0] = "?";
        host = new Host();
        host.until_state(MainCanvas.SUBSTATE_CNLOGO_SHOW, 5000);
        assertEquals("A!    ", Menu.highscore_names[0]);
    }

    @Test
    public void back_pauses_ok_resumes_hiding_pauses_and_back_from_the_pause_leaves() {
        // BACK during play pauses the game, state 2.
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(2, Game.state_current);
        int x = game().cat.pos_view_x;
        host.frames(300);
        // While paused, the cat's pixel position does not change across 300 ms of frames.
        assertEquals("nothing moves", x, game().cat.pos_view_x);
        // MENU resumes from the pause.
        host.key(KeyEvent.KEYCODE_MENU);
        assertEquals(1, Game.state_current);
        host.controller.pause();
        // Pausing the activity also pauses the game. After the resume the game stays paused until
        // the centre key is pressed.
        assertEquals(2, Game.state_current);
        host.controller.resume();
        host.frames(300);
        assertEquals("waits for OK", 2, Game.state_current);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, Game.state_current);
        // The first BACK pauses; a second BACK from the pause leaves to the menu and clears
        // Entity.player.
        host.key(KeyEvent.KEYCODE_BACK);
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(MainCanvas.STATE_MENU, host.canvas().current_state);
        assertNull(Entity.player);
    }
}
