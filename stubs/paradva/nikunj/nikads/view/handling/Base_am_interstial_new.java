// Stand-in for the ad library's interstitial: there is no ad service, so every showing fails at
// once and the caller goes on as it does after an ad.
package paradva.nikunj.nikads.view.handling;

import android.content.Context;

import paradva.nikunj.nikads.view.i.InterstialListner;

public class Base_am_interstial_new {

    public Base_am_interstial_new(Context context) {
    }

    public void ShowInterstial(InterstialListner listner) {
        listner.onAdFailedClick();
    }
}
