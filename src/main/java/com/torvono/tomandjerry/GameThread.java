/*
 * Runs MainCanvas on its own thread and lets it push each frame to the activity's SurfaceView by
 * locking the surface canvas, drawing into it and posting it.
 */
package com.torvono.tomandjerry;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** Creates the MainCanvas and runs its loop; draws its frames on the surface. */
public class GameThread extends Thread {
    public static SurfaceView surfaceView;
    private final MainMIDlet midlet;

    public GameThread(MainMIDlet midlet) {
        this.midlet = midlet;
    }

    @Override
    public void run() {
        new MainCanvas(midlet).run();
    }

    /** Draws one frame on the surface; draws nothing while the surface gives no canvas. */
    public static void requestRepaint(MainCanvas canvas) {
        SurfaceHolder holder = surfaceView.getHolder();
        Canvas cv = holder.lockCanvas();
        if (cv == null) return;
        try {
            canvas.onDraw(cv);
        } finally {
            // Posting in finally releases the lock even when drawing throws.
            holder.unlockCanvasAndPost(cv);
        }
    }
}
