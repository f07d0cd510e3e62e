/* Plain stand-in for AdMob's full-screen ad callback, an ad service that is not rebuilt here. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
