/*
 * Drives the eraser screen end to end. Each test loads a known PNG through start, picks a tool by
 * clicking its button, sends synthetic touches to the drawing view dv, and reads alpha from dv's
 * final bitmap. The tests cover erase, auto, lasso cut inside and outside, restore, undo and redo
 * counters, pinch zoom, cycling the checker background, the back confirmation, and the hand-off to
 * FeatherActivity. The field a holds the activity from the latest start. Static fields on
 * EraserActivity such as curBgType and bitmap are read after actions.
 */
package com.rs.bgremove.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rs.bgremove.R;
import com.rs.bgremove.TestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The image is TestUtil.image(400, 300) with a dark red band (215, 0, 0) over the bottom third of
 * the red half, fitted to 320x240: red x < 160 with a green square at 40..100 x 30..90 and the band
 * at y >= 160, blue x >= 160. Strokes are given by their working points, the offset above the
 * finger.
 */
@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    /**
     * Reassigned by every start call, so a second start in one test replaces the first activity.
     */
    private EraserActivity a;

    private void start(Uri uri) throws Exception {
        a = Robolectric.buildActivity(EraserActivity.class, new Intent(Intent.ACTION_VIEW, uri))
                .setup().get();
        // start returns only once dv is set or the activity is finishing, so tests can use dv
        // right afterwards. The looper is first idled for a second of virtual time so the load
        // gets a chance to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestUtil.waitUntil(() -> a.dv != null || a.isFinishing());
    }

    private void start() throws Exception {
        Bitmap bitmap = TestUtil.image(400, 300);
        Paint paint = new Paint();
        paint.setColor(Color.rgb(215, 0, 0));
        // Source rows 200..300 of columns 0..200 become rows 160..240 of columns 0..160 once
        // 400x300 is fitted to 320x240, a factor of 0.8.
        new Canvas(bitmap).drawRect(0, 200, 200, 300, paint);
        start(TestUtil.writePng(bitmap, new File(RuntimeEnvironment.getApplication().getCacheDir(), "e.png")));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /** A stroke on dv through the given working points, with the finger offset below them. */
    private void stroke(float offset, float... xy) {
        // The finger lands offset pixels below each working point: with offset 75, a point at y=75
        // is touched at y=150.
        TestUtil.touch(a.dv, MotionEvent.ACTION_DOWN, xy[0], xy[1] + offset);
        for (int i = 2; i < xy.length; i += 2) {
            TestUtil.touch(a.dv, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1] + offset);
        }
        TestUtil.touch(a.dv, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1] + offset);
        // Runs anything posted by the up event before the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    private int alpha(int x, int y) {
        // Reads the edited bitmap rather than what the view draws, so the checker behind it does
        // not show in the value.
        return Color.alpha(a.dv.getFinalBitmap().getPixel(x, y));
    }

    private int bgColor() {
        // The first pixel of the background view's bitmap; comparing it with a tile resource's
        // first pixel tells which checker is shown.
        return ((BitmapDrawable) a.tbg_img.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private int tileColor(int res) {
        return BitmapFactory.decodeResource(a.getResources(), res).getPixel(0, 0);
    }

    private static void waitText(TextView view, String text) throws Exception {
        TestUtil.waitUntil(() -> view.getText().toString().equals(text));
    }

    @Test
    public void importFitsImageOverCheckerWithUndoRedoDisabled() throws Exception {
        start();
        shadowOf(getMainLooper()).idle();
        // Fitting keeps the 4:3 ratio: 400x300 shrinks to 320x240.
        assertEquals(320, a.dv.getWidth());
        assertEquals(240, a.dv.getHeight());
        // (300,200) is in the blue half, x >= 160, to the right of the band.
        assertEquals(Color.BLUE, a.dv.getFinalBitmap().getPixel(300, 200));
        assertEquals(tileColor(R.drawable.tbg1), bgColor());
        assertFalse(a.undo_btn.isEnabled());
        assertFalse(a.redo_btn.isEnabled());

        // A second start in the same test, this time with a missing file.
        start(Uri.fromFile(new File("/nonexistent/missing.png")));
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eraseClearsUnderWorkingPointWithRoundOrSquareBrush() throws Exception {
        start();
        click(R.id.erase_btn);
        // Round brush, horizontal line at y=75 from x=100 to 140. (120,75) on the line clears.
        // (120,100), 25 below, stays. (155,60), 15 past the end and 15 above, stays too, about 21
        // pixels from the endpoint.
        stroke(75, 100, 75, 140, 75);
        assertEquals(0, alpha(120, 75));
        assertEquals(255, alpha(120, 100));
        assertEquals(255, alpha(155, 60));
        // With the square brush, (155,160) sits at the same 15 and 15 offset from the stroke's end
        // as (155,60) did from the round stroke's end, yet it now clears, so the square reaches
        // corners the round brush misses.
        click(R.id.btn_brush);
        stroke(75, 100, 175, 140, 175);
        assertEquals(0, alpha(155, 160));
        assertEquals(255, alpha(120, 200));
    }

    @Test
    public void autoClearsPlainAreaAndMoreWithHigherThreshold() throws Exception {
        start();
        click(R.id.auto_btn);
        // A single auto tap at (130,120) in plain red. It clears red as far away as (10,10), but
        // keeps the green square at (70,60), the dark red band at (80,200) and the blue half at
        // (240,120).
        stroke(75, 130, 120);
        assertEquals(0, alpha(130, 120));
        assertEquals(0, alpha(10, 10));
        assertEquals(255, alpha(70, 60));
        assertEquals(255, alpha(80, 200));
        assertEquals(255, alpha(240, 120));
        SeekBar bar = a.findViewById(R.id.threshold_seekbar);
        // setProgress does not call onStopTrackingTouch, so the listener is called by hand. At
        // threshold 40 the band (215,0,0) clears as well, while green and blue stay.
        bar.setProgress(40);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(0, alpha(80, 200));
        assertEquals(255, alpha(70, 60));
        assertEquals(255, alpha(240, 120));
        // After the tap and the threshold change, the undo counter shows a single step.
        assertEquals("1", a.txt_undo.getText().toString());
    }

    @Test
    public void lassoCutsInsideOrOutside() throws Exception {
        start();
        click(R.id.lasso_btn);
        // A closed square from (110,20) to (150,60). The inside cut clears (130,40) but leaves
        // (100,40) to its left and (130,70) below it.
        stroke(75, 110, 20, 150, 20, 150, 60, 110, 60);
        click(R.id.inside_cut_lay);
        assertEquals(0, alpha(130, 40));
        assertEquals(255, alpha(100, 40));
        assertEquals(255, alpha(130, 70));
        // A second lasso, 200..280 by 100..180, in the blue half. The outside cut clears
        // everything beyond it, including red at (20,200) and blue at (300,20), and keeps
        // (240,140).
        stroke(75, 200, 100, 280, 100, 280, 180, 200, 180);
        click(R.id.outside_cut_lay);
        assertEquals(255, alpha(240, 140));
        assertEquals(0, alpha(20, 200));
        assertEquals(0, alpha(300, 20));
        // Draws the view itself to check that the kept area still shows blue on screen, not just
        // in the final bitmap.
        Bitmap shown = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        a.dv.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(240, 140));
    }

    @Test
    public void restoreBringsBackErasedPixels() throws Exception {
        start();
        // The original pixel under the stroke, so restore can be checked for an exact match.
        int color = a.dv.getFinalBitmap().getPixel(120, 75);
        click(R.id.erase_btn);
        stroke(75, 100, 75, 140, 75);
        click(R.id.restore_btn);
        // Repeating the same stroke with restore selected must give back the original colour, not
        // only full alpha.
        stroke(75, 100, 75, 140, 75);
        assertEquals(color, a.dv.getFinalBitmap().getPixel(120, 75));
    }

    @Test
    public void undoAndRedoMoveThroughSteps() throws Exception {
        start();
        click(R.id.erase_btn);
        stroke(75, 100, 75, 140, 75);
        assertEquals("1", a.txt_undo.getText().toString());
        assertTrue(a.undo_btn.isEnabled());
        click(R.id.btn_undo);
        // The test waits for the redo counter to read 1 before checking pixels, and waits the same
        // way after redo.
        waitText(a.txt_redo, "1");
        assertEquals(255, alpha(120, 75));
        assertEquals("0", a.txt_undo.getText().toString());
        click(R.id.btn_redo);
        waitText(a.txt_undo, "1");
        assertEquals(0, alpha(120, 75));
        assertEquals("0", a.txt_redo.getText().toString());
    }

    @Test
    public void zoomScalesAndEraseRadiusFollows() throws Exception {
        start();
        click(R.id.zoom_btn);
        View rel = a.findViewById(R.id.main_rel);
        // The fingers start at (100,150) and (200,150), 100 apart, then move to 50 and 250, 200
        // apart, so the layout's scale doubles.
        TestUtil.touch(rel, MotionEvent.ACTION_DOWN, 100, 150);
        TestUtil.touch(rel, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 150, 200, 150);
        TestUtil.touch(rel, MotionEvent.ACTION_MOVE, 50, 150, 250, 150);
        assertEquals(2f, rel.getScaleX(), 0.01f);
        click(R.id.erase_btn);
        // At scale 2 the finger offset is given as 37.5, half of 75. Clearing reaches 5 pixels
        // below the line but not 15, which pins the brush radius at this zoom.
        stroke(37.5f, 100, 100, 140, 100);
        assertEquals(0, alpha(120, 105));
        assertEquals(255, alpha(120, 115));
    }

    @Test
    public void backgroundButtonCyclesCheckers() throws Exception {
        start();
        // Import starts on tbg1. Each click moves one tile on, and the fifth click wraps back to
        // tbg1.
        for (int res : new int[]{R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4, R.drawable.tbg5, R.drawable.tbg1}) {
            click(R.id.btn_bg);
            assertEquals(tileColor(res), bgColor());
        }
        // curBgType is static, so it is read from the class.
        assertEquals(2, EraserActivity.curBgType);
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        start();
        click(R.id.btn_back);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog's positive button is what finishes the activity.
        TestUtil.clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveOpensFeatherWithFinalBitmap() throws Exception {
        start();
        click(R.id.erase_btn);
        stroke(75, 100, 75, 140, 75);
        click(R.id.save_image_btn);
        assertEquals(FeatherActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The saved result is read from the static EraserActivity.bitmap. It keeps the 320-wide
        // working size and the pixel erased at (120,75).
        assertEquals(320, EraserActivity.bitmap.getWidth());
        assertEquals(0, Color.alpha(EraserActivity.bitmap.getPixel(120, 75)));
    }
}
