/*
 * Holds app-wide helpers and mutable static settings for ads, file storage, remote configuration
 * and the app's signing key. The static fields keep ad unit IDs, a provider number, a VPN string
 * and an endpoint path, and are read and written only through Companion's accessors. getAdId picks
 * a bundled resource ID for an ad type and swaps in the stored ID when the provider is 1, so the
 * setters must run before it for those IDs to apply. The outer static methods forward to
 * Companion.
 */
package com.torvavel.note.diary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.security.MessageDigest;

import kotlin.text.StringsKt;

public final class Util {
    /**
     * These strings are keys, not IDs. APP_OPEN_AD, BANNER_AD and INTERSTITIAL_AD are the type
     * values getAdId resolves. NATIVE_AD, REWARD_AD or any other type gets an empty string back.
     */
    public static final String APP_NAME_SERVER = "dnd_pin";
    public static final String APP_OPEN_AD = "start_app_id";
    /**
     * Starts at 0, and getAdId ignores the stored IDs unless this is exactly 1. setAD_PROVIDER
     * accepts any int without a range check.
     */
    private static int AD_PROVIDER = 0;
    public static final String BANNER_AD = "banner_google";
    public static final String INTERSTITIAL_AD = "interstitial_id";
    public static final String NATIVE_AD = "native_ad_id";
    public static final String REWARD_AD = "reward_ad_id";
    public static final String SITE_URL = "site_url";
    public static final Companion Companion = new Companion(null);
    private static String VPN = "off";
    /**
     * These stay empty until their setters run. With provider 1 and no setter call, getAdId
     * returns an empty ID instead of the resource one.
     */
    private static String INTERSTITIAL_AD_ID = "";
    private static String BANNER_AD_ID = "";
    private static String APP_OPEN_AD_ID = "";
    private static String GET_AD_SETTINGS = "/apiTest/getAppData";
    private Context context;

    public Util(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    public final void setContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }

    /**
     * All behaviour lives here. The static fields of Util are shared, so a setter called from
     * anywhere changes what every later getAdId call sees.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final void fileCreate(Context context) {
            File fileCacheDir = new File(String.valueOf(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)));
            if (!fileCacheDir.exists()) {
                fileCacheDir.mkdir();
            }
        }

        /**
         * Creates the pictures directory first, then returns its path with a trailing slash so
         * callers can append a file name directly.
         */
        public final String getApkFolder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            fileCreate(context);
            return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/";
        }

        public final void toast(Context context, String message) {
            Intrinsics.checkNotNullParameter(message, "s");
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

        /**
         * Requires AppApplication.mFirebaseRemoteConfig to be set and key to be non-null;
         * otherwise the checks below throw instead of returning a default.
         */
        public final String getConfigValue(String key) {
            FirebaseRemoteConfig mFirebaseRemoteConfig = AppApplication.mFirebaseRemoteConfig;
            Intrinsics.checkNotNull(mFirebaseRemoteConfig);
            Intrinsics.checkNotNull(key);
            String stringValue = mFirebaseRemoteConfig.getString(key);
            Intrinsics.checkNotNullExpressionValue(stringValue, "mFirebaseRemoteConfig!!.getString(key!!)");
            return stringValue;
        }

        /**
         * True only for the exact string "1". Null, "", "01" and " 1" are all false.
         */
        public final boolean isResponseSuccessful(String responseCode) {
            return (responseCode == null || responseCode.length() == 0) ? false : Intrinsics.areEqual(responseCode, "1");
        }

        /**
         * "1" has no letter case, so ignoring case changes nothing. This gives the same answer as
         * isResponseSuccessful for every input.
         */
        public final boolean checkResponseIsSuccess(String responseCode) {
            return responseCode != null && StringsKt.equals(responseCode, "1", true);
        }

        public final String getAdId(Context context, String type) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(type, "type");
            String APP_ID = "";
            try {
                // Each case constant is the hash of the string compared inside it. The equals
                // check guards against another type string with the same hash.
                switch (type.hashCode()) {
                    case -1963152626:
                        if (type.equals("interstitial_id")) {
                            // The bundled resource ID is the default. With provider 1 it is
                            // replaced by the stored ID, even when that stored ID is still empty.
                            APP_ID = context.getString(R.string.interstitial_id);
                            Intrinsics.checkNotNullExpressionValue(APP_ID, "context.getString(R.string.interstitial_id)");
                            if (getAD_PROVIDER() == 1) {
                                APP_ID = getINTERSTITIAL_AD_ID();
                            }
                        }
                        break;
                    case -501703050:
                        if (type.equals("start_app_id")) {
                            APP_ID = context.getString(R.string.app_open_id);
                            Intrinsics.checkNotNullExpressionValue(APP_ID, "context.getString(R.string.app_open_id)");
                            if (getAD_PROVIDER() == 1) {
                                APP_ID = getAPP_OPEN_AD_ID();
                            }
                        }
                        break;
                    case 1125429932:
                        if (type.equals("banner_google")) {
                            APP_ID = context.getString(R.string.banner_ad_unit_id);
                            Intrinsics.checkNotNullExpressionValue(APP_ID, "context.getString(R.string.banner_ad_unit_id)");
                            if (getAD_PROVIDER() == 1) {
                                APP_ID = getBANNER_AD_ID();
                            }
                        }
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Logs the chosen ID with the provider and type.
            Log.d("getAdId: ", APP_ID + ":PROVIDER " + getAD_PROVIDER() + ":TYPE-" + type);
            return APP_ID;
        }

        public final AdRequest getAdRequest() {
            // A plain request with no extras or targeting.
            AdRequest adRequest = new AdRequest.Builder().build();
            Intrinsics.checkNotNullExpressionValue(adRequest, "Builder().build()");
            return adRequest;
        }

        /**
         * Returns the Base64 SHA digest of a signing certificate. From Android P on, it reads the
         * current signers when there are several and the signing certificate history otherwise. On
         * older versions it reads the legacy signatures. Any exception yields null, or the last
         * hash computed before it.
         */
        public final String printKeyHash(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            int sdkInt = Build.VERSION.SDK_INT;
            String keyHash = null;
            try {
                if (sdkInt >= Build.VERSION_CODES.P) {
                    SigningInfo signingInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
                    if (signingInfo.hasMultipleSigners()) {
                        Signature[] signatures = signingInfo.getApkContentsSigners();
                        Intrinsics.checkNotNullExpressionValue(signatures, "sig.apkContentsSigners");
                        for (Signature signature : signatures) {
                            MessageDigest md = MessageDigest.getInstance("SHA");
                            md.update(signature.toByteArray());
                            // Each pass overwrites keyHash, so only the last certificate's hash is
                            // returned.
                            keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                        }
                    } else {
                        // With a single signer, the history is walked and the hash of its last
                        // entry is what remains in keyHash.
                        Signature[] signatures = signingInfo.getSigningCertificateHistory();
                        Intrinsics.checkNotNullExpressionValue(signatures, "sig.signingCertificateHistory");
                        for (Signature signature : signatures) {
                            MessageDigest md = MessageDigest.getInstance("SHA");
                            md.update(signature.toByteArray());
                            keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                        }
                    }
                } else {
                    // Before Android P, GET_SIGNATURES is the only way to get the signatures; the
                    // loop keeps the same last-one-wins rule.
                    Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
                    Intrinsics.checkNotNullExpressionValue(signatures, "info.signatures");
                    for (Signature signature : signatures) {
                        MessageDigest md = MessageDigest.getInstance("SHA");
                        md.update(signature.toByteArray());
                        keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                    }
                }
            } catch (Exception e) {
            }
            return keyHash;
        }

        public final AdSize getAdSize(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // 350 is the fallback width if the display metrics can't be read.
            int adWidth = 350;
            try {
                // Converts pixels to density-independent units, truncating the result. For
                // example, 1080 px at density 3.0 gives 360, and 1080 px at density 2.625 gives
                // 411.4, which becomes 411.
                adWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density);
            } catch (Exception e) {
            }
            // The anchored adaptive banner height is chosen for this width in the screen's current
            // orientation.
            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
            Intrinsics.checkNotNullExpressionValue(adSize, "getCurrentOrientationAnc\u2026rAdSize(context, adWidth)");
            return adSize;
        }

        public final String getGET_AD_SETTINGS() {
            return Util.GET_AD_SETTINGS;
        }

        public final void setGET_AD_SETTINGS(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            Util.GET_AD_SETTINGS = str;
        }

        public final String getINTERSTITIAL_AD_ID() {
            return Util.INTERSTITIAL_AD_ID;
        }

        public final void setINTERSTITIAL_AD_ID(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            Util.INTERSTITIAL_AD_ID = str;
        }

        public final String getBANNER_AD_ID() {
            return Util.BANNER_AD_ID;
        }

        public final void setBANNER_AD_ID(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            Util.BANNER_AD_ID = str;
        }

        public final String getAPP_OPEN_AD_ID() {
            return Util.APP_OPEN_AD_ID;
        }

        public final void setAPP_OPEN_AD_ID(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            Util.APP_OPEN_AD_ID = str;
        }

        public final int getAD_PROVIDER() {
            return Util.AD_PROVIDER;
        }

        public final void setAD_PROVIDER(int provider) {
            Util.AD_PROVIDER = provider;
        }

        /**
         * VPN starts as "off" and stores any non-null string; nothing here interprets it.
         */
        public final void setVPN(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            Util.VPN = str;
        }

        public final String getVPN() {
            return Util.VPN;
        }
    }

    /**
     * Only these five helpers have static forwarders; the accessors and getAdId must be reached
     * through Util.Companion.
     */
    public static final String printKeyHash(Context context) {
        return Companion.printKeyHash(context);
    }

    public static final void toast(Context context, String message) {
        Companion.toast(context, message);
    }

    public static final String getApkFolder(Context context) {
        return Companion.getApkFolder(context);
    }

    public static final AdRequest getAdRequest() {
        return Companion.getAdRequest();
    }

    public static final AdSize getAdSize(Context context) {
        return Companion.getAdSize(context);
    }
}
