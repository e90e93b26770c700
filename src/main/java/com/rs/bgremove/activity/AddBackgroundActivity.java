/*
 * Lets the user place FeatherActivity's cut-out over one of three backgrounds and saves the
 * result. onCreate wires the views, and the horizontal list's tap callback swaps only the
 * background drawable. onClick routes the back and save buttons. Saving draws main_rel into a new
 * bitmap at its on-screen size, writes it as a PNG in a folder named after the app in external
 * storage, and then opens NewShareActivity with that file's path.
 */
package com.rs.bgremove.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rs.bgremove.R;
import com.rs.bgremove.adapter.RecyclerResAdapter;
import com.rs.bgremove.view.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts the feathered cut-out over a chosen background; save writes the composite as shown.
 */
public class AddBackgroundActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * RecyclerResAdapter reports taps for positions 0 to 2 only, so there are three backgrounds.
     */
    private static final int[] BACKGROUNDS = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3};
    /**
     * The view drawn to make the saved image, so what it shows at save time is what gets written.
     */
    private RelativeLayout main_rel;
    private ImageView tbg_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_background);
        main_rel = findViewById(R.id.main_rel);
        tbg_img = findViewById(R.id.tbg_img);
        ImageView main_img = findViewById(R.id.main_img);
        // The cut-out comes from FeatherActivity's static field, not from the intent.
        main_img.setImageBitmap(FeatherActivity.bitmap);
        // Dragging moves the image and pinching scales it; rotation stays off because
        // enableRotation is never called.
        main_img.setOnTouchListener(new MultiTouchListener());
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.save_image_btn).setOnClickListener(this);

        RecyclerView recycler = findViewById(R.id.bg_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerResAdapter adapter = new RecyclerResAdapter(this, BACKGROUNDS, false);
        adapter.setListner(new RecyclerResAdapter.OnItemClickListener() {
            @Override
            public void onImageClick(int position, int resId) {
                // Only the background view changes, so the cut-out keeps its place and scale.
                tbg_img.setImageResource(resId);
            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.save_image_btn:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // Sized to main_rel as laid out, so the PNG has the screen's resolution rather than the
        // source image's.
        Bitmap result = Bitmap.createBitmap(main_rel.getWidth(), main_rel.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the layout with its children's current transforms, as the user sees it.
        main_rel.draw(new Canvas(result));
        File myDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
        // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
        // below throws, which the catch reports with a toast.
        myDir.mkdirs();
        // The millisecond timestamp keeps names distinct between saves.
        String filename = myDir.getPath() + File.separator + "Photo_" + System.currentTimeMillis() + ".png";
        try {
            FileOutputStream out = new FileOutputStream(filename);
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.rsolution_error_msg), Toast.LENGTH_SHORT).show();
            // Returning here keeps the share screen from opening after a failed write.
            return;
        }
        Toast.makeText(this, getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, NewShareActivity.class);
        intent.putExtra("imagePath", filename);
        startActivity(intent);
    }
}
