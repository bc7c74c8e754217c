/*
 * Cuts a strip image into square frames, one image height wide, and draws one of them through
 * Graphics.drawRegion; a 64 by 16 image gives 4 frames.
 */
package com.torvono.tomandjerry;

/** The frames of one image: square cells side by side, each as tall as the image. */
public class AnimatedSprite {
    public final String name;
    public final Image image;
    public final int frame_size;
    public final int frames;

    public AnimatedSprite(String name, Image image) {
        this.name = name;
        this.image = image;
        frame_size = image.getHeight();
        frames = image.getWidth() / frame_size;
    }

    /** Draws frame number frame (counted round the frames) at x, y by the J2ME anchor. */
    public void paint(Graphics g, int frame, int x, int y, int anchor) {
        // Taking frame modulo frames lets callers pass an ever-growing count, such as the time
        // over 300 ms.
        g.drawRegion(image, (frame % frames) * frame_size, 0, frame_size, frame_size, x, y, anchor);
    }
}
