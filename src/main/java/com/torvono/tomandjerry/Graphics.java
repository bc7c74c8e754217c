/*
 * Turns J2ME drawing calls into Android Canvas calls with one shared Paint: colours get full
 * alpha, width and height become edge coordinates, and anchors become top-left or baseline
 * positions. The clip works by save levels: each setClip goes back to level 1 and saves again, so
 * a new clip replaces the old one instead of narrowing it.
 */
package com.torvono.tomandjerry;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** J2ME-style graphics over an android Canvas. Anchors as J2ME's; 0 is top left. */
public class Graphics {
    public static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32, BASELINE = 64;

    private Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Graphics(Canvas canvas) {
        setCanvas(canvas);
    }

    /** Draws on that canvas from now on, with no clip. */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        // Going back to level 1 drops any clip saved on this canvas before, and the new save is
        // the level setClip returns to.
        canvas.restoreToCount(1);
        canvas.save();
    }

    /** 0xRRGGBB. */
    public void setColor(int rgb) {
        // Forces full alpha, since a 0xRRGGBB value has a top byte of 0, which would draw
        // transparent.
        paint.setColor(0xFF000000 | rgb);
    }

    /** Replaces the clip, as J2ME's does. */
    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(1);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** The outline of a rectangle width + 1 by height + 1 pixels, as J2ME's. */
    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        // The half-pixel shift puts a hairline stroke on pixel centres: width 10 covers 11
        // columns, x to x + 10.
        canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), x, y, anchor);
    }

    /** The part width x height at x_src, y_src of img, placed at x, y by the anchor. */
    public void drawRegion(Image img, int x_src, int y_src, int width, int height, int x, int y, int anchor) {
        x = anchor_x(x, width, anchor);
        // VCENTER takes half the height off: a 16 pixel frame at y 100 starts at 92. VCENTER is
        // tested before BOTTOM, as HCENTER is before RIGHT.
        y = (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & BOTTOM) != 0 ? y - height : y;
        // Source and destination are the same size, so nothing is scaled.
        canvas.drawBitmap(img.bitmap, new Rect(x_src, y_src, x_src + width, y_src + height), new Rect(x, y, x + width, y + height), null);
    }

    /** Text size in pixels. */
    public void setFontSize(int size) {
        paint.setTextSize(size);
    }

    public int stringWidth(String s) {
        return (int) paint.measureText(s);
    }

    public void drawString(String s, int x, int y, int anchor) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        if ((anchor & BASELINE) == 0) {
            // Android's ascent is negative, so TOP moves the baseline down by it. With ascent -15
            // and descent 4, TOP draws at y + 15 and VCENTER at y - (-11 / 2) = y + 5.
            y -= (anchor & VCENTER) != 0 ? (fm.ascent + fm.descent) / 2 : (anchor & BOTTOM) != 0 ? fm.descent : fm.ascent;
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(s, anchor_x(x, stringWidth(s), anchor), y, paint);
    }

    private static int anchor_x(int x, int width, int anchor) {
        return (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
    }
}
