package com.rs.bgremove.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers shared by the crop, eraser and feather screens: import at a bounded size, the
 * tiled backgrounds, fitting and masking.
 */
public class ImageUtils {

    public static int dpToPx(Context context, int dp) {
        // For example, 100 dp at density 2.0 is 200 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A width x height bitmap covered by the drawable repeated in both directions.
     */
    public static Bitmap getTiledBitmap(Context context, int resId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // drawPaint covers the whole bitmap, and the tile repeats from its top left corner.
        new Canvas(bitmap).drawPaint(getTilePaint(context, resId));
        return bitmap;
    }

    /**
     * A round bitmap, 100 dp across, filled with the tile: the backdrop of the eraser's magnifier.
     */
    public static Bitmap getBgCircleBit(Context context, int resId) {
        int size = dpToPx(context, 100);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = getTilePaint(context, resId);
        paint.setAntiAlias(true);
        // The circle fills the square, so the corners stay transparent.
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }

    private static Paint getTilePaint(Context context, int resId) {
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), resId),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        return paint;
    }

    /**
     * Decodes the image with the largest power-of-two sample size that keeps its longer side at
     * least dim, then scales it so that the longer side is exactly dim. Throws when the Uri can't
     * be read or decoded.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int dim) throws IOException {
        BitmapFactory.Options bounds = getBitmapDims(uri, context);
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // When dim is at least the longer side, no subsampling happens and the image is scaled up
        // to dim.
        options.inSampleSize = 1;
        // Worked example: with a longer side of 5000 and dim 2048, the step 5000 / 2 = 2500 is
        // still over 2048, so inSampleSize becomes 2. At 5000 / 4 = 1250 it stops. The image
        // decodes at 2500 and is scaled down to 2048.
        while (longer / (options.inSampleSize * 2) > dim) {
            options.inSampleSize *= 2;
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // decodeStream returns null for data it can't decode.
        if (bitmap == null) {
            throw new IOException("Can't decode " + uri);
        }
        // The scale can be above 1, and then the decoded image is enlarged.
        float scale = (float) dim / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * The bitmap scaled to fit inside width x height with its aspect ratio kept, or null when
     * that leaves no pixels.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // For example, 1000 x 500 into 400 x 400 gives scale 0.4 and a 400 x 200 bitmap.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.round(bitmap.getWidth() * scale);
        int h = Math.round(bitmap.getHeight() * scale);
        // A 0 width or height, as from a view not yet laid out, gives scale 0. createScaledBitmap
        // throws for sizes of 0, so null is returned instead.
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Reads only the image's size into outWidth and outHeight; they stay 0 when it can't be read.
     */
    public static BitmapFactory.Options getBitmapDims(Uri uri, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in. No pixels are allocated, and decodeStream
        // returns null.
        options.inJustDecodeBounds = true;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * The image's pixels kept where the mask is opaque, cleared where it is transparent and
     * partly kept where it is partly transparent. The mask is stretched to the image's size.
     */
    public static Bitmap bitmapmasking(Bitmap image, Bitmap mask) {
        // Drawing into a new bitmap leaves both inputs unchanged.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The image must be drawn first. DST_IN then multiplies its alpha by the mask's alpha, and
        // the mask's colours are ignored.
        canvas.drawBitmap(image, 0, 0, null);
        // Filtering smooths the mask's edges when it is stretched.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, null, new Rect(0, 0, image.getWidth(), image.getHeight()), paint);
        return result;
    }
}
