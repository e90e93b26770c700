/*
 * Robolectric tests for ImageUtils: resampling a stored PNG to a target longest side, failing on a
 * missing file, and masking an image with a smaller alpha mask. The asserted colours rely on the
 * test image being red near its left edge and blue near its right.
 */
package com.rs.bgremove.util;

import static com.rs.bgremove.TestUtil.image;
import static com.rs.bgremove.TestUtil.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resampleScalesTheLongerSideToDim() throws Exception {
        Uri uri = writePng(image(400, 300), new File(context.getCacheDir(), "a.png"));
        Bitmap larger = ImageUtils.getResampleImageBitmap(uri, context, 800);
        assertEquals(800, larger.getWidth());
        assertEquals(600, larger.getHeight());
        // 90 is under a quarter of 400, so this one is decoded sampled down first.
        Bitmap smaller = ImageUtils.getResampleImageBitmap(uri, context, 90);
        assertEquals(90, smaller.getWidth());
        // 300 times 90 over 400 is 67.5, which comes out as 68, so the height is rounded rather
        // than truncated.
        assertEquals(68, smaller.getHeight());
        assertEquals(Color.BLUE, smaller.getPixel(80, 30));
    }

    @Test(expected = FileNotFoundException.class)
    public void unreadableUriThrows() throws Exception {
        // Nothing was written to gone.png, so the call throws FileNotFoundException.
        ImageUtils.getResampleImageBitmap(Uri.fromFile(new File(context.getCacheDir(), "gone.png")), context, 100);
    }

    @Test
    public void maskingKeepsClearsAndHalfClears() {
        Bitmap image = image(40, 20);
        Bitmap mask = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        // Zeroes are fully transparent, so mask columns 10 to 14 clear, 15 to 19 get half alpha
        // next, and 0 to 9 stay opaque.
        mask.setPixels(new int[50], 0, 5, 10, 0, 5, 10);
        int[] half = new int[50];
        java.util.Arrays.fill(half, Color.argb(128, 0, 0, 0));
        mask.setPixels(half, 0, 5, 15, 0, 5, 10);
        // The mask is stretched to the image's 40 by 20, so image x 24 reads mask column 12 and x
        // 36 reads column 18.
        Bitmap masked = ImageUtils.bitmapmasking(image, mask);
        assertEquals(40, masked.getWidth());
        assertEquals(Color.RED, masked.getPixel(2, 18));
        assertEquals(0, Color.alpha(masked.getPixel(24, 10)));
        int alpha = Color.alpha(masked.getPixel(36, 10));
        assertTrue(alpha > 100 && alpha < 150);
        // Only the alpha changes; the colour channels stay pure blue.
        assertEquals(Color.BLUE & 0xFFFFFF, masked.getPixel(36, 10) & 0xFFFFFF);
    }
}
