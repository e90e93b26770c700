/*
 * Tests MainActivity's launch screen: its three buttons, and the storage permission request with
 * its rationale path. It also covers the gallery and camera flows that pass the chosen image's URI
 * on to CropActivity, and the exit confirmation on back. Each test builds its own activity with
 * Robolectric and inspects the intents started, the dialogs shown and the latest toast.
 */
package com.rs.bgremove.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.rs.bgremove.TestUtil.clickDialog;
import static com.rs.bgremove.TestUtil.forgetFileProviderRoots;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import com.rs.bgremove.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchShowsButtonsAndAsksForStorage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals("Camera", ((Button) activity.findViewById(R.id.btn_camera)).getText().toString());
        assertEquals("Gallery", ((Button) activity.findViewById(R.id.btn_gallery)).getText().toString());
        assertEquals("My Creation", ((Button) activity.findViewById(R.id.btn_creation)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Setup alone makes the WRITE_EXTERNAL_STORAGE request.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The system's prompt only pauses this screen, so its answer asks nothing more; coming
        // back from another screen asks again.
        controller.pause().resume();
        // assertSame shows that no new request was recorded after a plain pause and resume.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        controller.pause().stop().restart().resume();
        // A full stop, restart and resume records a fresh request.
        assertNotSame(request, shadowOf(activity).getLastRequestedPermission());

        // After a denial the rationale shows first, and its OK asks again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // A new activity is built after the rationale flag is set, so its launch check takes the
        // rationale path.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        // Nothing is requested until the rationale's OK is clicked.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void galleryPickOpensCrop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        // The gallery button starts a chooser for a result, and the pick intent itself sits in its
        // EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/1");
        // The result is matched to the chooser's request, so the activity treats it as a gallery
        // pick and starts CropActivity with the same URI.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());

        // A successful result with no data intent cannot be imported, so the import error toast
        // appears.
        activity.onActivityResult(907, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraWritesIntoTempFile() throws Exception {
        forgetFileProviderRoots();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_camera).performClick();
        File temp = new File(Environment.getExternalStorageDirectory(), ".temp.jpg");
        // The camera button creates .temp.jpg in external storage before the camera starts.
        assertTrue(temp.exists());
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra("output");
        // The camera is given a content URI under the app's provider authority, with the external
        // root mapped to the external path segment.
        assertEquals("content://com.rs.bgremove.provider/external/.temp.jpg", output.toString());

        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // CropActivity then gets a plain file URI of the temp file, not the content URI the camera
        // wrote to.
        assertEquals(Uri.fromFile(temp), shadowOf(activity).getNextStartedActivity().getData());

        // Turned while the camera is open, the screen is made anew and the photo still arrives.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(temp.exists());
        assertEquals(Uri.fromFile(temp), shadowOf(controller.get()).getNextStartedActivity().getData());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back shows only a confirmation; the activity stays open until the positive button is
        // clicked.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
