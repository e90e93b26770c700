// Stand-in for the ad library's exit dialog (no ads here): asks whether to exit; yes finishes.
package paradva.nikunj.nikads.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class ExitDialog {

    public Dialog createRateDialog(Activity activity) {
        return finishDialog(activity, "Do you want to exit?");
    }

    /**
     * A Yes/No dialog whose yes finishes the activity and whose no only dismisses it.
     */
    public static Dialog finishDialog(final Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).setNegativeButton("No", null).create();
    }
}
