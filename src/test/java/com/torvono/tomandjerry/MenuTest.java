/*
 * Checks the menu screens, starting each test at the menu through Host.to_menu. choose goes from
 * the title page to the main list and picks an entry by index: 1 sound, 2 help, 3 about, 4 high
 * scores and 5 exit. Results are read from the menu's page and selected, from private MainCanvas
 * fields fetched by reflection (text_to_show, v_scroll), and from static Utils and Menu fields.
 * The high-score and sound tests also show that these values survive a restart or a reload from
 * storage.
 */
package com.torvono.tomandjerry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;

/** The menu screens, from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
    private Host host;

    @Before
    public void start() {
        host = new Host();
        host.to_menu();
    }

    @After
    public void stop() {
        host.stop();
    }

    private Menu menu() {
        return host.canvas().menu;
    }

    /** From the title page to the main list, then the entry at that index chosen by keys. */
    private void choose(int entry) {
        // The first centre key turns title page 3 into list page 0. Each DOWN then steps from
        // index 0, and the last centre key chooses.
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < entry; i++) host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private Object field(String name) {
        // Reads a MainCanvas field by name, private ones included.
        return ReflectionHelpers.getField(host.canvas(), name);
    }

    @Test
    public void title_page_then_the_main_list_marked_by_keys_and_taps() {
        assertEquals(3, menu().page);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, menu().page);
        host.key(KeyEvent.KEYCODE_DPAD_UP);
        // UP from 0 wraps to 5, the last of six entries.
        assertEquals("wraps to EXIT", 5, menu().selected);
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        host.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // Two DOWN presses from 5 go to 0 and then to 1.
        assertEquals(1, menu().selected);
        // ABOUT, the fourth entry: a first tap marks it, a second chooses it.
        int y = Utils.view_height_quarter + Utils.FONT_HEIGHT * 3 / 2 * 3 + 5;
        host.tap(100, y);
        assertEquals(3, menu().selected);
        assertEquals(MainCanvas.STATE_MENU, host.canvas().current_state);
        host.tap(100, y);
        assertEquals(MainCanvas.SUBSTATE_ABOUT, host.canvas().current_state);
    }

    @Test
    public void help_scrolls_faster_while_held_pauses_on_the_left_key_and_ends_on_the_right() {
        choose(2);
        assertEquals(MainCanvas.SUBSTATE_HELP, host.canvas().current_state);
        // Help shows text index 90 of the current language.
        assertEquals(Utils.lang_get(90), field("text_to_show"));
        int start = (int) field("v_scroll");
        host.frames(1000);
        int slow = (int) field("v_scroll") - start;
        // The key goes down here and is released only after 1000 ms of frames, so it counts as
        // held throughout.
        host.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        start = (int) field("v_scroll");
        host.frames(1000);
        int fast = (int) field("v_scroll") - start;
        host.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        // Scrolling must move without the key and move more than twice as far while the key is
        // held.
        assertTrue(slow + " then " + fast, slow > 0 && fast > 2 * slow);

        // MENU freezes the scroll; the second MENU below restarts it.
        host.key(KeyEvent.KEYCODE_MENU);
        start = (int) field("v_scroll");
        host.frames(500);
        assertEquals("paused", start, (int) field("v_scroll"));
        host.key(KeyEvent.KEYCODE_MENU);
        host.frames(300);
        assertTrue("resumed", (int) field("v_scroll") > start);

        // BACK leaves help for list page 0.
        host.key(KeyEvent.KEYCODE_BACK);
        host.until_state(MainCanvas.STATE_MENU, 2000);
        assertEquals(0, menu().page);
    }

    @Test
    public void about_shows_the_credits_with_the_version_and_back_returns() {
        choose(3);
        assertEquals(MainCanvas.SUBSTATE_ABOUT, host.canvas().current_state);
        // The credits text holds the version line, newline included.
        assertTrue(((String) field("text_to_show")).contains("Version 1.0.3\n"));
        host.key(KeyEvent.KEYCODE_BACK);
        host.until_state(MainCanvas.STATE_MENU, 2000);
        assertEquals(0, menu().page);
    }

    @Test
    public void high_scores_show_the_saved_table_the_same_after_a_restart() {
        choose(4);
        assertEquals(MainCanvas.SUBSTATE_SHOW_HIGHSCORES, host.canvas().current_state);
        assertEquals(4, menu().page);
        String first = Menu.highscore_names[0];
        int best = Menu.highscore_scores[0];
        host.key(KeyEvent.KEYCODE_BACK);
        assertEquals(0, menu().page);
        assertEquals(MainCanvas.STATE_MENU, host.canvas().current_state);
        host.stop();
        // The static entry is overwritten before the relaunch, so matching values after it show
        // the table was reloaded.
        Menu.highscore_names[0] = "?";
        Menu.highscore_scores[0] = -1;
        host = new Host();
        host.until_state(MainCanvas.SUBSTATE_CNLOGO_SHOW, 5000);
        assertEquals(first, Menu.highscore_names[0]);
        assertEquals(best, Menu.highscore_scores[0]);
    }

    @Test
    public void sound_off_and_on_is_saved_and_the_music_follows() {
        // With sound on, the menu loops sound index 0.
        assertEquals(0, Utils.snd_looping);
        // Choosing entry 1 turns sound off, and the menu music stops (-1).
        choose(1);
        host.frames(200);
        assertFalse(Utils.game_sound);
        assertEquals(-1, Utils.snd_looping);
        // The flag must still be false after recordStore(false), which is the check labelled
        // saved.
        Utils.recordStore(false);
        assertFalse("saved", Utils.game_sound);
        // The sound entry stays marked, so one centre key turns sound back on and the menu music
        // restarts.
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        host.frames(200);
        assertTrue(Utils.game_sound);
        assertEquals(0, Utils.snd_looping);
        Utils.recordStore(false);
        assertTrue("saved", Utils.game_sound);
    }

    @Test
    public void more_games_asks_the_promotion_service_and_share_opens_a_chooser() {
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        host.frames(200);
        // Half a font line above the view's bottom is the row where the left quarter and the right
        // quarter are tapped.
        int y = Utils.view_height - Utils.FONT_HEIGHT / 2;
        host.tap(Utils.view_width_quarter, y);
        // The first log entry under the CrossPromotion tag must mention showMoreApps.
        assertTrue(ShadowLog.getLogsForTag("CrossPromotion").get(0).msg.contains("showMoreApps"));
        host.tap(Utils.view_width - Utils.view_width_quarter, y);
        // The right tap starts a chooser; the intent it wraps carries the R.string.share text.
        Intent chooser = shadowOf(host.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(host.controller.get().getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exit_unloads_the_sounds_saves_and_ends_the_process() {
        File settings = new File(MainMIDlet.midlet.getFilesDir(), "settings");
        // The settings file is deleted first, so its presence afterwards shows that exit wrote it.
        assertTrue(settings.delete());
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        // The replacement SecurityManager allows every permission but turns System.exit into a
        // SecurityException that records the status, so the test process keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            choose(5);
        } finally {
            // Restored in finally, even when the exit exception escapes choose.
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        // The canvas is marked finished and no sound is looping once exit has run.
        assertTrue(host.canvas().finished);
        assertEquals(-1, Utils.snd_looping);
        assertTrue(settings.exists());
    }
}
