package com.rs.bgremove.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view, two fingers scale it and, once enabled, rotate it. The fingers are
 * followed in the parent's coordinates, which the view's own transform does not change.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private boolean isRotateEnabled = false;
    private float prevX, prevY, prevDist, prevAngle;

    public MultiTouchListener enableRotation(boolean enable) {
        isRotateEnabled = enable;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // The first two fingers that stay down, skipping one that is lifting.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float[] p = new float[4];
        int n = 0;
        // n counts floats, so n == 4 means two fingers.
        for (int i = 0; i < event.getPointerCount() && n < 4; i++) {
            if (i != skip) {
                p[n++] = event.getX(i);
                p[n++] = event.getY(i);
            }
        }
        // Event coordinates are in the view's own space, which moves with its transform. Mapping
        // them into the parent keeps the deltas steady while the view moves.
        view.getMatrix().mapPoints(p);
        // With one finger the second point is 0, 0. dist and angle are then unused, and they are
        // renewed at the event that brings the second finger.
        float dist = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
        float angle = (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
        if (action == MotionEvent.ACTION_MOVE) {
            if (n == 4) {
                // For example, fingers moving from 200 to 220 px apart scale the view by 1.1.
                view.setScaleX(view.getScaleX() * dist / prevDist);
                view.setScaleY(view.getScaleY() * dist / prevDist);
                if (isRotateEnabled) {
                    view.setRotation(view.getRotation() + angle - prevAngle);
                }
            } else {
                view.setTranslationX(view.getTranslationX() + p[0] - prevX);
                view.setTranslationY(view.getTranslationY() + p[1] - prevY);
            }
        }
        // Storing on every event, the downs and lifts included, keeps the view from jumping when
        // the finger count changes.
        prevX = p[0];
        prevY = p[1];
        prevDist = dist;
        prevAngle = angle;
        // The gesture is always taken, so later events keep coming.
        return true;
    }
}
