/*
 * Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry here serves: the
 * callbacks that BannerListener overrides, all empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
