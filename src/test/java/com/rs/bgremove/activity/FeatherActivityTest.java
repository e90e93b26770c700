/*
 * Tests the feather screen, which starts from static state left in EraserActivity: the original's
 * URI, the cut-out bitmap and the background type. start sets those statics and then builds the
 * activity. The tests move the smoothing bar, make a two-finger gesture, and save through a format
 * dialog followed by a resolution dialog. Each saved file is read from the path in the
 * NewShareActivity intent. Failed saves and the add-background branch through
 * AddBackgroundActivity are covered too.
 */
package com.rs.bgremove.activity;

import static com.rs.bgremove.TestUtil.clickDialog;
import static com.rs.bgremove.TestUtil.image;
import static com.rs.bgremove.TestUtil.touch;
import static com.rs.bgremove.TestUtil.waitUntil;
import static com.rs.bgremove.TestUtil.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rs.bgremove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FeatherActivityTest {
    /**
     * Kept so a test can delete or rewrite the original to make saving fail.
     */
    private File original;
    /**
     * Kept so the activity can be destroyed at the end of a test.
     */
    private ActivityController<FeatherActivity> controller;
    private FeatherActivity activity;

    /** The editor's leftovers: the 400 x 300 original and a 320 x 240 cut-out whose right half is erased. */
    private void start() throws Exception {
        original = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        // The statics must be set before the activity is built, since it reads them during setup.
        // The original's 400x300 is the size the Max option reports.
        EraserActivity.selectedImageUri = writePng(image(400, 300), original);
        EraserActivity.bitmap = image(320, 240);
        // Zeros the right half of the cut-out, making it transparent: offset 0, stride 160, from
        // x=160, 160 wide and 240 tall.
        EraserActivity.bitmap.setPixels(new int[160 * 240], 0, 160, 160, 0, 160, 240);
        // Type 1 is the background whose tile starts with #FFF9C4, as the smoothing test checks.
        EraserActivity.curBgType = 1;
        controller = Robolectric.buildActivity(FeatherActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Save, then a format in the first dialog and a resolution in the second. */
    private void save(int format, int resolution) {
        activity.findViewById(R.id.save_image_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(format).performClick();
        // The resolution dialog reuses the format dialog's button ids. There btn_save_jpg gives
        // normal, btn_save_png high and btn_add_bg Max.
        ShadowDialog.getLatestDialog().findViewById(resolution).performClick();
    }

    private Bitmap savedImage() throws Exception {
        // The share screen is started only once saving finishes, so the test polls for it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
        String path = share.getStringExtra("imagePath");
        // The confirmation toast is the saved string, a space, then the full path.
        assertEquals(activity.getString(R.string.saved) + " " + path, ShadowToast.getTextOfLatestToast());
        return BitmapFactory.decodeFile(path);
    }

    @Test
    public void smoothBarFeathersTheCutEdge() throws Exception {
        start();
        Bitmap tile = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.tbg_img)).getDrawable()).getBitmap();
        assertEquals(Color.parseColor("#FFF9C4"), tile.getPixel(0, 0));
        ImageView main = activity.findViewById(R.id.main_img);
        SeekBar bar = activity.findViewById(R.id.seekbar);

        // At 10, x=157, three pixels left of the erased edge at 160, becomes partly transparent.
        // Solid red at (80,200) and the erased (200,120) are unchanged.
        bar.setProgress(10);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Bitmap feathered = ((BitmapDrawable) main.getDrawable()).getBitmap();
        int edgeAlpha = Color.alpha(feathered.getPixel(157, 120));
        assertTrue(edgeAlpha > 0 && edgeAlpha < 255);
        assertEquals(Color.RED, feathered.getPixel(80, 200));
        assertEquals(0, Color.alpha(feathered.getPixel(200, 120)));

        // At 0 the view shows EraserActivity.bitmap itself, the same object.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertSame(EraserActivity.bitmap, ((BitmapDrawable) main.getDrawable()).getBitmap());
        // Two fingers turning a quarter turn and spreading to twice their distance.
        touch(main, MotionEvent.ACTION_DOWN, 100, 150);
        touch(main, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150, 200, 150);
        // The fingers start 100 apart on a horizontal line and end 200 apart on a vertical one,
        // giving scale 2 and a rotation of 90 degrees.
        touch(main, MotionEvent.ACTION_MOVE, 150, 50, 150, 250);
        assertEquals(2f, main.getScaleX(), 0.01f);
        assertEquals(90f, main.getRotation(), 0.5f);

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // The cut-out is a static shared with EraserActivity, so it must still be usable after
        // this activity is destroyed.
        controller.destroy();
        assertFalse(EraserActivity.bitmap.isRecycled());
    }

    @Test
    public void savesPngAtTheOriginalsSize() throws Exception {
        start();
        activity.findViewById(R.id.save_image_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_png).performClick();
        TextView max = ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bg);
        // The Max label shows the original's 400 x 300, not the cut-out's 320 x 240.
        assertEquals("Max\n400 x 300", max.getText().toString());
        max.performClick();
        // The saved file has the original's size, with red at (20,250), the green square at
        // (70,60), and the erased right half transparent at (300,150).
        Bitmap saved = savedImage();
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(20, 250));
        assertEquals(Color.GREEN, saved.getPixel(70, 60));
        assertEquals(0, Color.alpha(saved.getPixel(300, 150)));

        // Reopening the resolution dialog shows the option just used in grey.
        activity.showResolutionOptDialog();
        TextView used = ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bg);
        assertEquals(Color.GRAY, ((ColorDrawable) used.getBackground()).getColor());
    }

    @Test
    public void savesJpgAtNormalAndHighResolution() throws Exception {
        start();
        // With this setup, normal resolution gives 160x120 and high gives a width of 240.
        save(R.id.btn_save_jpg, R.id.btn_save_jpg);
        Bitmap normal = savedImage();
        assertEquals(160, normal.getWidth());
        assertEquals(120, normal.getHeight());

        save(R.id.btn_save_jpg, R.id.btn_save_png);
        assertEquals(240, savedImage().getWidth());
    }

    /** Waits for the resolution error that follows a failed save. */
    private void waitForError() throws Exception {
        // ProgressDialog is a subclass of AlertDialog, so it is excluded; otherwise the wait could
        // end on the saving progress instead of the error.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedSaveOffersTheChoicesAgain() throws Exception {
        start();
        // With the original gone, the Max save fails.
        original.delete();
        save(R.id.btn_save_png, R.id.btn_add_bg);
        waitForError();
        // The positive button brings the resolution choices back, with the failed Max button
        // greyed.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        TextView used = ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bg);
        assertEquals(Color.GRAY, ((ColorDrawable) used.getBackground()).getColor());

        // Normal resolution of a 2 x 2 image has no pixels.
        writePng(image(2, 2), original);
        save(R.id.btn_save_png, R.id.btn_save_jpg);
        waitForError();

        // The save folder can't be made inside a file.
        ShadowEnvironment.setExternalStorageDirectory(new File(original, "sd").toPath());
        save(R.id.btn_save_png, R.id.btn_add_bg);
        waitForError();
        assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addBackgroundPutsTheCutOutOnTheChosenBackground() throws Exception {
        start();
        activity.findViewById(R.id.save_image_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_add_bg).performClick();
        // In the format dialog, btn_add_bg starts AddBackgroundActivity without a resolution step.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddBackgroundActivity background = Robolectric.buildActivity(AddBackgroundActivity.class, intent).setup().get();
        RecyclerView list = background.findViewById(R.id.bg_recycler);
        // Three backgrounds are offered; the one at position 1 gives #9C27B0 in the saved image
        // below.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView1).performClick();
        background.findViewById(R.id.save_image_btn).performClick();

        Intent share = shadowOf(background).getNextStartedActivity();
        assertEquals(NewShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("imagePath"));
        View frame = background.findViewById(R.id.main_rel);
        // Only the width is checked against the frame.
        assertEquals(frame.getWidth(), saved.getWidth());
        // The 320 x 240 cut-out is centred in the frame: red on its left, the background right.
        int middle = saved.getHeight() / 2;
        assertEquals(Color.RED, saved.getPixel(10, middle));
        assertEquals(Color.parseColor("#9C27B0"), saved.getPixel(300, middle));
        // (10,2), near the top edge, is outside the centred cut-out, so it shows the background.
        assertEquals(Color.parseColor("#9C27B0"), saved.getPixel(10, 2));
    }
}
