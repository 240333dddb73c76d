/*
 * Stand-in for Firebase Analytics: plain, it records nothing. Getting it hands the application
 * Context to the FirebaseApp stand-in, as the other Firebase stand-ins need one.
 */
package com.google.firebase.analytics;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        FirebaseApp.initializeApp(context);
        return INSTANCE;
    }
}
