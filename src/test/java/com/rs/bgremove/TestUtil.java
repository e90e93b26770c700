package com.rs.bgremove;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Helpers shared by the tests: test images on disk and waiting for worker threads. */
public class TestUtil {

    /** A w x h image: red left half, blue right half, with a green square of side h/4 at (w/8, h/8). */
    public static Bitmap image(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // w / 2 is integer division, so for an odd w the blue half is one pixel wider.
        canvas.drawRect(w / 2, 0, w, h, paint);
        paint.setColor(Color.GREEN);
        // The square is h / 4 on each side. For 400 x 200 it spans (50, 25) to (100, 75), inside
        // the red half. It stays there while h is at most 1.5 w.
        canvas.drawRect(w / 8, h / 8, w / 8 + h / 4, h / 8 + h / 4, paint);
        return bitmap;
    }

    /** Writes the bitmap as a PNG file and returns its file Uri. */
    public static Uri writePng(Bitmap bitmap, File file) throws IOException {
        // The file needs a parent folder in its path; getParentFile returns null otherwise.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** FileProvider keeps the storage roots it first saw, but each test has its own folders. */
    public static void forgetFileProviderRoots() throws Exception {
        // This relies on FileProvider's private static field sCache. Clearing it makes the next
        // lookup read the current folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Sends one touch event to the view with a pointer at each x, y pair. */
    public static void touch(View v, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to n - 1 in the order given.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // For a pointer down or up, the caller has to put the pointer index in the action's bits.
        // Times, meta state and flags are 0 and the precision is 1.
        MotionEvent e = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        // dispatchTouchEvent goes through intercepts and children, as a real touch does.
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Taps the child at its centre by sending a down and an up through the parent. */
    public static void tap(ViewGroup parent, View child) {
        // getLeft and getTop are relative to the parent, so the centre is in the parent's
        // coordinates, where the events are sent.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        touch(parent, MotionEvent.ACTION_DOWN, x, y);
        touch(parent, MotionEvent.ACTION_UP, x, y);
        // Idling the looper runs the click callbacks the up posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks one of the latest dialog's buttons (AlertDialog.BUTTON_*) and runs what it posts. */
    public static void clickDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting worker threads go on, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked once more after each pass, and the test fails with "timed
            // out" after 10 seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause gives worker threads time between looper passes.
            Thread.sleep(20);
        }
    }
}
