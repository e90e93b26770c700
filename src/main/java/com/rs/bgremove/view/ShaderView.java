package com.rs.bgremove.view;

import android.content.Context;
import android.view.View;

// Placeholder until the eraser views land.
public class ShaderView extends View {
    public ShaderView(Context context) {
        super(context);
    }
}
