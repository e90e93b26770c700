package com.rs.bgremove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Shows the image being edited at its own size and edits it with the finger. Modes: 0 zoom (touches
 * go to the parent), 1 erase, 2 auto, 3 lasso, 4 restore. The working point sits offset pixels
 * above the finger. Each stroke, auto clear, lasso cut and restore stroke keeps a copy of the
 * bitmap before it as an undo step.
 */
public class DrawingView extends View {

    public interface UndoRedoListener {
        void enableUndo(boolean enable, int undoNo);

        void enableRedo(boolean enable, int redoNo);
    }

    public interface ActionListener {
        void onActionCompleted(int action);

        void onAction(int action);
    }

    private Bitmap orgBit, curBit;
    private Canvas canvas;
    private int MODE = 0;
    /**
     * Touches are ignored until enableTouchClear(true).
     */
    private boolean isTouchEnable = false, isRectBrush = false, isTouching = false;
    // The same defaults as the activity's bars, in case setting a bar's default fires no change.
    private int offset = 75, radius = 20, threshold = 30;
    /**
     * The parent's zoom; 1 means not zoomed.
     */
    private float scale = 1.0f;
    /**
     * The working point of the previous event, in bitmap pixels.
     */
    private float lastX, lastY;
    // The point of the last auto clear, kept so updateThreshHold can redo it. x is -1 once another
    // step, undo or redo follows it.
    private int autoX = -1, autoY;
    private Path lassoPath = new Path();
    private Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each step holds a full ARGB_8888 copy at 4 bytes per pixel, so a 2048 x 1536 image costs
     * about 12.6 MB per step.
     */
    private ArrayList<Bitmap> undoList = new ArrayList<>();
    private ArrayList<Bitmap> redoList = new ArrayList<>();
    private ShaderView shaderView;
    private UndoRedoListener undoRedoListener;
    private ActionListener actionListener;

    public DrawingView(Context context) {
        super(context);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(Color.RED);
    }

    /**
     * Keeps two copies of the bitmap, the original for restore and the one edited, so the caller
     * may recycle its bitmap.
     */
    public void setImageBitmap(Bitmap bitmap) {
        // The original is only read, as the restore shader, so an immutable copy is enough.
        orgBit = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        // A Canvas needs a mutable bitmap.
        setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // onMeasure takes its size from curBit, so a new bitmap needs a new layout.
        requestLayout();
    }

    private void setBitmap(Bitmap bitmap) {
        curBit = bitmap;
        // The canvas draws into the bitmap it was made for, so it has to be rebuilt whenever
        // curBit is replaced.
        canvas = new Canvas(curBit);
    }

    public void setMODE(int mode) {
        MODE = mode;
    }

    public void enableTouchClear(boolean enable) {
        isTouchEnable = enable;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public void enableRectBrush(boolean enable) {
        isRectBrush = enable;
    }

    public boolean isRectBrushEnable() {
        return isRectBrush;
    }

    /**
     * The radius and offset are divided by the parent's zoom, so they keep their size on the
     * screen.
     */
    public void updateOnScale(float scale) {
        this.scale = scale;
    }

    public void setShaderView(ShaderView shaderView) {
        this.shaderView = shaderView;
    }

    public void setUndoRedoListener(UndoRedoListener listener) {
        undoRedoListener = listener;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }

    public Bitmap getFinalBitmap() {
        return curBit.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Clears the inside of the closed lasso path, or the outside with false, as one step. The
     * path is used up by the cut.
     */
    public void enableInsideCut(boolean inside) {
        // An empty path adds no undo step.
        if (lassoPath.isEmpty()) {
            return;
        }
        // The step is taken before the cut, so undo returns to the uncut bitmap.
        addStep();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // INVERSE_WINDING fills everything outside the path, which clears the outside.
        lassoPath.setFillType(inside ? Path.FillType.WINDING : Path.FillType.INVERSE_WINDING);
        canvas.drawPath(lassoPath, paint);
        lassoPath.reset();
        // The outline drawn in onDraw and the next lasso start again with the normal fill.
        lassoPath.setFillType(Path.FillType.WINDING);
        invalidate();
    }

    /**
     * Redoes the last auto clear from the bitmap before it with the current threshold, replacing
     * that step.
     */
    public void updateThreshHold() {
        if (autoX < 0) {
            return;
        }
        // The last undo entry is the bitmap from before the auto clear, because any later step,
        // undo or redo sets autoX to -1. The undo and redo counts stay the same.
        Bitmap before = undoList.get(undoList.size() - 1);
        // The entry is copied so it stays untouched for further threshold changes.
        setBitmap(before.copy(Bitmap.Config.ARGB_8888, true));
        floodClear(autoX, autoY);
        invalidate();
    }

    public void undoChange() {
        // Only call this while undo is enabled: removing from an empty list throws. The bitmaps
        // move between the lists without being copied.
        redoList.add(curBit);
        setBitmap(undoList.remove(undoList.size() - 1));
        changed();
    }

    public void redoChange() {
        undoList.add(curBit);
        setBitmap(redoList.remove(redoList.size() - 1));
        changed();
    }

    private void addStep() {
        undoList.add(curBit.copy(Bitmap.Config.ARGB_8888, true));
        // A new step drops the redo history.
        redoList.clear();
        changed();
    }

    private void changed() {
        autoX = -1;
        // undoRedoListener has to be set before the first step, since it is called without a null
        // check.
        undoRedoListener.enableUndo(undoList.size() > 0, undoList.size());
        undoRedoListener.enableRedo(redoList.size() > 0, redoList.size());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is always the bitmap's size, whatever the parent offers; zoom is applied
        // outside this view.
        setMeasuredDimension(curBit.getWidth(), curBit.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(curBit, 0, 0, null);
        if (MODE == 3) {
            canvas.drawPath(lassoPath, outlinePaint);
        }
        if (isTouching) {
            // For example, radius 20 at zoom 2 draws 10 bitmap pixels, which show as 20 on the
            // screen.
            drawOutline(canvas, lastX, lastY, radius / scale, isRectBrush, outlinePaint);
        }
    }

    /**
     * ShaderView calls this to draw the same outline in the magnifier.
     */
    static void drawOutline(Canvas canvas, float x, float y, float r, boolean rect, Paint paint) {
        if (rect) {
            canvas.drawRect(x - r, y - r, x + r, y + r, paint);
        } else {
            canvas.drawCircle(x, y, r, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down leaves the whole gesture to the parent, which is how mode 0
        // zooms.
        if (!isTouchEnable || MODE == 0) {
            return false;
        }
        float x = event.getX();
        // For example, offset 75 at zoom 1.5 puts the working point 50 bitmap pixels above the
        // finger, so it stays visible.
        float y = event.getY() - offset / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionListener.onAction(0);
                isTouching = true;
                if (MODE == 1 || MODE == 4) {
                    // The step is taken once at the down, so a whole stroke undoes as one step.
                    addStep();
                    // A zero-length stroke marks a tap that has no moves.
                    drawStroke(x, y, x, y);
                } else if (MODE == 3) {
                    lassoPath.reset();
                    lassoPath.moveTo(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (MODE == 1 || MODE == 4) {
                    drawStroke(lastX, lastY, x, y);
                } else if (MODE == 3) {
                    lassoPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                // floodClear indexes pixels by x and y, so a point off the bitmap does nothing and
                // adds no step. The point can go above the top because of the offset.
                if (MODE == 2 && x >= 0 && y >= 0 && x < curBit.getWidth() && y < curBit.getHeight()) {
                    addStep();
                    autoX = (int) x;
                    autoY = (int) y;
                    floodClear(autoX, autoY);
                } else if (MODE == 3) {
                    lassoPath.close();
                    // Closing the path makes it ready for enableInsideCut.
                    actionListener.onActionCompleted(5);
                }
                // shaderView has to be set before touches arrive. The magnifier hides once the
                // finger lifts.
                shaderView.clear();
                actionListener.onAction(1);
                invalidate();
                // The lift's position is not stored in lastX and lastY.
                return true;
        }
        lastX = x;
        lastY = y;
        shaderView.update(curBit, x, y, radius / scale, isRectBrush,
                event.getRawX() < getRootView().getWidth() / 2f);
        invalidate();
        return true;
    }

    /**
     * Erase clears along the segment; restore paints the original's pixels back over it. The round
     * brush is a stroke with round caps; the square brush is a square stamped at every pixel step,
     * so it stays upright whatever the stroke's direction.
     */
    private void drawStroke(float x1, float y1, float x2, float y2) {
        float r = radius / scale;
        if (MODE == 1) {
            // The paint is shared by both modes, so the restore shader has to be removed. CLEAR
            // ignores colour.
            brushPaint.setShader(null);
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            // orgBit has the same size and origin as curBit, so each pixel gets back its own
            // original. SRC also replaces alpha, so cleared parts come back at the original's
            // opacity.
            brushPaint.setShader(new BitmapShader(orgBit, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        Path path = new Path();
        if (isRectBrush) {
            brushPaint.setStyle(Paint.Style.FILL);
            // n is the larger of the x and y distances, rounded up and at least 1, so the squares
            // are at most a pixel apart and n is never 0. For example, (0, 0) to (10.2, 3) gives n
            // = 11.
            int n = (int) Math.ceil(Math.max(1, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1))));
            for (int i = 0; i <= n; i++) {
                float x = x1 + (x2 - x1) * i / n, y = y1 + (y2 - y1) * i / n;
                path.addRect(x - r, y - r, x + r, y + r, Path.Direction.CW);
            }
        } else {
            brushPaint.setStyle(Paint.Style.STROKE);
            // A width of 2r matches the circle outline of radius r.
            brushPaint.setStrokeWidth(2 * r);
            // Round caps make the zero-length stroke at the down a dot of radius r.
            brushPaint.setStrokeCap(Paint.Cap.ROUND);
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
        }
        canvas.drawPath(path, brushPaint);
    }

    /**
     * Makes transparent the area connected to the pixel at x, y whose channels each differ from
     * that pixel's by no more than the threshold.
     */
    private void floodClear(int x, int y) {
        int w = curBit.getWidth(), h = curBit.getHeight();
        // Three arrays of w * h entries are used: for 2048 x 1536, about 12.6 MB each for pixels
        // and queue, plus 3.1 MB for seen.
        int[] pixels = new int[w * h];
        curBit.getPixels(pixels, 0, w, 0, 0, w, h);
        // Every pixel is compared with the seed, not with its neighbour, so the clear can't creep
        // along a gradual gradient.
        int seed = pixels[y * w + x];
        boolean[] seen = new boolean[w * h];
        // seen lets each pixel enter the queue at most once, so w * h slots are enough.
        int[] queue = new int[w * h];
        int head = 0, tail = 0;
        queue[tail++] = y * w + x;
        seen[y * w + x] = true;
        while (head < tail) {
            int p = queue[head++];
            int c = pixels[p];
            // With threshold 30 and a seed red of 180, red 200 matches and red 215 doesn't. A
            // pixel that fails is left as it is and its neighbours are not queued from it.
            if (Math.abs(Color.alpha(c) - Color.alpha(seed)) > threshold
                    || Math.abs(Color.red(c) - Color.red(seed)) > threshold
                    || Math.abs(Color.green(c) - Color.green(seed)) > threshold
                    || Math.abs(Color.blue(c) - Color.blue(seed)) > threshold) {
                continue;
            }
            pixels[p] = Color.TRANSPARENT;
            int px = p % w;
            // Left and right are checked against the column so they don't wrap into the next row.
            // Up and down fall outside 0 to w * h at the edges and are dropped below. Diagonals
            // are not followed.
            int[] next = {px > 0 ? p - 1 : -1, px < w - 1 ? p + 1 : -1, p - w, p + w};
            for (int n : next) {
                if (n >= 0 && n < w * h && !seen[n]) {
                    seen[n] = true;
                    queue[tail++] = n;
                }
            }
        }
        // The pixels are written into curBit itself, so the canvas still draws into it.
        curBit.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
