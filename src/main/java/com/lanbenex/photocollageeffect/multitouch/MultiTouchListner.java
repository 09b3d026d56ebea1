/*
 * Turns touch events into the view's translation, scale and rotation. One finger drags the view by
 * each step moved. When a second finger lands, the span and angle between pointers 0 and 1 are
 * recorded along with the view's scale and rotation. Each later move sets scale and rotation
 * relative to that baseline. Every position is first mapped into the parent's coordinates.
 */
package com.lanbenex.photocollageeffect.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger, and scales and turns it with two. Use one instance per
 * view: it keeps the gesture's starting state.
 */
public class MultiTouchListner implements View.OnTouchListener {
    private float lastX, lastY;
    private boolean dragging;
    /**
     * Baseline of a pinch, set when the second finger lands.
     */
    private float startSpan, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Work in the parent's coordinates: the event comes in the view's own, which move, scale
        // and turn with the view.
        MotionEvent parentEvent = MotionEvent.obtain(event);
        // getMatrix maps the view's own coordinates into its parent's.
        parentEvent.transform(view.getMatrix());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = parentEvent.getX();
                lastY = parentEvent.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third one leaves the baseline as it
                // was.
                if (event.getPointerCount() == 2) {
                    dragging = false;
                    startSpan = span(parentEvent);
                    startAngle = angle(parentEvent);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    if (startSpan > 0) {
                        // Example: fingers 100 apart at the start and 150 now, with a starting
                        // scale of 1, gives 1.5. A startSpan of 0 (two fingers on one point) would
                        // divide by zero, so the scale is left alone.
                        float scale = startScale * span(parentEvent) / startSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    // Rotation at the start plus the turn since: 10 degrees plus a turn from 0 to
                    // 30 gives 40.
                    view.setRotation(startRotation + angle(parentEvent) - startAngle);
                } else if (dragging) {
                    view.setTranslationX(view.getTranslationX() + parentEvent.getX() - lastX);
                    view.setTranslationY(view.getTranslationY() + parentEvent.getY() - lastY);
                    // Moving lastX and lastY forward makes each move add only its own step.
                    lastX = parentEvent.getX();
                    lastY = parentEvent.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The drag starts again with the next touch, so the view does not jump to the
                // finger that stays down.
                dragging = false;
                break;
            default:
                break;
        }
        parentEvent.recycle();
        // Returning true consumes ACTION_DOWN, which keeps the rest of the gesture coming to this
        // listener.
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
                event.getX(1) - event.getX(0)));
    }
}
