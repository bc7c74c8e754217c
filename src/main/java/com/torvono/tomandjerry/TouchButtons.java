/*
 * Stores one tap area and what MainCanvas does with it, and draws its frame; getTouchButtonRect
 * returns the rectangle array itself for hit tests.
 */
package com.torvono.tomandjerry;

/** A tapped area of the screen: its action, its type (an entry's index) and the type marked when it was made. */
public class TouchButtons {
    private final int[] rect;
    private final int action, type, current;

    public TouchButtons(int x, int y, int width, int height, int action, int type, int current) {
        rect = new int[] {x, y, width, height};
        this.action = action;
        this.type = type;
        this.current = current;
    }

    public int[] getTouchButtonRect() {
        return rect;
    }

    public int getTouchButtonsAction() {
        return action;
    }

    public int getTouchButtonType() {
        return type;
    }

    /** Frames its area, amber when it is the marked one, else blue. */
    public void paint(Graphics g) {
        // current is fixed when the button is made, so the amber frame follows the selection only
        // when the buttons are built again.
        g.setColor(type == current ? 0xF0A020 : 0x5080C0);
        g.drawRect(rect[0], rect[1], rect[2], rect[3]);
    }
}
