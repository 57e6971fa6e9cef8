package com.velvotro.style.girls.princess.fashion.selfie.photo.happy.newyear.party.dresses.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The photo in a MultiTouchView. Its image is shared, so FrameFitting replaces or flips it in
 * place; the widget keeps the photo's offset from the view's centre and its scale.
 */
public class PinchWidget {

    /** How many of the user's photos are placed; the placeholder photo is not counted. */
    public static int objcount = 0;
    private static Bitmap image;
    float x, y, scale = 1;

    public PinchWidget(Bitmap bitmap) {
        image = bitmap;
    }

    public static Bitmap getImage() {
        return image;
    }

    public static void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    /** Draws the image centred on (cx, cy), moved and scaled by touch. */
    void draw(Canvas canvas, float cx, float cy) {
        canvas.save();
        canvas.translate(cx + x, cy + y);
        canvas.scale(scale, scale);
        canvas.drawBitmap(image, -image.getWidth() / 2f, -image.getHeight() / 2f, null);
        canvas.restore();
    }
}
