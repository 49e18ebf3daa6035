// Stand-in for the ads SDK's AdSize (an ad service that is not rebuilt here): the adaptive banner
// size, which the stand-in banner does not use.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static AdSize b(Context context, int widthDp) {
        return new AdSize();
    }
}
