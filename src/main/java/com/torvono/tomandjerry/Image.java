/*
 * Wraps a decoded Bitmap so that the J2ME-style drawing code gets width, height and pixels from
 * one type; the images come from the app's assets.
 */
package com.torvono.tomandjerry;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** J2ME-style image over an android Bitmap. */
public class Image {
    public final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The PNG at that asset path. */
    public static Image createImage(String name) {
        try (InputStream is = MainMIDlet.midlet.getResourceAsStream(name)) {
            // A missing asset makes the open throw an IOException, which is passed on unchecked so
            // that Utils.load_image can fall back.
            return loadImage(BitmapFactory.decodeStream(is));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static Image loadImage(Bitmap bitmap) {
        return new Image(bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
