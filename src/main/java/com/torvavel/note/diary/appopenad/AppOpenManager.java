/*
 * Keeps at most one loaded app-open ad and shows it on request. The constructor starts a load, and
 * the load callback either stores the ad or clears it on failure. If nothing can be shown,
 * showAdIfAvailable runs the listener at once. Otherwise it shows the ad, and the dismiss or fail
 * callback clears the ad, resets isShowingAd, runs the listener and loads the next ad.
 */
package com.torvavel.note.diary.appopenad;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.torvavel.note.diary.Util;

/**
 * Loads an app-open ad when created and shows it on request; without a loaded ad the callback
 * runs at once.
 */
public class AppOpenManager {
    private final Application myApplication;
    private AppOpenAd appOpenAd = null;
    private boolean isShowingAd = false;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        fetchAd();
    }

    private void fetchAd() {
        // No load starts while an ad is held, so a shown ad must be cleared before the next fetch
        // can begin.
        if (appOpenAd != null) {
            return;
        }
        AppOpenAd.load(myApplication, Util.Companion.getAdId(myApplication, Util.APP_OPEN_AD), Util.getAdRequest(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        appOpenAd = null;
                    }
                });
    }

    public void showAdIfAvailable(final OnShowAdCompleteListener listener, Activity activity) {
        // isShowingAd blocks a second show while one is on screen. The listener still runs here,
        // so the caller never waits for an ad that will not appear.
        if (isShowingAd || appOpenAd == null) {
            listener.onShowAdComplete();
            fetchAd();
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                appOpenAd = null;
                isShowingAd = false;
                listener.onShowAdComplete();
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                appOpenAd = null;
                isShowingAd = false;
                listener.onShowAdComplete();
                fetchAd();
            }
        });
        // Set before show, so a call made while the ad is opening takes the early-return path.
        isShowingAd = true;
        appOpenAd.show(activity);
    }
}
