/*
 * Shows the image file named by the imagePath extra full screen in a single ImageView;
 * NewShareActivity opens this screen with a shared-element transition from its thumbnail.
 */
package com.rs.bgremove.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.rs.bgremove.R;

import java.io.File;

public class PreviewActivity extends AppCompatActivity {
    private String imagePath;
    private Bundle bundle;
    private ImageView imageBigView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        
        imageBigView = findViewById(R.id.imageBigView);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString("imagePath");
        }
        // Glide decodes the file off the main thread and sets it on imageBigView once it is ready.
        Glide.with(this).load(new File(imagePath)).into(imageBigView);

    }
}
