/*
 * Sets up the Android activity that the game runs in. It stores screen size and density in
 * statics, makes the SurfaceView that GameThread draws on, and passes touches and mapped keys to
 * MainCanvas.maincanvas. Lifecycle calls become showNotify, hideNotify and the finished flag.
 * Every one of these is skipped while maincanvas is null, that is, before the game thread has
 * built it. It also serves assets, the version name and manifest meta-data to the rest of the
 * code.
 */
package com.torvono.tomandjerry;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

import promo.CrossPromotion;

/**
 * The activity: the MIDlet of the phone original. It holds the display sizes that MainCanvas's
 * statics read, hands the surface's touches and the keys to MainCanvas and starts the GameThread.
 */
public class MainMIDlet extends Activity {
    /**
     * Set in onCreate; Image and Utils reach the activity's assets and files through it.
     */
    public static MainMIDlet midlet;
    public static int Screen_width, Screen_height;
    /**
     * Display density, which Utils uses for font pixels and for choosing image folders.
     */
    public float Density;
    /** The cross-promotion service behind the "more games" button. */
    public CrossPromotion cb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        midlet = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Screen_width = metrics.widthPixels;
        Screen_height = metrics.heightPixels;
        Density = metrics.density;
        cb = new CrossPromotion(this);

        GameThread.surfaceView = new SurfaceView(this);
        // Only down and up are passed on and moves are ignored; returning true keeps the gesture's
        // later events coming to this listener.
        GameThread.surfaceView.setOnTouchListener((view, event) -> {
            if (MainCanvas.maincanvas == null) return false;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                MainCanvas.maincanvas.pointerPressed((int) event.getX(), (int) event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                MainCanvas.maincanvas.pointerReleased((int) event.getX(), (int) event.getY());
            }
            return true;
        });
        setContentView(GameThread.surfaceView);
        // Started once the view is laid out, so MainCanvas reads the surface's real size.
        GameThread.surfaceView.post(() -> new GameThread(this).start());
    }

    /** The MIDlet key code of an Android key, as in the comment above MainCanvas.pointerPressed; 0 for others. */
    private static int midlet_key(int keyCode) {
        // Only these keys reach the game; the D-pad centre and Enter both count as fire, 12.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return 9;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 15;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 11;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 13;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: return 12;
            case KeyEvent.KEYCODE_MENU: return -6;
            case KeyEvent.KEYCODE_BACK: return -7;
            default: return 0;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int key = midlet_key(keyCode);
        // Unmapped keys, and any key before the canvas exists, go to the Activity's own handling.
        if (key == 0 || MainCanvas.maincanvas == null) return super.onKeyDown(keyCode, event);
        MainCanvas.maincanvas.keyPressed(key);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int key = midlet_key(keyCode);
        if (key == 0 || MainCanvas.maincanvas == null) return super.onKeyUp(keyCode, event);
        MainCanvas.maincanvas.keyReleased(key);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainCanvas.maincanvas != null) MainCanvas.maincanvas.showNotify();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity tells the canvas it is hidden, and onResume's showNotify undoes
        // that.
        if (MainCanvas.maincanvas != null) MainCanvas.maincanvas.hideNotify();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only sets finished on the canvas; nothing here stops the thread.
        if (MainCanvas.maincanvas != null) MainCanvas.maincanvas.finished = true;
    }

    public InputStream getResourceAsStream(String name) throws IOException {
        // Names are asset paths with no leading slash, such as lang/0.txt.
        return getAssets().open(name);
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }

    /** The application's manifest meta-data of that name, else null. */
    public String getAppProperty(String name) throws PackageManager.NameNotFoundException {
        // metaData is null when the manifest declares none, hence the check.
        Bundle data = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        Object value = data == null ? null : data.get(name);
        return value == null ? null : value.toString();
    }
}
