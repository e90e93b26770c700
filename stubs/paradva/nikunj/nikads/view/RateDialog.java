// Stand-in for the ad library's rate dialog: there is no app store here, so both buttons only
// dismiss it.
package paradva.nikunj.nikads.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class RateDialog {

    public Dialog createRateDialog(Activity activity) {
        return new AlertDialog.Builder(activity).setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", null).setNegativeButton("Later", null).create();
    }
}
