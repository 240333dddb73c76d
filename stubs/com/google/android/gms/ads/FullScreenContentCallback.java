/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback: what a shown full-screen ad reports.
 * With the stand-ins no ad is ever shown, so none of these is called.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
