/*
 * Stand-in for Firebase's FirebaseApp: it only keeps the application Context that the Firebase
 * stand-ins share, since FirebaseRemoteConfig.getInstance() is given none.
 *
 * The real library takes the Context from a ContentProvider that Android creates before
 * Application.onCreate. Robolectric, this app's host, does not create manifest providers before
 * Application.onCreate, so here the Context is handed in by the first Firebase entry point that
 * gets one: FirebaseAnalytics.getInstance(context), which AppApplication.onCreate calls before it
 * asks for remote config. Each call replaces the Context, so a new Application replaces an old one.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static Context applicationContext;

    private FirebaseApp() {
    }

    public static synchronized void initializeApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * The application Context, or null when no Firebase entry point has had one yet.
     */
    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
