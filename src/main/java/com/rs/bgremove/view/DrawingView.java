package com.rs.bgremove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

// Placeholder until the eraser views land.
public class DrawingView extends ImageView {
    private Bitmap bitmap;
    public interface UndoRedoListener { void enableUndo(boolean enable, int count); void enableRedo(boolean enable, int count); }
    public interface ActionListener { void onActionCompleted(int action); void onAction(int action); }
    public DrawingView(Context context) { super(context); }
    @Override public void setImageBitmap(Bitmap b) { bitmap = b.copy(Bitmap.Config.ARGB_8888, true); super.setImageBitmap(bitmap); }
    public void setMODE(int m) {}
    public void enableTouchClear(boolean b) {}
    public void setOffset(int o) {}
    public int getOffset() { return 0; }
    public void setRadius(int r) {}
    public void setThreshold(int t) {}
    public void updateThreshHold() {}
    public void enableRectBrush(boolean b) {}
    public boolean isRectBrushEnable() { return false; }
    public void enableInsideCut(boolean b) {}
    public void undoChange() {}
    public void redoChange() {}
    public Bitmap getFinalBitmap() { return bitmap.copy(Bitmap.Config.ARGB_8888, true); }
    public void updateOnScale(float s) {}
    public void setShaderView(ShaderView v) {}
    public void setUndoRedoListener(UndoRedoListener l) {}
    public void setActionListener(ActionListener l) {}
}
