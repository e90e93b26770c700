/*
 * Shows a saved image along with a row of share targets, a preview button, and back and home
 * buttons. onCreate reads imagePath from the intent extras, loads it into the thumbnail, places a
 * native ad, schedules a rate dialog for two seconds later and wires the horizontal share list,
 * whose item positions map to actions in the click listener. Each share action builds a
 * FileProvider content Uri for imagePath, grants read and write access to every activity that
 * resolves the intent, and attaches the Uri as EXTRA_STREAM; several actions pin the intent to one
 * fixed package. onDestroy removes the pending rate dialog post so it can't run after the screen
 * is gone.
 */
package com.rs.bgremove.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rs.bgremove.R;
import com.rs.bgremove.adapter.ShareIconAdapter;
import com.rs.bgremove.msl.textmodule.adapter.RecyclerItemClickListener;

import java.io.File;
import java.util.List;

import paradva.nikunj.nikads.view.RateDialog;
import paradva.nikunj.nikads.view.handling.Native;

public class NewShareActivity extends AppCompatActivity implements View.OnClickListener {
    private Bundle bundle;
    /**
     * File path of the image, taken from the imagePath extra; the thumbnail, the preview and every
     * share action use it.
     */
    private String imagePath;
    private ImageView shareImageview;
    private ImageView btn_back, btn_home;
    private ImageView results_page_preview;
    private RelativeLayout self_ad_layout;
    private ShareIconAdapter shareIconAdapter;
    RecyclerView mShareRecyclerView;
    /**
     * Holds the delayed rate dialog post; it is created in onCreate and cleared in onDestroy.
     */
    private Handler handler;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activitynewshare);
        // If the intent carries no extras, imagePath stays null.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            imagePath = bundle.getString("imagePath");
        }


        shareImageview = findViewById(R.id.results_page_thumbnail);
        Glide.with(this).load(new File(imagePath)).into(shareImageview);

        mShareRecyclerView = findViewById(R.id.share_recycler_view);
        results_page_preview = findViewById(R.id.results_page_preview);
        btn_back = findViewById(R.id.btn_back);
        btn_home = findViewById(R.id.btn_home);
        btn_back.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        results_page_preview.setOnClickListener(this);
        self_ad_layout = findViewById(R.id.self_ad_layout);
        Native.Admob_mix_300(NewShareActivity.this, self_ad_layout);

        handler = new Handler();
        // Two seconds after creation the rate dialog shows over this screen; because it is posted
        // on this handler, onDestroy can cancel it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RateDialog rateDialog = new RateDialog();
                rateDialog.createRateDialog(NewShareActivity.this).show();
            }
        }, 2000);


        mShareRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Taps are reported by position only, so the order of icons in ShareIconAdapter must match
        // the order of the cases below.
        mShareRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent email;
                Uri uri;
                switch (position) {

                    case 0:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        // getUriForFile throws if the file lies outside the paths configured for
                        // this authority, which is the package name plus ".provider", the same
                        // authority MainActivity uses.
                        Uri uriSavedImage = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                        // Grants go to every activity that matches the intent right now, because
                        // with no package pinned any of them may receive the Uri.
                        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resolveInfos) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, uriSavedImage, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, uriSavedImage);
                        startActivity(intent);

                        break;
                    // Position 1 only shows the saved file's path in a toast.
                    case 1:
                        Toast.makeText(NewShareActivity.this, imagePath, Toast.LENGTH_SHORT).show();


                        break;


                    // Position 2: the same send, restricted by setPackage to one fixed app; if
                    // that app is missing, startActivity throws and the catch shows its
                    // not-installed message.
                    case 2:
                        try {
                            Intent shareIntent = new Intent();
                            shareIntent.setType("image/*");
                            shareIntent.setAction(Intent.ACTION_SEND);
                            Uri uriSavedImageInsta = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                            // This query runs before setPackage, so the grants cover every image
                            // sender, not only the pinned app.
                            List<ResolveInfo> resolveInfosInsta = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resolveInfosInsta) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, uriSavedImageInsta, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uriSavedImageInsta);
                            shareIntent.setPackage("com.instagram.android");

                            startActivity(shareIntent);
                        } catch (Exception e) {
                            Toast.makeText(NewShareActivity.this, getString(R.string.no_instagram_app), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Position 3 repeats the pinned send with a different package; any exception,
                    // a missing app included, ends in that case's own toast.
                    case 3:
                        try {

                            Intent shareIntent = new Intent();
                            shareIntent.setType("image/*");
                            shareIntent.setAction(Intent.ACTION_SEND);
                            Uri uriSavedImageWhatsapp = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                            List<ResolveInfo> resolveInfosWhatsapp = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resolveInfosWhatsapp) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, uriSavedImageWhatsapp, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uriSavedImageWhatsapp);
                            shareIntent.setPackage("com.whatsapp");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            Toast.makeText(NewShareActivity.this, getString(R.string.no_whatsapp_app), Toast.LENGTH_SHORT).show();
                        }


                        break;

                    // Position 4 matches on a name fragment instead of a fixed package; see
                    // initShareIntent.
                    case 4:
                        initShareIntent("face");

                        break;

                    // Positions 5 and 6 follow the same pinned pattern, each with its own package
                    // and not-installed message.
                    case 5:

                        try {
                            Intent shareIntent = new Intent();
                            shareIntent.setType("image/*");
                            shareIntent.setAction(Intent.ACTION_SEND);
                            Uri uriSavedImageMessenger = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                            List<ResolveInfo> resolveInfosMessenger = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resolveInfosMessenger) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, uriSavedImageMessenger, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uriSavedImageMessenger);
                            shareIntent.setPackage("com.facebook.orca");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            Toast.makeText(NewShareActivity.this, getString(R.string.no_messanger_app), Toast.LENGTH_SHORT).show();
                        }


                        break;

                    case 6:


                        try {
                            Intent shareIntent = new Intent();
                            shareIntent.setType("image/*");
                            shareIntent.setAction(Intent.ACTION_SEND);
                            Uri uriSavedImageTwitter = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                            List<ResolveInfo> resolveInfosTwitter = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resolveInfosTwitter) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, uriSavedImageTwitter, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uriSavedImageTwitter);
                            shareIntent.setPackage("com.twitter.android");
                            startActivity(shareIntent);
                        } catch (Exception e) {
                            Toast.makeText(NewShareActivity.this, getString(R.string.no_twitter_app), Toast.LENGTH_SHORT).show();
                        }


                        break;

                    // Position 7: a send with an email-style type and a fixed subject, always
                    // opened through a chooser and with no package pinned.
                    case 7:
                        try {
                            email = new Intent(Intent.ACTION_SEND);
                            email.setType("vnd.android.cursor.dir/email");

                            uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                            List<ResolveInfo> resolveInfosMail = getPackageManager().queryIntentActivities(email, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resolveInfosMail) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            }
                            email.putExtra(Intent.EXTRA_STREAM, uri);
                            email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            startActivity(Intent.createChooser(email, "Send email..."));

                        } catch (Exception e) {
                            Toast.makeText(NewShareActivity.this, getString(R.string.no_mail_app), Toast.LENGTH_SHORT).show();
                        }


                        break;

                }

            }
        }));
        // The adapter supplies only the icons; clicks are handled by the touch listener above.
        shareIconAdapter = new ShareIconAdapter(NewShareActivity.this);
        mShareRecyclerView.setAdapter(shareIconAdapter);

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_home:
                // finishAffinity finishes this activity and the ones below it in the task that
                // share its affinity, and a new MainActivity is then started, so Back from home
                // does not come back here.
                finishAffinity();
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.results_page_preview:
                // Shared-element transition: the thumbnail animates into PreviewActivity under the
                // name "imageMain", which the target view must carry as its transition name for
                // the two to match.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(this, shareImageview, "imageMain");
                Intent intent1 = new Intent(this, PreviewActivity.class);
                intent1.putExtra("imagePath", imagePath);
                startActivity(intent1, optionsCompat.toBundle());
                break;
        }
    }


    /**
     * Finds the first image/jpeg ACTION_SEND handler whose package or activity name, lowercased,
     * contains type, fills in subject, text and stream, pins the intent to that package and opens
     * it through a chooser. If no handler matches, a not-installed toast shows; if there are no
     * handlers at all, nothing happens and no toast appears.
     */
    private void initShareIntent(String type) {
        boolean found = false;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        PackageManager pm = getPackageManager();
        // Flags are 0 here, unlike the MATCH_DEFAULT_ONLY queries elsewhere, so handlers without
        // the default category are included as well.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Example: with type "face", a package named com.example.facetool matches on its
                // package name; break stops at the first match, so the order of the list decides
                // which app wins.
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type)) {
                    share.putExtra(Intent.EXTRA_SUBJECT, "Created With #Photo Collage Editor App");
                    share.putExtra(Intent.EXTRA_TEXT, "Created With #Photo Collage Editor App");
                    Uri uriSavedImage = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", new File(imagePath));
                    // This second query also runs before setPackage, so the grants cover every
                    // image/jpeg sender it finds, not only the chosen one.
                    List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, uriSavedImage, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    share.putExtra(Intent.EXTRA_STREAM, uriSavedImage);
                    // Pinning the package limits the chooser to that app's matching activities.
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                Toast.makeText(this, getString(R.string.no_facebook_app), Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(Intent.createChooser(share, "Select"));
        }
    }

}
