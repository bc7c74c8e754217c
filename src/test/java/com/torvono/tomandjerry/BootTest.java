/*
 * Drives the app from a cold start through Host: each test builds a Host, waits on
 * MainCanvas.current_state, then feeds keys, taps or raw touches and checks static fields of
 * MainCanvas and Utils or pixels of the painted bitmap. Input only takes effect while frames are
 * painted, so every step goes through Host's frame loop. Language, sound and the settings file
 * outlive a Host, so a test that stops one Host and builds another sees what the first one saved.
 */
package com.torvono.tomandjerry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The boot screens, the touch bar and the sound across pause and resume, on the 320x470 default. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BootTest {
    private Host host;

    @After
    public void stop() {
        // Pauses and destroys the activity so its loop ends before the next test starts a new one.
        host.stop();
    }

    @Test
    public void first_launch_picks_the_language_by_keys_and_taps() {
        host = new Host();
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_LANG, 5000);
        // Until a language is confirmed, text index 27 reads in the table that is loaded at start.
        assertEquals("SOUND ON", Utils.lang_get(27));
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, MainCanvas.cursor_pos);
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The list has two entries, so a second DOWN moves from index 1 past the end and back to
        // 0.
        assertEquals("wraps round", 0, MainCanvas.cursor_pos);
        // The second entry: a first tap marks it, a second confirms it.
        int y = Utils.view_height_half + Utils.FONT_HEIGHT_SMALL;
        // One small-font line below the half-height puts the tap on the row of index 1.
        host.tap(100, y);
        assertEquals(1, MainCanvas.cursor_pos);
        // The first tap only moves the cursor; the state stays on the language question.
        assertEquals(MainCanvas.SUBSTATE_FIRST_LOAD_LANG, host.canvas().current_state);
        host.tap(100, y);
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_SND, 2000);
        // game_lang takes the confirmed index 1, and lang_get now reads from that language's
        // table.
        assertEquals(1, Utils.game_lang);
        assertEquals("TON AN", Utils.lang_get(27));
    }

    @Test
    public void sound_screen_saves_the_choice_then_three_logos_then_the_menu() {
        host = new Host();
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_LANG, 5000);
        // The centre key accepts the entry under the cursor, index 0.
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_SND, 2000);
        // DOWN marks the second sound entry and MENU confirms it, which clears game_sound and
        // writes the settings file.
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.key(KeyEvent.KEYCODE_MENU);
        assertFalse(Utils.game_sound);
        assertTrue(new File(MainMIDlet.midlet.getFilesDir(), "settings").exists());
        host.until_state(MainCanvas.SUBSTATE_CNLOGO_SHOW, 2000);
        // Timing starts once the first logo shows; the asserts below check minimum durations from
        // this point.
        long start = System.currentTimeMillis();
        host.frames(500);
        // After 500 ms of frames, the corner pixel and the centre pixel are sampled from the first
        // logo screen.
        assertEquals(0xFFFFFF, host.pixel(5, 5));
        assertEquals(0xD03030, host.pixel(Utils.view_width_half, Utils.view_height_half));
        host.until_state(MainCanvas.SUBSTATE_BOLOGO_SHOW, 5000);
        // The first logo must hold for at least 3.5 s before the second logo appears.
        assertTrue(System.currentTimeMillis() - start >= 3500);
        host.until_state(MainCanvas.SUBSTATE_GFLOGO_SHOW, 5000);
        host.until_state(MainCanvas.STATE_MENU, 9000);
        // The three logos together take at least 14 s from the first logo to the menu.
        assertTrue(System.currentTimeMillis() - start >= 14000);
        assertEquals("no music with sound off", -1, Utils.snd_looping);
    }

    @Test
    public void a_later_launch_skips_both_questions() {
        host = new Host();
        // to_menu answers both questions, which saves them; stopping ends that activity.
        host.to_menu();
        host.stop();
        // Switching the static strings to language 1 means the check below passes only if the new
        // launch reloads the saved language 0.
        Utils.lang_init(1);
        host = new Host();
        // Waiting for either state makes a wrongly shown language question fail on the assert
        // below instead of timing out.
        host.until(() -> host.canvas().current_state == MainCanvas.SUBSTATE_CNLOGO_SHOW
                || host.canvas().current_state == MainCanvas.SUBSTATE_FIRST_LOAD_LANG, 5000);
        assertEquals(MainCanvas.SUBSTATE_CNLOGO_SHOW, host.canvas().current_state);
        assertEquals("the saved language", "SOUND ON", Utils.lang_get(27));
    }

    @Test
    public void touch_bar_keys_act_and_show_pressed_and_soft_key_icons_show() {
        host = new Host();
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_LANG, 5000);
        // The touch bar is drawn below the game view, so every bar coordinate is an offset from
        // view_height.
        int bar = Utils.view_height;
        // DOWN on the bar (density-1 table: x 118 to 203, 62 to 128 below the bar's top).
        host.touch(android.view.MotionEvent.ACTION_DOWN, 160, bar + 100);
        // The DOWN is held while frames run, so the loop sees x 160 and y bar + 100, which lie
        // inside the DOWN key.
        host.frames(150);
        assertEquals(1, MainCanvas.cursor_pos);
        // x 125 lies inside DOWN (118 to 203); x 60 lies inside LEFT (55 to 118), which stays in
        // the unpressed colour.
        assertEquals("pressed", 0xF0A020, host.pixel(125, bar + 120));
        assertEquals("others not", 0x2F5E8C, host.pixel(60, bar + 120));
        host.touch(android.view.MotionEvent.ACTION_UP, 160, bar + 100);
        host.frames(150);
        // After release, the DOWN key goes back to the unpressed colour.
        assertEquals(0x2F5E8C, host.pixel(125, bar + 120));
        // The OK key confirms; FIRE on the bar, too.
        host.tap(20, bar + 20);
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_SND, 2000);
        // Tapping x 300 at bar + 100 hits FIRE, which answers the sound question.
        host.tap(300, bar + 100);
        host.until_state(MainCanvas.SUBSTATE_CNLOGO_SHOW, 2000);
        host.until_state(MainCanvas.STATE_MENU, 20000);
        // Extra frames let the menu paint its soft-key icons.
        host.frames(300);
        // The OK icon (dark green) on the left soft key, centred at 53, 33 below the bar's top.
        assertEquals(0x1E7A34, host.pixel(46, bar + 28));
    }

    @Test
    public void each_pass_closes_the_bar_image_it_reads() {
        host = new Host();
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_LANG, 5000);
        AssetManager assets = MainMIDlet.midlet.getAssets();
        // AssetManager's mNumRefs, read by reflection, counts open references. Comparing it before
        // and after 500 ms of frames shows whether painting the bar leaves assets open; at most
        // one extra reference is allowed.
        int open = ReflectionHelpers.getField(assets, "mNumRefs");
        host.frames(500);
        int now = ReflectionHelpers.getField(assets, "mNumRefs");
        assertTrue("assets left open: " + (now - open), now - open <= 1);
    }

    @Test
    public void pause_stops_the_sound_and_resume_brings_the_menu_music_back() {
        host = new Host();
        host.to_menu();
        // With sound on, the menu loops sound index 0.
        assertEquals(0, Utils.snd_looping);
        // Pausing the activity stops the looping sound. The resume and the frames that follow let
        // the menu start index 0 again.
        host.controller.pause();
        assertEquals(-1, Utils.snd_looping);
        host.controller.resume();
        host.frames(300);
        assertEquals(0, Utils.snd_looping);
    }
}
