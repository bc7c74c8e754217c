/*
 * Test driver for Robolectric. The constructor sets up the activity and polls the static
 * MainCanvas.maincanvas until it belongs to this activity and has left state 0. frame waits on the
 * canvas's private paint_it flag and then calls onDraw onto the screen bitmap, and frames, until,
 * key and tap all advance the game only through frame. A Host must be stopped before the next one
 * is built, since the canvas is a single static instance.
 */
package com.torvono.tomandjerry;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric, where the SurfaceView gets no surface: it starts MainMIDlet,
 * stands in for the screen by painting MainCanvas.maincanvas onto a bitmap, and delivers keys and
 * taps through the activity.
 */
public class Host {
    /**
     * Drives the activity lifecycle; tests call pause and resume on it directly.
     */
    public final ActivityController<MainMIDlet> controller;
    /**
     * Screen-sized bitmap that frame paints and pixel and save read.
     */
    public final Bitmap screen;
    /** MainCanvas's handshake: true while the loop has a frame ready. */
    private Field paint_it;

    /** Starts the activity and waits for its MainCanvas. */
    public Host() {
        controller = Robolectric.buildActivity(MainMIDlet.class).setup();
        long end = System.currentTimeMillis() + 10000;
        // The canvas is static, so one left from an earlier Host could still be there. Checking
        // midlet waits for this activity's canvas, and checking current_state waits until it has
        // left state 0.
        while (MainCanvas.maincanvas == null || MainCanvas.maincanvas.midlet != controller.get() || MainCanvas.maincanvas.current_state == 0) {
            // Gives up after 10 s with an AssertionError.
            if (System.currentTimeMillis() > end) throw new AssertionError("no MainCanvas");
            sleep(20);
        }
        screen = Bitmap.createBitmap(MainMIDlet.Screen_width, MainMIDlet.Screen_height, Bitmap.Config.ARGB_8888);
    }

    public MainCanvas canvas() {
        return MainCanvas.maincanvas;
    }

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrows the interrupt unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** One frame, painted as a device's surface does: as soon as the loop has one ready (at most 100 ms). */
    public void frame() {
        try {
            if (paint_it == null) {
                // Looked up once by reflection and cached for every later frame.
                paint_it = MainCanvas.class.getDeclaredField("paint_it");
                paint_it.setAccessible(true);
            }
            // Polls up to 100 times with 1 ms sleeps; if the flag never turns true, the frame is
            // painted anyway.
            for (int i = 0; i < 100 && !paint_it.getBoolean(canvas()); i++) sleep(1);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Paints by calling onDraw directly on a Canvas over the screen bitmap.
        canvas().onDraw(new Canvas(screen));
    }

    /** Frames for ms milliseconds. */
    public void frames(int ms) {
        // Bounded by time only, so the number of frames depends on how fast each one is.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) frame();
    }

    /** Frames until done holds; fails after ms milliseconds. */
    public void until(BooleanSupplier done, int ms) {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean();) {
            // The failure message carries the current state, to show where the wait got stuck.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out in state " + canvas().current_state);
            frame();
        }
    }

    /** An Android key pressed for a few frames, then released. */
    public void key(int keyCode) {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        // 150 ms of frames with the key down let the loop see it held; 100 ms after the release
        // let it react to the release.
        frames(150);
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(100);
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both now, with no modifier state.
        controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap held for a few frames. */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(150);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(100);
    }

    public int pixel(int x, int y) {
        // Masks off alpha so tests compare plain 0xRRGGBB values.
        return screen.getPixel(x, y) & 0xFFFFFF;
    }

    public void save(String file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Frames until MainCanvas is in that state. */
    public void until_state(int state, int ms) {
        until(() -> canvas().current_state == state, ms);
    }

    /** From the start to the menu: the first language and sound on at a first launch, then the logos. */
    public void to_menu() {
        // Waits past the first init state. The two questions are answered with the centre key,
        // picking the first entries, only if the language question shows.
        until(() -> canvas().current_state != MainCanvas.SUBSTATE_FIRST_INIT, 5000);
        if (canvas().current_state == MainCanvas.SUBSTATE_FIRST_LOAD_LANG) {
            key(KeyEvent.KEYCODE_DPAD_CENTER);
            until_state(MainCanvas.SUBSTATE_FIRST_LOAD_SND, 2000);
            key(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        until_state(MainCanvas.STATE_MENU, 20000);
        // 200 ms more so the menu has painted and started its music.
        frames(200);
    }

    /** Pauses and destroys the activity; its loop ends. */
    public void stop() {
        controller.pause().stop().destroy();
        // The sleep gives the loop thread time to end after destroy.
        sleep(200);
    }
}
