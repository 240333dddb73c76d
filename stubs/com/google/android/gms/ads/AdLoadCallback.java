/*
 * Stand-in for Google Mobile Ads' AdLoadCallback: what a full-screen ad load reports. With the
 * stand-ins only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
