package com.velvotro.style.girls.princess.fashion.selfie.photo.happy.newyear.party.dresses.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the photo under the frame: it draws one PinchWidget, which one finger drags and two
 * fingers scale.
 */
public class MultiTouchView extends View {

    private PinchWidget widget;
    private float lastX, lastY, startSpan, startScale;

    public MultiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the placeholder photo, which is not counted. */
    public void setPinchWidget(Bitmap bitmap) {
        setPinchWidget(bitmap, 0);
    }

    /** Shows bitmap in a new widget; count is how many of the user's photos the view then holds. */
    public void setPinchWidget(Bitmap bitmap, int count) {
        widget = new PinchWidget(bitmap);
        PinchWidget.objcount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (widget != null) {
            widget.draw(canvas, getWidth() / 2f, getHeight() / 2f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (widget == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = Math.max(span(event), 1);
                startScale = widget.scale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    widget.scale = startScale * span(event) / startSpan;
                } else {
                    widget.x += event.getX() - lastX;
                    widget.y += event.getY() - lastY;
                }
                invalidate();
                break;
        }
        // The drag goes on from the finger that stays down when another is lifted.
        int stays = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP
                && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(stays);
        lastY = event.getY(stays);
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
