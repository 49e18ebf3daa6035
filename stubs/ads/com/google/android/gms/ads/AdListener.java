// Stand-in for the ads SDK's AdListener (an ad service that is not rebuilt here). C() is called
// when a shown interstitial closes; the other callbacks are never called by the stand-in.
package com.google.android.gms.ads;

public class AdListener {
    public void C() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void H() {
    }

    public void J() {
    }

    public void K() {
    }
}
