/*
 * Runs the program for a set time in one-second steps through Host. Each pass advances 1000 ms of
 * frames, saves that frame as a PNG, and then sends that second's key or tap. The qualifiers are
 * applied before the Host is made, so the program starts at that screen size.
 */
package com.torvono.tomandjerry;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the program under Robolectric, its host here. Not a test: surefire's pattern leaves it
 * out, and the README runs it with -Dtest=Start. -Dqualifiers sets the screen (default 320x470),
 * -Dseconds how long it runs, -Dkeys a list apart by spaces, one a second: UP DOWN LEFT RIGHT FIRE
 * OK BACK or "x,y" for a tap. A frame a second goes to target/frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
        // An empty or missing keys property splits to one empty string, which matches no key and
        // has no comma, so nothing is sent.
        String[] keys = System.getProperty("keys", "").trim().split(" +");
        // Integer.getInteger gives 30 when seconds is unset or not a number. The loop checks
        // wall-clock time, so how many frames are saved depends on how fast frames run.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 30);
        File frames = new File("target/frames");
        frames.mkdirs();
        Host host = new Host();
        for (int second = 0; System.currentTimeMillis() < end; second++) {
            host.frames(1000);
            // The index is padded to three digits, so second 7 gives frame-007.png.
            host.save(new File(frames, String.format("frame-%03d.png", second)).getPath());
            // Key i is sent after frame i is saved, so its effect first shows in frame i+1.
            // Seconds past the end of the list send nothing.
            String key = second < keys.length ? keys[second] : "";
            // Any other word maps to 0 and falls through to the tap case.
            int code = key.equals("UP") ? KeyEvent.KEYCODE_DPAD_UP : key.equals("DOWN") ? KeyEvent.KEYCODE_DPAD_DOWN
                    : key.equals("LEFT") ? KeyEvent.KEYCODE_DPAD_LEFT : key.equals("RIGHT") ? KeyEvent.KEYCODE_DPAD_RIGHT
                    : key.equals("FIRE") ? KeyEvent.KEYCODE_DPAD_CENTER : key.equals("OK") ? KeyEvent.KEYCODE_MENU
                    : key.equals("BACK") ? KeyEvent.KEYCODE_BACK : 0;
            if (code != 0) {
                host.key(code);
            } else if (key.contains(",")) {
                String[] xy = key.split(",");
                // A pair that is not two integers, such as "5,a", throws NumberFormatException and
                // ends the run.
                host.tap(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
            }
        }
        host.stop();
    }
}
