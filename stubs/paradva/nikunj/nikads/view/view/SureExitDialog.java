// Stand-in for the ad library's leave dialog (no ads here): asks whether to leave the editor; yes
// finishes the activity.
package paradva.nikunj.nikads.view.view;

import android.app.Activity;
import android.app.Dialog;

import paradva.nikunj.nikads.view.ExitDialog;

public class SureExitDialog {

    public Dialog createRateDialog(Activity activity) {
        return ExitDialog.finishDialog(activity, "Leave the editor? Your changes will be lost.");
    }
}
