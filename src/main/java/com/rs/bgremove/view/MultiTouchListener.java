package com.rs.bgremove.view;

import android.view.MotionEvent;
import android.view.View;

// Placeholder until the eraser views land.
public class MultiTouchListener implements View.OnTouchListener {
    public MultiTouchListener enableRotation(boolean enable) {
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
