package com.rs.bgremove.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.edmodo.cropper.CropImageView;
import com.rs.bgremove.R;
import com.rs.bgremove.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picked photo with a movable crop frame; done writes the cropped part to a PNG in the
 * cache folder and hands its Uri to EraserActivity.
 */
public class CropActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The longest side the photo is imported at, so a large camera photo can't run out of memory.
     */
    private static final int MAX_DIM = 2048;
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);
        cropImageView = (CropImageView) findViewById(R.id.crop_view);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

        try {
            // When the photo can't be read, its sizes stay 0 and the decode below throws, which
            // takes the catch.
            BitmapFactory.Options dims = ImageUtils.getBitmapDims(getIntent().getData(), this);
            // Large photos are capped and small ones keep their size: 4000 x 3000 gives 2048, and
            // 1200 x 800 gives 1200.
            int dim = Math.min(Math.max(dims.outWidth, dims.outHeight), MAX_DIM);
            cropImageView.setImageBitmap(ImageUtils.getResampleImageBitmap(getIntent().getData(), this, dim));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            // Nothing can be cropped, so the screen closes.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_done:
                // The file stays, since FeatherActivity reads it again at full size to save.
                File file = new File(getCacheDir(), "cropped.png");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG keeps every pixel of the crop, with nothing lost before erasing.
                    cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
                    // EraserActivity starts only once the file has been written.
                    return;
                }
                Intent intent = new Intent(this, EraserActivity.class);
                intent.setData(Uri.fromFile(file));
                startActivity(intent);
                break;
        }
    }
}
