/* Plain stand-in for AdMob's paid event listener, an ad service that is not rebuilt here. */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
