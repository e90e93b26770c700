/*
 * Shows the cut-out made by EraserActivity over a tiled backdrop, lets the user feather its edges
 * with a seek bar, and saves the result at a chosen resolution. All input comes from
 * EraserActivity's static fields bitmap, selectedImageUri and curBgType, which are read here
 * rather than passed in the intent. Feathering blurs the cut-out's alpha, shrinks that blurred
 * mask inward by the radius, and fills it with colours from the original photo, storing the result
 * in the static bitmap. Saving goes through two dialogs: the first picks PNG, JPG or the
 * add-background screen, and the second picks one of three sizes derived from the source image's
 * dimensions. saveBitmap then writes the file on a worker thread, and when the progress dialog is
 * dismissed, showDialog decides between the share screen and a retry dialog.
 */
package com.rs.bgremove.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rs.bgremove.R;
import com.rs.bgremove.util.ImageUtils;
import com.rs.bgremove.view.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.i.InterstialListner;

/**
 * Smooths the edges of the erased image and saves the result.
 */
public class FeatherActivity extends Activity implements View.OnClickListener {
    /**
     * The image being shown and saved. It is either EraserActivity.bitmap itself, when the slider
     * is at 0, or a new feathered bitmap built from it.
     */
    public static Bitmap bitmap;
    /**
     * Holds the screen width after onCreate, and the requested longest side once saveBitmap runs.
     */
    public static int dimension;
    Base_am_interstial_new base_am_interstial_new;
    /**
     * One flag per option in showResolutionOptDialog. showSaveOptDialog sets all three true, and
     * each becomes false once its size has been tried, so after a failed save that size appears
     * grey and has no click handler.
     */
    public boolean rflag1, rflag2, rflag3;
    SharedPreferences remove_ad_pref;
    /**
     * Chooses PNG or JPEG in saveBitmap. The first dialog's PNG and JPG buttons set it.
     */
    public boolean inPNG = true;

    public Bitmap logo = null;
    /**
     * Written by the worker thread in savePNGImage or saveJPGImage, and read in the progress
     * dialog's dismiss listener.
     */
    public boolean showDialog = false;
    /**
     * Full path of the most recent file written, shown in the saved toast and handed to
     * NewShareActivity.
     */
    public String filename;
    public ImageView tbg_img, main_img;
    Typeface ttf;
    private RelativeLayout main_rel;
    private SeekBar seekBar;
    /**
     * The original photo at the cut-out's width, replaced by a copy scaled to the cut-out's exact
     * size on each feathering pass.
     */
    private Bitmap orgBit;
    /**
     * Size of the tiled backdrop: the full screen width, and the screen height less 105 dp.
     */
    public int width, height;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_feather);

        base_am_interstial_new = new Base_am_interstial_new(this);
        remove_ad_pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        ttf = Typeface.createFromAsset(getAssets(), "appfont.ttf");
        tbg_img = findViewById(R.id.tbg_img);
        main_img = findViewById(R.id.main_img);

        main_rel = findViewById(R.id.main_rel);

        try {
            // orgBit is the original photo resampled to the erased bitmap's width, and it provides
            // the colours for the feathered result. If this fails, orgBit stays null, but bitmap is
            // already set, so the cut-out still shows and can be saved.
            bitmap = EraserActivity.bitmap;
            orgBit = ImageUtils.getResampleImageBitmap(EraserActivity.selectedImageUri, FeatherActivity.this, EraserActivity.bitmap.getWidth());

        } catch (Exception e) {
            e.printStackTrace();

        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int heightPixels = metrics.heightPixels;
        width = metrics.widthPixels;
        height = heightPixels - ImageUtils.dpToPx(FeatherActivity.this, 105);
        dimension = width;

        final int finalTileRes;
        // Maps the background type left by EraserActivity.changeBG to the tile it shows: 2 shows
        // tbg1, 3 to 5 show tbg2 to tbg4, 1 shows tbg5, and any unknown value tbg1.
        if (EraserActivity.curBgType == 2) {

            finalTileRes = R.drawable.tbg1;
        } else if (EraserActivity.curBgType == 3) {

            finalTileRes = R.drawable.tbg2;
        } else if (EraserActivity.curBgType == 4) {

            finalTileRes = R.drawable.tbg3;
        } else if (EraserActivity.curBgType == 5) {

            finalTileRes = R.drawable.tbg4;
        } else if (EraserActivity.curBgType == 1) {

            finalTileRes = R.drawable.tbg5;
        } else {
            finalTileRes = R.drawable.tbg1;
        }
        // Posting queues the image setup on the UI thread to run after onCreate returns, using the
        // width, height and tile chosen above.
        main_rel.post(new Runnable() {
            @Override
            public void run() {
                tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(FeatherActivity.this, finalTileRes, width, height));
                main_img.setImageBitmap(bitmap);
            }
        });
        main_img.setOnTouchListener(new MultiTouchListener().enableRotation(true));
        //action for seekbar
        seekBar = findViewById(R.id.seekbar);
        seekBar.setProgress(0);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The work runs only when the finger lifts off the slider, so the blur is computed
            // once per drag on the UI thread. It always starts from EraserActivity.bitmap rather
            // than the last result, so repeated drags do not stack their blurs.
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (EraserActivity.bitmap == null) {
                    return;
                }
                // Progress 0 means no feathering, so the unblurred cut-out is shown again.
                if (seekBar.getProgress() == 0) {

                    bitmap = EraserActivity.bitmap;
                    main_img.setImageBitmap(bitmap);
                    return;
                }
                try {
                    // The progress value is used directly as the blur radius in pixels. If orgBit
                    // is null, or twice the radius is at least the image's width or height, an
                    // exception is caught here and the previous image stays on screen.
                    bitmap = processingBitmap_Blur(EraserActivity.bitmap, seekBar.getProgress());
                    main_img.setImageBitmap(bitmap);

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        ((TextView) findViewById(R.id.headertext)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_smooth)).setTypeface(ttf);

    }

    @Override
    public void onClick(View view) {
        // Only the back and save buttons are handled; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.save_image_btn:
                showSaveOptDialog();
                break;
            default:
                break;
        }
    }

    private void showSaveOptDialog() {
        // Resetting the flags makes every size available again in a new save session.
        rflag1 = true;
        rflag2 = true;
        rflag3 = true;

        final Dialog dialog = new Dialog(FeatherActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_save);
        TextView btnAddBg = dialog.findViewById(R.id.btn_add_bg);
        btnAddBg.setTypeface(ttf);
        btnAddBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Leaves this screen running underneath, so a back press from the background
                // screen returns here.
                startActivity(new Intent(FeatherActivity.this, AddBackgroundActivity.class));
            }
        });

        TextView btnSavePng = dialog.findViewById(R.id.btn_save_png);
        btnSavePng.setTypeface(ttf);
        btnSavePng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showResolutionOptDialog();
                // inPNG is set after the next dialog opens. This still works because saveBitmap
                // reads the flag only when a size is clicked later.
                inPNG = true;
            }
        });

        TextView btnSaveJpg = dialog.findViewById(R.id.btn_save_jpg);
        btnSaveJpg.setTypeface(ttf);
        btnSaveJpg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showResolutionOptDialog();
                inPNG = false;

            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

    }

    /**
     * Reuses the save dialog's layout and relabels its three buttons as size options. The options
     * come from the source image's stored dimensions. For a 4000 x 3000 source the labels are 4000
     * x 3000, 2400 x 1800 and a normal size worked out as 1600 x 1200.
     */
    public void showResolutionOptDialog() {
        // get future width and height of image
        BitmapFactory.Options bmpDimensions = ImageUtils.getBitmapDims(EraserActivity.selectedImageUri, this);
        final int maxWidth = bmpDimensions.outWidth;
        final int maxHeight = bmpDimensions.outHeight;
        final int highWidth = (int) (bmpDimensions.outWidth * .6f);
        final int highHeight = (int) (bmpDimensions.outHeight * .6f);
        final int normalWidth = (int) (bmpDimensions.outWidth * .4f);
        final int normalHeight = (int) (bmpDimensions.outHeight * .4f);

        final Dialog dialog = new Dialog(FeatherActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_save);

        TextView btnAddBg = dialog.findViewById(R.id.btn_add_bg);
        btnAddBg.setText(getResources().getString(R.string.max_resol) + "\n" + maxWidth + " x " + maxHeight);
        btnAddBg.setTypeface(ttf);
        // A disabled option gets no click listener on this new dialog, so tapping it does nothing.
        if (rflag1) {
            btnAddBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // saveBitmap receives only the longer side; for the 4000 x 3000 example that
                    // is 4000.
                    int size = maxWidth;
                    if (maxWidth > maxHeight) {
                        size = maxWidth;
                    } else {
                        size = maxHeight;
                    }
                    saveBitmap(size);
                    rflag1 = false;
                }
            });
            btnAddBg.setBackgroundColor(getResources().getColor(R.color.appColor));
            btnAddBg.setTextColor(Color.WHITE);

        } else {
            btnAddBg.setBackgroundResource(0);
            btnAddBg.setBackgroundColor(Color.GRAY);
            btnAddBg.setTextColor(Color.parseColor("#3c000000"));
        }

        TextView btnSavePng = dialog.findViewById(R.id.btn_save_png);
        btnSavePng.setText(getResources().getString(R.string.high_resol) + "\n" + highWidth + " x " + highHeight);
        btnSavePng.setTypeface(ttf);
        if (rflag2) {
            btnSavePng.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // The high option passes 60 percent of the longer side, for example 2400 for a
                    // 4000-pixel width.
                    int size = highWidth;
                    if (highWidth > highHeight) {
                        size = highWidth;
                    } else {
                        size = highHeight;
                    }
                    saveBitmap(size);
                    rflag2 = false;

                }
            });
            btnSavePng.setBackgroundColor(getResources().getColor(R.color.appColor));
            btnSavePng.setTextColor(Color.WHITE);

        } else {
            btnSavePng.setBackgroundResource(0);
            btnSavePng.setBackgroundColor(Color.GRAY);
            btnSavePng.setTextColor(Color.parseColor("#3c000000"));
        }

        TextView btnSaveJpg = dialog.findViewById(R.id.btn_save_jpg);
        // Unlike the other two options, this label shows no dimensions, although the size used is
        // 40 percent of the source, for example 1600.
        btnSaveJpg.setText(getResources().getString(R.string.normal_resol));
        btnSaveJpg.setTypeface(ttf);
        if (rflag3) {
            btnSaveJpg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    int size = normalWidth;
                    if (normalWidth > normalHeight) {
                        size = normalWidth;
                    } else {
                        size = normalHeight;
                    }
                    saveBitmap(size);
                    rflag3 = false;
                }
            });
            btnSaveJpg.setBackgroundColor(getResources().getColor(R.color.appColor));
            btnSaveJpg.setTextColor(Color.WHITE);

        } else {

            btnSaveJpg.setBackgroundResource(0);
            btnSaveJpg.setBackgroundColor(Color.GRAY);
            btnSaveJpg.setTextColor(Color.parseColor("#3c000000"));
        }

        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();

    }

    /**
     * size is the longest side, in pixels, to resample the source image to. showDialog stays
     * false unless savePNGImage or saveJPGImage reaches its end, and the dismiss listener uses it
     * to choose between the saved message and the resolution error dialog.
     */
    public void saveBitmap(final int size) {
        dimension = size;
        showDialog = false;
        // The dialog is not cancelable, so it stays up until the worker thread dismisses it.
        final ProgressDialog prodialog = ProgressDialog.show(FeatherActivity.this, "", getString(R.string.save_image_), true);
        prodialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The folder is named after the app and sits at the root of external storage.
                    File myDir = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name));
                    if (!myDir.exists()) {
                        if (!myDir.mkdirs()) {
                            Log.d("", "Can't create directory to save image.");
                            // A Toast must be shown from the UI thread, so the message is posted
                            // there from the worker.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
                                }
                            });
                            return;
                        }
                    }
                    // The current time in milliseconds keeps the names distinct between saves. The
                    // extension follows inPNG.
                    String str = "Photo_" + System.currentTimeMillis();
                    if (inPNG) {
                        str += ".png";
                    } else {
                        str += ".jpg";
                    }

                    filename = myDir.getPath() + File.separator + str;

                    File file = new File(filename);

                    if (inPNG) {
                        savePNGImage(file, size);
                        prodialog.dismiss();

                    } else {
                        saveJPGImage(file, size);
                        prodialog.dismiss();

                    }
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This dismiss also covers every path that returned or threw before either
                    // dismiss call. In that case showDialog is still false, so the error dialog
                    // appears.
                    prodialog.dismiss();
                }
            }
        }).start();

        // The outcome is read from showDialog, which is true only if the chosen save method
        // reached its end.
        prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (showDialog) {
                    Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + filename, Toast.LENGTH_SHORT).show();
                    // After the interstitial closes or fails, a new ad object is created and the
                    // share screen opens with the saved path under the key imagePath.
                    base_am_interstial_new.ShowInterstial(new InterstialListner() {
                        @Override
                        public void onAdCloseClick() {

                            base_am_interstial_new = new Base_am_interstial_new(FeatherActivity.this);
                            Intent intent = new Intent(FeatherActivity.this, NewShareActivity.class);
                            intent.putExtra("imagePath", filename);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdInstallClick() {

                        }

                        @Override
                        public void onAdFailedClick() {

                            base_am_interstial_new = new Base_am_interstial_new(FeatherActivity.this);
                            Intent intent = new Intent(FeatherActivity.this, NewShareActivity.class);
                            intent.putExtra("imagePath", filename);
                            startActivity(intent);

                        }
                    });

                } else {
                    AlertDialog dialog1 = null;
                    // DeviceDefault dialog themes exist from API level 14, so older devices use
                    // Theme_Dialog instead. Both branches build the same dialog.
                    if (Build.VERSION.SDK_INT >= 14) {
                        dialog1 = new AlertDialog.Builder(FeatherActivity.this, android.R.style.Theme_DeviceDefault_Dialog).setTitle(getResources().getString(R.string.resolution_error_title)).setMessage(getResources().getString(R.string.rsolution_error_msg)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK reopens the size choices, where the size that just failed is
                                // now grey.
                                showResolutionOptDialog();
                            }
                        }).create();

                    } else {
                        dialog1 = new AlertDialog.Builder(FeatherActivity.this, android.R.style.Theme_Dialog).setTitle(getResources().getString(R.string.resolution_error_title)).setMessage(getResources().getString(R.string.rsolution_error_msg)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showResolutionOptDialog();
                            }
                        }).create();
                    }

                    dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
                    dialog1.show();

                }
            }
        });
    }

    /**
     * Runs on saveBitmap's worker thread. It loads the source photo resampled for the longest side
     * size, then scales the on-screen bitmap to exactly that width and height so the two line up
     * pixel for pixel. The two are combined with ImageUtils.bitmapmasking and written as PNG at
     * quality 100, which keeps the alpha channel.
     */
    public void savePNGImage(File file, int size) {
        Log.e("TAG", "savePNGImage: " + file.getAbsolutePath());
        try {
            Bitmap eraseBitmapTemp = ImageUtils.getResampleImageBitmap(EraserActivity.selectedImageUri, this, size);

            int w = eraseBitmapTemp.getWidth();
            int h = eraseBitmapTemp.getHeight();

            Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, w, h, true);
            eraseBitmapTemp = ImageUtils.bitmapmasking(eraseBitmapTemp, bitmapNew);
            try (FileOutputStream out = new FileOutputStream(file)) {
                eraseBitmapTemp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            // Reached only after the stream closes without error. An IOException leaves showDialog
            // false, and other exceptions pass to saveBitmap's catch.
            showDialog = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as savePNGImage, but encodes JPEG, a format that stores no alpha
     * channel.
     */
    public void saveJPGImage(File file, int size) {
        Log.e("TAG", "saveJPGImage: " + file.getAbsolutePath());
        try {
            Bitmap eraseBitmapTemp = ImageUtils.getResampleImageBitmap(EraserActivity.selectedImageUri, this, size);
            int w = eraseBitmapTemp.getWidth();
            int h = eraseBitmapTemp.getHeight();

            Bitmap bitmapNew = Bitmap.createScaledBitmap(bitmap, w, h, true);
            eraseBitmapTemp = ImageUtils.bitmapmasking(eraseBitmapTemp, bitmapNew);
            try (FileOutputStream out = new FileOutputStream(file)) {
                eraseBitmapTemp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            // As in savePNGImage, this flag is set only after a successful write.
            showDialog = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws the blurred, inset alpha mask from bmp1 first, then draws orgBit with SRC_IN. SRC_IN
     * keeps the photo's colour only where the mask has alpha, and weights it by that alpha, so the
     * edges fade out. It returns a new bitmap and leaves bmp1 unchanged.
     */
    public Bitmap processingBitmap_Blur(Bitmap bmp1, int r) {
        Bitmap output = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        // Scaling orgBit to bmp1's exact size aligns it with the mask. When the sizes already
        // match, createScaledBitmap returns the same bitmap.
        orgBit = Bitmap.createScaledBitmap(orgBit, bmp1.getWidth(), bmp1.getHeight(), false);
        Bitmap bitmap_blur = getBlurAlpha(bmp1, r);
        Canvas canvas = new Canvas();
        canvas.setBitmap(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(bitmap_blur, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(orgBit, 0, 0, paint);

        // The mask is recycled once drawn, since only output is returned.
        bitmap_blur.recycle();
        return output;
    }

    /**
     * extractAlpha gives an alpha-only copy of the cut-out. Drawing it with a NORMAL
     * BlurMaskFilter softens its outline by about radius pixels on both sides. The blur also
     * spreads outward, so getresizedAlpha pulls it back inside the original bounds.
     */
    public Bitmap getBlurAlpha(Bitmap bmp, int radius) {
        Bitmap output = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Bitmap alpha = bmp.extractAlpha();
        Canvas canvas = new Canvas();
        canvas.setBitmap(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(alpha, 0, 0, paint);
        return getresizedAlpha(output, radius);
    }

    /**
     * Shrinks the blurred mask by radius on every side and centres it on a new canvas of the
     * original size. For example, an 800 x 600 mask with radius 10 becomes 780 x 580, drawn at
     * (10, 10), leaving a clear 10-pixel border. The result has the same size as its input, which
     * processingBitmap_Blur relies on.
     */
    public Bitmap getresizedAlpha(Bitmap output, int radius) {
        Bitmap output1 = Bitmap.createBitmap(output.getWidth(), output.getHeight(), output.getConfig());
        output = Bitmap.createScaledBitmap(output, output.getWidth() - radius * 2, output.getHeight() - radius * 2, true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(output1);
        canvas.drawBitmap(output, radius, radius, null);

        return output1;
    }

    /**
     * Recycles the static bitmap as well, unless it is still the eraser screen's own bitmap, so it
     * must not be used after this activity is destroyed.
     */
    public void onDestroy() {
        // orgBit was created in this activity, so it is recycled here.
        if (orgBit != null) {
            orgBit.recycle();
            orgBit = null;
        }
        if (logo != null) {
            logo.recycle();
            logo = null;

        }
        if (bitmap != null && bitmap != EraserActivity.bitmap) {
            bitmap.recycle();
            bitmap = null;

        }
        super.onDestroy();
    }
}
