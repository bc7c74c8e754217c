/*
 * Checks the bottom touch bar through Host at two screen sizes. At 720x1280, holding DOWN moves
 * the cursor and recolours only that key. Taps on OK and then FIRE walk the loading states to the
 * menu, where the OK icon is checked by its colour. At 480x705 the bar is expected to stay black.
 */
package com.torvono.tomandjerry;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The touch bar at 720x1280, density 2, a width with a table, and at 480x705, density 1.5, a width
 * without art of its own (a JVM of its own, for MainCanvas's statics, which both sizes share).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WideScreenTest {
    @Test
    public void touch_bar_keys_act_and_show_pressed_and_soft_key_icons_show() {
        Host host = new Host();
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_LANG, 5000);
        assertEquals(720, Utils.view_width);
        int bar = Utils.view_height;
        // The view ends where the bar begins, so a view_height of 990 leaves a bar 290 pixels
        // high.
        assertEquals(1280 - 290, bar);
        // DOWN: x 263 to 459, 141 to 278 below the bar's top.
        host.touch(MotionEvent.ACTION_DOWN, 360, bar + 200);
        // The colours are read while DOWN is still held, before ACTION_UP.
        host.frames(150);
        assertEquals(1, MainCanvas.cursor_pos);
        assertEquals("pressed", 0xF0A020, host.pixel(270, bar + 150));
        assertEquals("others not", 0x2F5E8C, host.pixel(140, bar + 150));
        host.touch(MotionEvent.ACTION_UP, 360, bar + 200);
        // OK, then FIRE (x 598 to 720, 159 to 285).
        host.tap(40, bar + 40);
        host.until_state(MainCanvas.SUBSTATE_FIRST_LOAD_SND, 2000);
        // The point (650, 200 below the bar's top) lies inside FIRE's box.
        host.tap(650, bar + 200);
        host.until_state(MainCanvas.STATE_MENU, 20000);
        host.frames(300);
        assertEquals(40, MainCanvas.ICON_WIDTH);
        // The OK icon (dark green) centred at 117, 75 below the bar's top.
        assertEquals(0x1E7A34, host.pixel(104, bar + 66));
        host.stop();
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-hdpi")
    public void a_width_without_its_own_art_starts_with_a_black_bar() {
        Host host = new Host();
        host.to_menu();
        assertEquals(480, Utils.view_width);
        assertEquals(705 - MainCanvas.BOTTOM_BAR_HEIGHT, Utils.view_height);
        // A point 20 below the bar's top must read pure black.
        assertEquals(0x000000, host.pixel(400, Utils.view_height + 20));
        host.stop();
    }
}
