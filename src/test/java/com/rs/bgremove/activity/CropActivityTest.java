/*
 * Tests the crop screen under Robolectric. A picked PNG goes through MainActivity's result handler
 * into CropActivity, and Done must send EraserActivity a file holding exactly the pixels inside
 * the crop frame. A source that cannot be read must end the screen with the import error toast.
 */
package com.rs.bgremove.activity;

import static com.rs.bgremove.TestUtil.image;
import static com.rs.bgremove.TestUtil.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;

import com.edmodo.cropper.CropImageView;
import com.rs.bgremove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void doneHandsTheCroppedRegionToTheEraser() throws Exception {
        Bitmap source = image(400, 300);
        // The PNG is written to the app's files dir, and the file URI returned here becomes the
        // pick result that CropActivity decodes.
        Uri uri = writePng(source, new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the result handler directly with the code galleryPickOpensCrop also uses, so
        // MainActivity starts CropActivity with this uri as data. The crop screen is then built
        // from that started intent.
        main.onActivityResult(907, Activity.RESULT_OK, new Intent().setData(uri));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // The frame is read before Done and rounded to whole pixels. The checks below treat it as
        // source-image coordinates: the cropped file's size must match it, and its pixels are
        // compared at frame.left and frame.top offsets.
        Rect frame = new Rect();
        ((CropImageView) crop.findViewById(R.id.crop_view)).getActualCropRect().round(frame);
        crop.findViewById(R.id.btn_done).performClick();
        Intent eraser = shadowOf(crop).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        // The eraser intent carries a file URI, so its path can be decoded straight from disk.
        Bitmap cropped = BitmapFactory.decodeFile(eraser.getData().getPath());
        assertEquals(frame.width(), cropped.getWidth());
        assertEquals(frame.height(), cropped.getHeight());
        // Corners and the middle of the frame: the green square, red and blue of the source.
        for (int[] p : new int[][] {{0, 0}, {frame.width() - 1, frame.height() - 1}, {frame.width() / 2, frame.height() / 2}}) {
            assertEquals(source.getPixel(frame.left + p[0], frame.top + p[1]), cropped.getPixel(p[0], p[1]));
        }
        // Back closes the crop screen.
        crop.findViewById(R.id.btn_back).performClick();
        assertTrue(crop.isFinishing());
    }

    @Test
    public void unreadableImageShowsImportError() {
        // A file URI under a directory that does not exist, so the image fails to load during
        // setup.
        Intent intent = new Intent().setData(Uri.fromFile(new File("/nonexistent/pick.png")));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        assertEquals(crop.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
        assertTrue(crop.isFinishing());
    }
}
