// Stand-in for the ad library's native ads: there is no ad service, so the slot stays empty.
package paradva.nikunj.nikads.view.handling;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Native {

    public static void Admob_mix_150(Activity activity, RelativeLayout container) {
    }

    public static void Admob_mix_300(Activity activity, RelativeLayout container) {
    }
}
