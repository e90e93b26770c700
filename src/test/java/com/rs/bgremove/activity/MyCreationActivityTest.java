/*
 * Tests the saved-images screen. PNGs in the BgRemove folder of external storage appear in a
 * two-column grid, and tapping one opens PreviewActivity with its path, which then shows the
 * file's own pixels. A missing or empty folder gives a 'No data Found' toast and leaves the grid
 * without an adapter.
 */
package com.rs.bgremove.activity;

import static com.rs.bgremove.TestUtil.image;
import static com.rs.bgremove.TestUtil.waitUntil;
import static com.rs.bgremove.TestUtil.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rs.bgremove.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    @Test
    public void listsSavedImagesAndPreviewsOne() throws Exception {
        // Registering Picasso's provider initialises Picasso here, so the grid and the preview can
        // load files.
        Robolectric.setupContentProvider(PicassoProvider.class);
        File folder = new File(Environment.getExternalStorageDirectory(), "BgRemove");
        File saved = new File(folder, "Photo_1.png");
        writePng(image(60, 40), saved);
        // Two files in the folder, so the grid holds two items.
        writePng(image(60, 40), new File(folder, "Photo_2.png"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starting from MainActivity's button also checks the intent it builds for this screen.
        main.findViewById(R.id.btn_creation).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MyCreationActivity creation = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        RecyclerView grid = creation.findViewById(R.id.recyler);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());

        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(R.id.iv_src).performClick();
        Intent preview = shadowOf(creation).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        String path = preview.getStringExtra("imagePath");
        // The preview path points at a file inside the same BgRemove folder.
        assertEquals(folder, new File(path).getParentFile());

        // The preview image is set after the activity starts, so the test polls until its first
        // pixel is red.
        final ImageView big = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get()
                .findViewById(R.id.imageBigView);
        // The file's own picture (red left, blue right), not the layout's grey placeholder.
        waitUntil(() -> big.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) big.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
    }

    @Test
    public void emptyOrMissingFolderSaysNoData() {
        Robolectric.buildActivity(MyCreationActivity.class).setup();
        // The first run happens with no folder at all.
        assertEquals("No data Found", ShadowToast.getTextOfLatestToast());
        new File(Environment.getExternalStorageDirectory(), "BgRemove").mkdirs();
        // Clearing toasts keeps the second check from passing on the first toast.
        ShadowToast.reset();
        MyCreationActivity creation = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals("No data Found", ShadowToast.getTextOfLatestToast());
        // With an empty folder, no adapter is set on the grid.
        assertNull(((RecyclerView) creation.findViewById(R.id.recyler)).getAdapter());
    }
}
