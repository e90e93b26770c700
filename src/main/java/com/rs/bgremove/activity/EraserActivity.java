/*
 * Runs a background-removal editor for one image: onCreate sizes a work area from the display and,
 * after a one-second delay, paints a tiled backdrop and imports the image from the launching
 * Intent's Uri. importImageFromUri decodes and resizes the image on a worker thread behind a
 * progress dialog, and the dialog's dismiss listener either reports failure and finishes, or calls
 * setImageBitmap to build the DrawingView, a green overlay and a ShaderView. Tool buttons in
 * onClick switch the DrawingView's mode and, through setSelected, the visible seekbar panels,
 * while the seekbars feed it offset, radius and threshold values. Saving stores the result in the
 * static bitmap field and opens FeatherActivity once an interstitial closes or fails.
 */
package com.rs.bgremove.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.rs.bgremove.R;
import com.rs.bgremove.util.ImageUtils;
import com.rs.bgremove.view.DrawingView;
import com.rs.bgremove.view.MultiTouchListener;
import com.rs.bgremove.view.ShaderView;

import paradva.nikunj.nikads.view.handling.Base_am_interstial_new;
import paradva.nikunj.nikads.view.i.InterstialListner;
import paradva.nikunj.nikads.view.view.SureExitDialog;

public class EraserActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Result image: set from dv.getFinalBitmap() on save just before FeatherActivity starts, and
     * recycled and nulled in onDestroy; being static it is reachable without an instance of this
     * activity.
     */
    public static Bitmap bitmap;
    /**
     * Set by importImageFromUri and read by its worker thread as the source to decode.
     */
    public static Uri selectedImageUri;
    /**
     * Rebuilt on every getGreenLayerBitmap call as a repeat-tiled shader over a copy of the
     * imported image resized to width x height.
     */
    public static BitmapShader patternBMPshader;
    /**
     * Names the backdrop that the next changeBG call draws: value k draws tbgk, so 2, set in
     * onCreate while tbg1 is on screen, makes the first press show tbg2; after 5 it wraps to 1.
     */
    public static int curBgType = 2;
    /**
     * Always rebuilt from the same drawable as the tiled backdrop currently in tbg_img, both in
     * onCreate and in changeBG.
     */
    public static Bitmap bgCircleBit;
    /**
     * Written on the import worker thread, passed to the DrawingView and the green layer in
     * setImageBitmap, and recycled there.
     */
    public Bitmap importedBitmap = null;
    public ImageView tbg_img, erase_btn, lasso_btn, auto_btn, zoom_btn;
    public RelativeLayout erase_btn_rel, lasso_btn_rel, auto_btn_rel, zoom_btn_rel;
    /**
     * Work area in pixels: width is the full display width, height is the display height less 135
     * dp; both are the targets for every resize and tiled backdrop.
     */
    public int width, height;
    public TextView txt_undo, txt_redo;
    public RelativeLayout offset_seekbar_lay, rel_up_btns, rel_seek_container, inside_cut_lay,
            outside_cut_lay, restore_btn_rel;
    public ImageView undo_btn, redo_btn, restore_btn;
    Typeface ttf;
    Base_am_interstial_new base_am_interstial_new;
    SharedPreferences sharedpreferences;
    /**
     * Stays null until an import succeeds, which is why onClick refuses every button but back
     * until then.
     */
    public DrawingView dv;
    private ShaderView shaderView;
    private TextView headertext;
    private RelativeLayout main_rel;
    private ImageView greenLayer, back_btn, save_btn, btn_bg, btn_brush;
    private Bitmap orgBitmap;
    /**
     * Holds the five tool layouts in the order auto, erase, restore, lasso, zoom; setSelected
     * casts each to RelativeLayout, so each layout must be one with at least one child.
     */
    private View[] btnArr = new View[5];
    private LinearLayout lay_offset_seek, lay_threshold_seek, lay_lasso_cut;
    private SeekBar offset_seekbar, offset_seekbar1, offset_seekbar2;
    private SeekBar radius_seekbar;
    private SeekBar threshold_seekbar;
    /**
     * Written by the import worker thread and read by the progress dialog's dismiss listener; true
     * means the import failed and the activity finishes.
     */
    public boolean showDialog = false;
    private static final String MyPREFERENCES = "MyPrefs";
    private Animation animSlideUp, animSlideDown;
    public Animation scale_anim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eraser);
        // Created up front so an interstitial is ready when save is pressed.
        base_am_interstial_new = new Base_am_interstial_new(EraserActivity.this);
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        scale_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_anim);

        ttf = Typeface.createFromAsset(getAssets(), "appfont.ttf");
        initUI();

        ((TextView) findViewById(R.id.headertext)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_offset)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_offset1)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_offset2)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_radius)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_threshold)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_inside)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_outside)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_erase)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_auto)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_lasso)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_restore)).setTypeface(ttf);
        ((TextView) findViewById(R.id.txt_zoom)).setTypeface(ttf);

        sharedpreferences = getSharedPreferences(MyPREFERENCES,
                Context.MODE_PRIVATE);

        // Example: on a 1080 x 1920 display where 135 dp is 405 px, width is 1080 and height is
        // 1920 - 405 = 1515.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int h = metrics.heightPixels;
        width = metrics.widthPixels;
        height = h - ImageUtils.dpToPx(this, 135);
        curBgType = 2;
        // The backdrop and the import run only after this 1000 ms delay, posted through main_rel
        // so they run on the UI thread; until the import finishes dv is null and tool buttons only
        // show the warning toast.
        main_rel.postDelayed(new Runnable() {
            @Override
            public void run() {
                tbg_img.setImageBitmap(null);
                tbg_img.setImageBitmap(ImageUtils.getTiledBitmap(EraserActivity.this,
                        R.drawable.tbg1, width, height));
                bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity.this,
                        R.drawable.tbg1);
                // Starts the import from the Intent's data Uri; the tbg1 backdrop and circle
                // bitmap set just above match curBgType 2.
                importImageFromUri(getIntent().getData());
            }
        }, 1000);
    }

    /**
     * Looks up every view, attaches this activity as click listener, and wires the seekbars to the
     * DrawingView; each seekbar listener checks dv, since they can fire before an image is loaded.
     */
    private void initUI() {
        offset_seekbar_lay = findViewById(R.id.offset_seekbar_lay);
        rel_seek_container = findViewById(R.id.rel_seek_container);
        auto_btn_rel = findViewById(R.id.auto_btn_rel);
        erase_btn_rel = findViewById(R.id.erase_btn_rel);
        restore_btn_rel = findViewById(R.id.restore_btn_rel);
        lasso_btn_rel = findViewById(R.id.lasso_btn_rel);
        zoom_btn_rel = findViewById(R.id.zoom_btn_rel);
        headertext = findViewById(R.id.headertext);
        main_rel = findViewById(R.id.main_rel);

        lay_threshold_seek = findViewById(R.id.lay_threshold_seek);
        lay_offset_seek = findViewById(R.id.lay_offset_seek);
        lay_lasso_cut = findViewById(R.id.lay_lasso_cut);
        inside_cut_lay = findViewById(R.id.inside_cut_lay);
        outside_cut_lay = findViewById(R.id.outside_cut_lay);

        undo_btn = findViewById(R.id.btn_undo);
        redo_btn = findViewById(R.id.btn_redo);
        rel_up_btns = findViewById(R.id.rel_up_btns);
        auto_btn = findViewById(R.id.auto_btn);
        erase_btn = findViewById(R.id.erase_btn);
        restore_btn = findViewById(R.id.restore_btn);
        lasso_btn = findViewById(R.id.lasso_btn);
        zoom_btn = findViewById(R.id.zoom_btn);
        back_btn = findViewById(R.id.btn_back);
        save_btn = findViewById(R.id.save_image_btn);
        btn_bg = findViewById(R.id.btn_bg);
        btn_brush = findViewById(R.id.btn_brush);
        tbg_img = findViewById(R.id.tbg_img);
        txt_undo = findViewById(R.id.txt_undo);
        txt_redo = findViewById(R.id.txt_redo);

        back_btn.setOnClickListener(this);
        undo_btn.setOnClickListener(this);
        redo_btn.setOnClickListener(this);
        // Undo and redo start disabled and are re-enabled only through the UndoRedoListener set in
        // setImageBitmap.
        undo_btn.setEnabled(false);
        redo_btn.setEnabled(false);
        save_btn.setOnClickListener(this);
        btn_bg.setOnClickListener(this);
        btn_brush.setOnClickListener(this);
        erase_btn.setOnClickListener(this);
        auto_btn.setOnClickListener(this);
        lasso_btn.setOnClickListener(this);
        restore_btn.setOnClickListener(this);
        zoom_btn.setOnClickListener(this);
        inside_cut_lay.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);

        // The order here is the order setSelected walks when restyling tool buttons.
        btnArr[0] = this.findViewById(R.id.auto_btn_lay);
        btnArr[1] = this.findViewById(R.id.erase_btn_lay);
        btnArr[2] = this.findViewById(R.id.restore_btn_lay);
        btnArr[3] = this.findViewById(R.id.lasso_btn_lay);
        btnArr[4] = this.findViewById(R.id.zoom_btn_lay);

        offset_seekbar = findViewById(R.id.offset_seekbar);
        offset_seekbar1 = findViewById(R.id.offset_seekbar1);
        offset_seekbar2 = findViewById(R.id.offset_seekbar2);
        // One listener serves all three offset seekbars, so whichever panel is shown drives the
        // same DrawingView offset.
        SeekBar.OnSeekBarChangeListener offsetListen = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (dv != null) {
                    // Progress is shifted by 150: progress 225 gives offset 75, progress 150 gives
                    // 0 and progress 0 gives -150; setSelected adds the 150 back when it syncs a
                    // seekbar to dv.getOffset().
                    dv.setOffset(progress - 150);
                    dv.invalidate();
                }

            }
        };

        offset_seekbar.setOnSeekBarChangeListener(offsetListen);
        offset_seekbar1.setOnSeekBarChangeListener(offsetListen);
        offset_seekbar2.setOnSeekBarChangeListener(offsetListen);

        radius_seekbar = findViewById(R.id.radius_seekbar);
        radius_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (dv != null) {
                    // A minimum radius of 2 at progress 0; the default progress 18 set in
                    // setImageBitmap gives radius 20.
                    dv.setRadius(progress + 2);
                    dv.invalidate();
                }
            }
        });
        threshold_seekbar = findViewById(R.id.threshold_seekbar);
        threshold_seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The threshold is applied only when the drag ends, so updateThreshHold runs once
                // per gesture, not for every step; progress 20 gives threshold 30.
                if (dv != null) {
                    dv.setThreshold(seekBar.getProgress() + 10);
                    dv.updateThreshHold();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });
    }

    /**
     * Routes every click: tool buttons set a DrawingView mode and touch handling, undo and redo
     * run behind a short progress dialog, and save, back, backdrop and brush buttons do their own
     * actions.
     */
    @Override
    public void onClick(View v) {

        // Every button except back needs a loaded DrawingView, so before an import succeeds only
        // the warning toast appears.
        if (dv == null && v.getId() != R.id.btn_back) {
            Toast.makeText(EraserActivity.this, getResources().getString(R.string.import_img_warning),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            // Restore selects mode 4 with touch clearing on; like erase, auto and lasso, it
            // removes any zoom listener from main_rel so touches reach the DrawingView.
            case R.id.restore_btn:
            case R.id.restore_btn_rel:
                setSelected(R.id.restore_btn_lay);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(4);
                dv.invalidate();
                showButtonsLayout(false);
                break;

            // Zoom is the only tool that turns touch clearing off, sets mode 0 and puts a new
            // MultiTouchListener on main_rel, so gestures there act on the layout, not on the
            // image.
            case R.id.zoom_btn:
            case R.id.zoom_btn_rel:
                dv.enableTouchClear(false);
                MultiTouchListener listener = new MultiTouchListener();
                main_rel.setOnTouchListener(listener);
                setSelected(R.id.zoom_btn_lay);
                dv.setMODE(0);
                dv.invalidate();
                showButtonsLayout(false);
                break;

            // Erase selects mode 1.
            case R.id.erase_btn:
            case R.id.erase_btn_rel:
                setSelected(R.id.erase_btn_lay);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(1);
                dv.invalidate();
                showButtonsLayout(false);
                break;

            // Auto selects mode 2.
            case R.id.auto_btn:
            case R.id.auto_btn_rel:
                setSelected(R.id.auto_btn_lay);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(2);
                dv.invalidate();
                showButtonsLayout(false);
                break;
            // Lasso selects mode 3 and also shows the offset seekbar layout.
            case R.id.lasso_btn:
            case R.id.lasso_btn_rel:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                setSelected(R.id.lasso_btn_lay);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(3);
                dv.invalidate();
                showButtonsLayout(false);
                break;
            // Inside and outside cut only set the cut direction on the DrawingView and stop the
            // scale animations that actionCompleted(5) starts on both buttons.
            case R.id.inside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                dv.enableInsideCut(true);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                break;
            case R.id.outside_cut_lay:
                offset_seekbar_lay.setVisibility(View.VISIBLE);
                dv.enableInsideCut(false);
                inside_cut_lay.clearAnimation();
                outside_cut_lay.clearAnimation();
                break;
            case R.id.btn_undo:
                // The dialog cannot be cancelled; the worker thread posts undoChange to the UI
                // thread, where the DrawingView is touched, then sleeps 500 ms, so the dialog
                // stays up for about half a second.
                final ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.undoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                break;
            // Same pattern as undo, with redoChange posted to the UI thread.
            case R.id.btn_redo:
                final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.redoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        redoDialog.dismiss();
                    }
                }).start();
                break;
            case R.id.btn_back:
                leave_page_alert();
                break;

            case R.id.btn_bg:
                changeBG();
                break;

            // A null final bitmap just closes the activity; otherwise FeatherActivity starts after
            // the ad is closed or fails to show, and this activity stays on the back stack.
            case R.id.save_image_btn:
                bitmap = dv.getFinalBitmap();
                if (bitmap == null) {
                    finish();
                } else {
                    base_am_interstial_new.ShowInterstial(new InterstialListner() {
                        @Override
                        public void onAdCloseClick() {
                            // A new helper replaces the one just shown, so the next save calls
                            // ShowInterstial on a fresh instance.
                            base_am_interstial_new = new Base_am_interstial_new(EraserActivity.this);
                            Intent intent = new Intent(EraserActivity.this, FeatherActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onAdInstallClick() {

                        }

                        @Override
                        public void onAdFailedClick() {
                            base_am_interstial_new = new Base_am_interstial_new(EraserActivity.this);
                            Intent intent = new Intent(EraserActivity.this, FeatherActivity.class);
                            startActivity(intent);
                        }

                    });

                }
                break;
            // Toggles between rectangular and round brush; the icon is set to ic_circle while the
            // rectangular brush is on and to ic_square while it is off.
            case R.id.btn_brush:
                if (dv != null) {
                    if (!dv.isRectBrushEnable()) {
                        dv.enableRectBrush(true);
                        btn_brush.setImageResource(R.drawable.ic_circle);
                        dv.invalidate();
                    } else {
                        dv.enableRectBrush(false);
                        dv.invalidate();
                        btn_brush.setImageResource(R.drawable.ic_square);
                    }
                }
                break;
        }
    }


    /**
     * The device back key opens the same exit dialog as the header back button, so the activity is
     * not finished directly here.
     */
    @Override
    public void onBackPressed() {
        leave_page_alert();
    }

    /**
     * Each call draws the backdrop named by curBgType, sets btn_bg to the following tile and
     * advances curBgType: with 5 it draws tbg5, shows tbg1 on the button and sets 1.
     */
    private void changeBG() {

        if (curBgType == 1) {
            curBgType = 2;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils
                    .getTiledBitmap(EraserActivity.this,
                            R.drawable.tbg1, width, height));

            btn_bg.setImageResource(R.drawable.tbg2);
            bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity.this,
                    R.drawable.tbg1);
        } else if (curBgType == 2) {
            curBgType = 3;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils
                    .getTiledBitmap(EraserActivity.this,
                            R.drawable.tbg2, width, height));

            btn_bg.setImageResource(R.drawable.tbg3);
            bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity.this,
                    R.drawable.tbg2);
        } else if (curBgType == 3) {
            curBgType = 4;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils
                    .getTiledBitmap(EraserActivity.this,
                            R.drawable.tbg3, width, height));

            btn_bg.setImageResource(R.drawable.tbg4);
            bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity.this,
                    R.drawable.tbg3);
        } else if (curBgType == 4) {
            curBgType = 5;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils
                    .getTiledBitmap(EraserActivity.this,
                            R.drawable.tbg4, width, height));

            btn_bg.setImageResource(R.drawable.tbg5);
            bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity.this,
                    R.drawable.tbg4);
        } else if (curBgType == 5) {
            curBgType = 1;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(ImageUtils
                    .getTiledBitmap(EraserActivity.this,
                            R.drawable.tbg5, width, height));

            btn_bg.setImageResource(R.drawable.tbg1);
            bgCircleBit = ImageUtils.getBgCircleBit(EraserActivity.this,
                    R.drawable.tbg5);
        }
    }

    /**
     * With true and rel_up_btns not yet visible, the row is made visible and the slide-up
     * animation starts; the listener attached has empty callbacks.
     */
    private void showButtonsLayout(boolean val) {
        if (val) {
            if (rel_up_btns.getVisibility() != View.VISIBLE) {
                rel_up_btns.setVisibility(View.VISIBLE);
                rel_up_btns.startAnimation(animSlideUp);
                animSlideUp.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            if (rel_up_btns.getVisibility() == View.VISIBLE) {
                rel_up_btns.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, decodes and resizes the image on a worker thread,
     * and leaves the outcome in importedBitmap and showDialog for the dismiss listener set below,
     * which runs after the worker dismisses the dialog.
     */
    public void importImageFromUri(Uri sel) {
        selectedImageUri = sel;

        // Reset so a failure flag from an earlier import cannot end this one.
        showDialog = false;
        final ProgressDialog progress = ProgressDialog.show(this, "",
                getResources().getString(R.string.importing_image), true);
        progress.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // The larger side of the work area is the sampling target; for 1080 x 1515
                    // that is 1515.
                    int dim = width > height ? width : height;

                    importedBitmap = ImageUtils.getResampleImageBitmap(selectedImageUri, EraserActivity.this, dim);


                    // The builder only collects values for the two log lines below.
                    StringBuilder builder = new StringBuilder();
                    builder.append(importedBitmap.getWidth()).append(" ").append(width)
                            .append(" Resizing Image ");
                    if (importedBitmap.getWidth() <= width && importedBitmap.getHeight() <= height) {
                        builder.append(false).append(" ").append(importedBitmap.getHeight()).append(" ").append(height);
                        Log.i("texting", builder.toString());
                        if (importedBitmap.getWidth() > width || importedBitmap.getHeight() > height || (importedBitmap.getWidth() < width && importedBitmap.getHeight() < height))
                            importedBitmap = ImageUtils.resizeBitmap(importedBitmap, width, height);
                    }
                    Log.i("texting", builder.append(true).append(" ").append(importedBitmap.getHeight()).append(" ").append(height).toString());

                    // The final resize runs for every image that decoded, so importedBitmap always
                    // ends at the fit for width x height; the conditional resize above only affects
                    // what gets logged.
                    importedBitmap = ImageUtils.resizeBitmap(importedBitmap, width, height);
                    // A null from the resize is treated as an import failure, so setImageBitmap
                    // never runs with a null importedBitmap.
                    if (importedBitmap == null) {
                        showDialog = true;
                    }
                    // Keeps the progress dialog up for at least one more second after decoding.
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showDialog = true;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    showDialog = true;
                }
                // Dismissing fires the dismiss listener, which then decides between the error
                // toast and setImageBitmap.
                progress.dismiss();
            }
        }).start();

        progress.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On failure the activity shows the import error and finishes, so setImageBitmap
                // never runs.
                if (showDialog) {
                    Toast.makeText(EraserActivity.this,
                            getResources().getString(R.string.import_error),
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    setImageBitmap();
                }
            }
        });
    }

    /**
     * Builds the editor from importedBitmap: a new DrawingView in mode 0 with touch clearing off,
     * a green overlay layer, and a ShaderView added to main_rel_parent and handed to the
     * DrawingView, then wires the undo, redo and action listeners.
     */
    public void setImageBitmap() {
        dv = new DrawingView(this);
        greenLayer = new ImageView(this);
        dv.setImageBitmap(importedBitmap);
        greenLayer.setImageBitmap(getGreenLayerBitmap(importedBitmap));
        dv.enableTouchClear(false);
        dv.setMODE(0);
        dv.invalidate();

        // Setting progress runs the initUI listeners when the value changes: 225 gives offset 75
        // and 18 gives radius 20, while 20 on the threshold seekbar sets no threshold, since that
        // listener acts only when a drag ends.
        offset_seekbar.setProgress(225);
        radius_seekbar.setProgress(18);
        threshold_seekbar.setProgress(20);

        RelativeLayout parent = findViewById(R.id.main_rel_parent);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        shaderView = new ShaderView(this);
        shaderView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(shaderView);
        dv.setShaderView(shaderView);

        // Old children are removed and the scale reset to 1 so a previous image or zoom does not
        // carry over; greenLayer is added before dv so dv draws above it.
        main_rel.removeAllViews();
        main_rel.setScaleX(1.0f);
        main_rel.setScaleY(1.0f);
        main_rel.addView(greenLayer);
        main_rel.addView(dv);
        parent.setLayoutParams(params);
        dv.invalidate();
        // The green layer stays hidden until setSelected picks restore.
        greenLayer.setVisibility(View.GONE);

        // Each callback chooses the active or dimmed icon and shows the count; setBGDrawable posts
        // to the UI thread, so these callbacks may arrive on any thread.
        dv.setUndoRedoListener(new DrawingView.UndoRedoListener() {
            @Override
            public void enableUndo(final boolean enable, final int undoNo) {
                if (enable) {
                    setBGDrawable(txt_undo, undoNo, undo_btn, R.drawable.ic_undo, enable);
                } else {
                    setBGDrawable(txt_undo, undoNo, undo_btn, R.drawable.ic_undo_1, enable);
                }
            }

            @Override
            public void enableRedo(final boolean enable, final int redoNo) {
                if (enable) {
                    setBGDrawable(txt_redo, redoNo, redo_btn, R.drawable.ic_redo, enable);
                } else {
                    setBGDrawable(txt_redo, redoNo, redo_btn, R.drawable.ic_redo_1, enable);
                }
            }
        });
        // importedBitmap is recycled here, right after DrawingView and the green layer take it. Any
        // later use of importedBitmap must come before this line, and DrawingView must keep its own
        // bitmap, since it does not redraw from importedBitmap after this.
        importedBitmap.recycle();
        // Action 5 on completion hides the offset seekbar layout; during an action, 0 hides the
        // seekbar container and 1 shows it again.
        dv.setActionListener(new DrawingView.ActionListener() {

            @Override
            public void onActionCompleted(final int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action == 5) {
                            offset_seekbar_lay.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onAction(final int action) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (action == 0) {
                            rel_seek_container.setVisibility(View.GONE);
                        }
                        if (action == 1) {
                            rel_seek_container.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * On the UI thread, each finished mode enables the next tool and disables the current one,
     * making a chain: auto (2) to erase, erase (1) to restore, restore (4) to lasso, lasso (3) to
     * zoom; mode 5 animates both cut buttons and hides the offset layout.
     */
    public void actionCompleted(final int mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mode == 2) {
                    erase_btn_rel.startAnimation(scale_anim);
                    erase_btn.setEnabled(true);
                    erase_btn_rel.setEnabled(true);
                    auto_btn.setEnabled(false);
                    auto_btn_rel.setEnabled(false);
                }

                if (mode == 1) {
                    restore_btn_rel.startAnimation(scale_anim);
                    restore_btn.setEnabled(true);
                    restore_btn_rel.setEnabled(true);
                    erase_btn.setEnabled(false);
                    erase_btn_rel.setEnabled(false);
                }
                if (mode == 4) {
                    lasso_btn_rel.startAnimation(scale_anim);
                    lasso_btn.setEnabled(true);
                    lasso_btn_rel.setEnabled(true);
                    restore_btn.setEnabled(false);
                    restore_btn_rel.setEnabled(false);
                }
                if (mode == 3) {
                    zoom_btn_rel.startAnimation(scale_anim);
                    zoom_btn.setEnabled(true);
                    zoom_btn_rel.setEnabled(true);
                    lasso_btn.setEnabled(false);
                    lasso_btn_rel.setEnabled(false);
                }
                if (mode == 5) {
                    outside_cut_lay.startAnimation(scale_anim);
                    inside_cut_lay.startAnimation(scale_anim);
                    offset_seekbar_lay.setVisibility(View.GONE);
                    zoom_btn.clearAnimation();
                }
            }
        });
    }

    /**
     * Posts to the UI thread so it can be called from any thread; sets the icon, the enabled state
     * and the counter text together.
     */
    public void setBGDrawable(final TextView txtView, final int undoNo, final ImageView imageView, final int id, final boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageView.setImageResource(id);
                imageView.setEnabled(enable);
                txtView.setText(String.valueOf(undoNo));
            }
        });
    }

    /**
     * Copies b into a same-size bitmap, keeps a width x height resize of that copy as the
     * repeat-tiled patternBMPshader, and returns b with a green wash over it.
     */
    public Bitmap getGreenLayerBitmap(Bitmap b) {
        Bitmap sampleBMP = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                b.getConfig());
        Canvas canvas = new Canvas(sampleBMP);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(b, 0, 0, null);
        Bitmap resizedBitmap = ImageUtils.resizeBitmap(sampleBMP, width, height);

        patternBMPshader = new BitmapShader(resizedBitmap,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Bitmap outBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                b.getConfig());
        Canvas compCanvas = new Canvas(outBitmap);
        Paint p = new Paint();
        // Alpha 80 of 255 tints about 31 percent; drawPaint fills the whole canvas with this paint
        // over the copy of b drawn just before.
        p.setColor(Color.GREEN);
        p.setAlpha(80);

        compCanvas.drawBitmap(b, 0, 0, null);
        compCanvas.drawPaint(p);

        return outBitmap;
    }

    /**
     * Needs dv to be set, which onClick's guard ensures. It highlights only the layout whose id
     * matches, shows the seekbar panel for that tool, and syncs the panel's seekbar to the current
     * offset: offset 75 sets progress 225, which the shared listener turns back into
     * setOffset(75).
     */
    public void setSelected(int id) {

        for (int i = 0; i < btnArr.length; i++) {
            if (btnArr[i].getId() == id)
                ((RelativeLayout) btnArr[i]).getChildAt(0).setBackgroundResource(R.drawable.crop_buttons1);
            else
                ((RelativeLayout) btnArr[i]).getChildAt(0).setBackgroundResource(R.drawable.crop_buttons);
        }

        if (id == R.id.erase_btn_lay) {
            offset_seekbar.setProgress(dv.getOffset() + 150);
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.erase));
        }

        if (id == R.id.auto_btn_lay) {
            offset_seekbar1.setProgress(dv.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.VISIBLE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.auto));
        }
        if (id == R.id.lasso_btn_lay) {
            offset_seekbar2.setProgress(dv.getOffset() + 150);
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.VISIBLE);
            headertext.setText(getResources().getString(R.string.lasso));
        }
        if (id == R.id.restore_btn_lay) {
            offset_seekbar.setProgress(dv.getOffset() + 150);
            lay_offset_seek.setVisibility(View.VISIBLE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.restore));
        }
        if (id == R.id.zoom_btn_lay) {
            lay_offset_seek.setVisibility(View.GONE);
            lay_threshold_seek.setVisibility(View.GONE);
            lay_lasso_cut.setVisibility(View.GONE);
            headertext.setText(getResources().getString(R.string.zoom));
        }
        // The green overlay is shown only for restore and hidden for every other tool.
        if (id == R.id.restore_btn_lay) {
            greenLayer.setVisibility(View.VISIBLE);
        } else {
            greenLayer.setVisibility(View.GONE);
        }
        // Every tool other than zoom passes main_rel's current X scale to the DrawingView, so
        // drawing follows the zoom reached in zoom mode.
        if (id != R.id.zoom_btn_lay) {
            dv.updateOnScale(main_rel.getScaleX());
        }
    }

    /**
     * Recycles any imported bitmap still held and the static result bitmap before the activity
     * goes away.
     */
    @Override
    public void onDestroy() {
        if (importedBitmap != null) {
            importedBitmap.recycle();
            importedBitmap = null;
        }
        if (EraserActivity.bitmap != null) {
            EraserActivity.bitmap.recycle();
            EraserActivity.bitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Both back paths open this dialog from SureExitDialog; this method itself does not finish the
     * activity.
     */
    public void leave_page_alert() {
        final SureExitDialog mDialog = new SureExitDialog();
        Dialog leaveDialog = mDialog.createRateDialog(this);
        leaveDialog.show();
    }
}
