/*
 * Robolectric tests for NewShareActivity, started with a 60 by 40 PNG on external storage as its
 * imagePath extra. Each test works the screen through its views, then reads back the intents it
 * started, its toasts and its dialogs. One test covers the three share rows; the other covers the
 * preview and home buttons and the rate dialog shown after a delay.
 */
package com.rs.bgremove.activity;

import static com.rs.bgremove.TestUtil.forgetFileProviderRoots;
import static com.rs.bgremove.TestUtil.image;
import static com.rs.bgremove.TestUtil.tap;
import static com.rs.bgremove.TestUtil.waitUntil;
import static com.rs.bgremove.TestUtil.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rs.bgremove.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewShareActivityTest {
    private String path;
    private NewShareActivity activity;

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        // The file sits under BgRemove in external storage, which is why the content URI asserted
        // below ends in external/BgRemove/Photo_1.png.
        path = new File(Environment.getExternalStorageDirectory(), "BgRemove/Photo_1.png").getPath();
        writePng(image(60, 40), new File(path));
        activity = Robolectric.buildActivity(NewShareActivity.class,
                new Intent().putExtra("imagePath", path)).setup().get();
    }

    /**
     * The row at that position must already be laid out, since findViewHolderForAdapterPosition
     * returns null otherwise.
     */
    private void share(int position) {
        RecyclerView row = activity.findViewById(R.id.share_recycler_view);
        tap(row, row.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void sharesTheSavedImage() throws Exception {
        final ImageView thumbnail = activity.findViewById(R.id.results_page_thumbnail);
        // The thumbnail fills in later, so the test polls until it holds a bitmap whose top-left
        // pixel is red, as in the written image.
        waitUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);

        share(0);
        // The first row sends through a generic ACTION_SEND carrying the provider's content URI,
        // not a file path.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.rs.bgremove.provider/external/BgRemove/Photo_1.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        share(1);
        // The second row reports the saved file path in a toast.
        assertEquals(path, ShadowToast.getTextOfLatestToast());

        // As on a device, starting a pinned package that isn't installed fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        share(2);
        assertEquals(activity.getString(R.string.no_instagram_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homePreviewAndRateDialog() {
        activity.findViewById(R.id.results_page_preview).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("imagePath"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds on the main looper the rate dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.btn_home).performClick();
        // Home both finishes this screen and starts MainActivity.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
