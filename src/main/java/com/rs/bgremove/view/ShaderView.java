package com.rs.bgremove.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.rs.bgremove.activity.EraserActivity;

/**
 * Lies over the editor and shows a magnifier while DrawingView is touched: a circle in the top
 * corner away from the finger, with EraserActivity.bgCircleBit behind the image enlarged twice
 * around the working point, and the brush outline. It takes no touches.
 */
public class ShaderView extends View {

    private static final float ZOOM = 2.0f;
    private Bitmap bitmap;
    private float x, y, radius;
    private boolean rect, right;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path circle = new Path();
    private Matrix matrix = new Matrix();

    public ShaderView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
    }

    /**
     * x, y and radius are in the bitmap's pixels. right puts the magnifier in the top right corner.
     */
    public void update(Bitmap bitmap, float x, float y, float radius, boolean rect, boolean right) {
        // The caller's bitmap is kept rather than a copy, so the magnifier shows each edit.
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.rect = rect;
        this.right = right;
        invalidate();
    }

    public void clear() {
        bitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // For example, a view 1080 px wide gives a circle of radius 180, 10 px from the edges.
        float r = Math.min(getWidth(), getHeight()) / 6f;
        float cx = right ? getWidth() - r - 10 : r + 10, cy = r + 10;
        circle.reset();
        circle.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        // EraserActivity.bgCircleBit has to be set before the first update.
        canvas.drawBitmap(EraserActivity.bgCircleBit, null, new RectF(cx - r, cy - r, cx + r, cy + r), null);
        matrix.setScale(ZOOM, ZOOM);
        // The translate comes after the scale, so the point x, y lands on cx, cy: x * 2 + cx - x *
        // 2 = cx.
        matrix.postTranslate(cx - x * ZOOM, cy - y * ZOOM);
        // Erased pixels are transparent, so the pattern shows through them.
        canvas.drawBitmap(bitmap, matrix, null);
        // The clip is undone first, so the outline and ring are not cut off at the circle.
        canvas.restore();
        DrawingView.drawOutline(canvas, cx, cy, radius * ZOOM, rect, paint);
        canvas.drawPath(circle, paint);
    }
}
