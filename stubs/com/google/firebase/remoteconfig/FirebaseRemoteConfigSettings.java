/*
 * Stand-in for Firebase Remote Config's settings: plain, there is no server to fetch from, so
 * there is nothing to set.
 */
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {
    }

    public static final class Builder {
        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
