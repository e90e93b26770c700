/*
 * Drives the home screen: onCreate builds a full-screen layout, wires its three buttons to onClick
 * and reads back the camera temp file, while onStart checks for storage write permission and asks
 * for it when it is missing. The camera and gallery buttons start picks with separate request
 * codes that onActivityResult tells apart. Either successful pick stores the image Uri in the
 * static selectedImageUri and hands it to CropActivity as Intent data. The camera path needs
 * cameraFile set before the camera returns, which is why it is saved in onSaveInstanceState and
 * restored in onCreate. The creations button opens MyCreationActivity only from the interstitial
 * listener's callbacks, and Back shows an exit dialog instead of leaving.
 */
package com.rs.bgremove.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.rs.bgremove.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import paradva.nikunj.nikads.view.ExitDialog;
import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.handling.Native;
import paradva.nikunj.nikads.view.i.InterstialListner;

/**
 * Home screen: asks for storage write permission on every start, starts camera or gallery picks
 * that go on to CropActivity, and opens the creations list behind an interstitial.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String MyPREFERENCES = "MyPrefs";
    /**
     * Request code sent with each storage permission request, both from the rationale dialog's OK
     * button and from the direct request.
     */
    private static final int REQUEST_READ_WRITE_PERMISSION = 922;

    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result, so
     * the two values must differ.
     */
    private static final int SELECT_PICTURE_FROM_CAMERA = 906;
    private static final int SELECT_PICTURE_FROM_GALLERY = 907;
    /**
     * Public and static, so the last picked image's Uri can still be read after this screen has
     * started CropActivity; each successful pick overwrites it.
     */
    public static Uri selectedImageUri;
    /**
     * Temp file the camera writes into; it lives from onCameraButtonClick until onDestroy removes
     * it when the screen finishes, and it is kept in the saved state for a screen made anew.
     */
    private File cameraFile = null;
    /**
     * Replaced with a new instance after each interstitial closes or fails, so the next tap on the
     * creations button uses a new object rather than the one just shown.
     */
    Base_am_interstial_new base_am_interstial_new;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // first; the flags then make the window full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // When the screen is rebuilt while the camera app is in front, the saved file is read back
        // so onActivityResult can still build the Uri; on a first start the field stays null.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        }
        base_am_interstial_new = new Base_am_interstial_new(this);
        RelativeLayout adContainer = findViewById(R.id.ad_container);
        Native.Admob_mix_150(MainActivity.this, adContainer);


        // All three buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_gallery).setOnClickListener(this);
        findViewById(R.id.btn_creation).setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a denied request is asked again each time the screen comes
        // back from another screen, but not when the system's prompt, which only pauses it, closes.
        if (!hasReadWritePermission()) {
            requestReadWritePermission();
        }

    }

    /**
     * Below API 23, permissions are granted at install time, so true is returned with no check;
     * from 23 on, the result depends on checkSelfPermission for WRITE_EXTERNAL_STORAGE alone.
     */
    public boolean hasReadWritePermission() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
    }

    private void requestReadWritePermission() {

        // Runtime requests exist only from API 23 on, so older versions return at once, matching
        // the early true in hasReadWritePermission.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        // When the system says a rationale should be shown, which happens after an earlier denial,
        // a dialog that can't be cancelled explains the need first, and only its OK button makes
        // the request; otherwise the request goes out directly.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            // This branch only runs on API 23 or later, which is well above ICE_CREAM_SANDWICH, so
            // the DeviceDefault dialog theme is the one chosen.
            AlertDialog alertDialog = new AlertDialog.Builder(

                    MainActivity.this,
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_Dialog

            ).setTitle(getResources().getString(R.string.permission_request))
                    .setMessage(getResources().getString(R.string.request_read_write_permission)).setCancelable(false).
                            setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    requestPermissions(

                                            new String[] {
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE

                                            },

                                            MainActivity.REQUEST_READ_WRITE_PERMISSION
                                    );
                                }
                            }).setNegativeButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Exit only closes the dialog; onStart will ask again the next time
                            // the screen comes back.
                            dialog.dismiss();

                        }
                    }).create();

            // The animation style is set on the window attributes before show() so that it applies
            // when the dialog appears.
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
            alertDialog.show();

        } else
            requestPermissions(
                    new String[] {

                            Manifest.permission.WRITE_EXTERNAL_STORAGE

                    },
                    REQUEST_READ_WRITE_PERMISSION
            );
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The switch needs resource ids to be constants, and the annotation above silences the
        // lint warning about that.
        switch (v.getId()){
            case R.id.btn_camera:
                onCameraButtonClick();
                break;

            case R.id.btn_gallery:
                onGalleryButtonClick();
                break;

            case R.id.btn_creation:

                // The creations screen opens only from these callbacks, so it waits until the
                // interstitial is closed or has failed; an install click does nothing.
                base_am_interstial_new.ShowInterstial(new InterstialListner() {
                    @Override
                    public void onAdCloseClick() {
                        base_am_interstial_new = new Base_am_interstial_new(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdFailedClick() {
                        base_am_interstial_new = new Base_am_interstial_new(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdInstallClick() {

                    }
                });

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick, meaning any result other than RESULT_OK, is dropped with no
        // message.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE_FROM_GALLERY) {
                // A gallery result without an Intent shows the import error toast instead of
                // opening CropActivity.
                if (data != null) {
                    selectedImageUri = data.getData();
                    Intent intent = new Intent(this, CropActivity.class);
                    intent.setData(selectedImageUri);
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            }
            if (requestCode == SELECT_PICTURE_FROM_CAMERA) {
                // The camera returns no data here; the image is the file named by EXTRA_OUTPUT,
                // so the Uri comes from cameraFile.
                selectedImageUri = Uri.fromFile(cameraFile);
                Intent intent = new Intent(this, CropActivity.class);
                intent.setData(selectedImageUri);
                startActivity(intent);
            }
        }
    }


    /**
     * Each tap reuses the same hidden file path in the root of external storage, so every capture
     * targets one file.
     */
    public void onCameraButtonClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.cameraFile = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        try {
            // createNewFile only creates the file if it is missing; an IOException shows the
            // import error and returns before the camera is started.
            cameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.import_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority is the package name plus ".provider"; it must match a configured
        // FileProvider, and the file must lie within its paths, or getUriForFile throws.
        Uri uriSavedImage = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", cameraFile);
        // Each activity that can handle the capture intent is granted read and write access to the
        // Uri in advance, so whichever camera app runs can write the photo.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, uriSavedImage, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // With EXTRA_OUTPUT set, the photo goes into cameraFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, SELECT_PICTURE_FROM_CAMERA);
    }

    public void onGalleryButtonClick() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), SELECT_PICTURE_FROM_GALLERY);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; it only shows the dialog built by
        // ExitDialog.createRateDialog.
        exitAlertDialog();
    }

    public void exitAlertDialog(){
        ExitDialog exitDialogClass = new ExitDialog();
        exitDialogClass.createRateDialog(this).show();
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the temp path survives a rebuild of the screen, for example
        // after rotation while the camera app is in front; a null value is stored as null.
        outState.putSerializable("cameraFile", cameraFile);
    }

    @Override
    public void onDestroy() {
        // cameraFile is null when the camera was never opened; the temp photo is removed only when
        // this screen finishes, not when it is destroyed to be made anew while the camera is open.
        if (this.cameraFile != null && this.cameraFile.exists() && isFinishing()) {
            this.cameraFile.delete();
        }
        super.onDestroy();
    }
}
