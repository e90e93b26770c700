// Stand-in for the ad library's banner: there is no ad service, so the slot stays empty.
package paradva.nikunj.nikads.view.handling;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Banner {

    public static void Admob(Activity activity, RelativeLayout container) {
    }
}
