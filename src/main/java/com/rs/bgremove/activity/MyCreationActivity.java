/*
 * Lists the files saved in a folder named after the app, at the root of external storage, as a
 * two-column grid. onCreate sets up the toolbar and the banner, reads the folder once, keeps only
 * plain files and passes them to CreationAdapter. A missing or empty folder shows a toast and
 * leaves the list without an adapter. The toolbar's up arrow finishes the screen.
 */
package com.rs.bgremove.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rs.bgremove.R;
import com.rs.bgremove.adapter.CreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import paradva.nikunj.nikads.view.handling.Banner;

public class MyCreationActivity extends AppCompatActivity {
    private RecyclerView recyler;
    private Toolbar toolbar;

    /**
     * Filled only when the folder has entries and null otherwise; subfolders are skipped, so the
     * list can be empty even when the folder is not.
     */
    List<File> files;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creation);
        initView();

        RelativeLayout adContainer = findViewById(R.id.ad_container);
        Banner.Admob(MyCreationActivity.this, adContainer);

        // The folder name comes from the app_name string, so renaming the app in resources changes
        // where creations are looked for.
        File root = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
        if (root.exists()) {
            File[] list = root.listFiles();
            // listFiles() returns null when the folder can't be read
            if (list == null) {
                list = new File[0];
            }
            Log.e("TAG", "onCreate: "+list.length );
            // The empty check counts every entry, subfolders included, so a folder that holds only
            // subfolders builds an empty grid instead of showing the toast.
            if (list.length == 0) {
                Toast.makeText(MyCreationActivity.this, "No data Found", Toast.LENGTH_SHORT).show();

            } else {
                files = new ArrayList<>();
                for (int i = 0; i < list.length; i++) {
                    if (list[i].isFile()) {

                        files.add(list[i]);
                    }
                }
                Log.e("files", "onCreate: "+files );
                // The folder is read only in onCreate, so files added later appear only when the
                // screen is created again.
                recyler.setLayoutManager(new GridLayoutManager(MyCreationActivity.this,2));
                CreationAdapter creationAdapter=new CreationAdapter(MyCreationActivity.this,files);
                recyler.setAdapter(creationAdapter);
            }
        } else {
            Toast.makeText(MyCreationActivity.this, "No data Found", Toast.LENGTH_SHORT).show();

        }
    }

    private void initView() {
        recyler = findViewById(R.id.recyler);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("My Creation");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
