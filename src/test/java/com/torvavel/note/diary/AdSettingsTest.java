/*
 * Each test starts the server on loopback at a free port and sets it as the remote-config default
 * for the site URL. serve then queues one reply, lets the main looper run the app's start-up
 * request, and waits for the app to finish handling it. The tests read Util's state afterwards.
 * restoreUtil resets that static state after each test, so one test's ids do not carry into the
 * next.
 */
package com.torvavel.note.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The ad settings the app fetches at its start from a server on loopback (remote config's
 * site_url points at it), how Util.getAdId uses them, and the signing key hash.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    private final MockWebServer server = new MockWebServer();
    private AppApplication app;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, and server.url then carries the chosen one.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The cast to Object fits the Map<String, Object> that setDefaultsAsync takes.
        AppApplication.mFirebaseRemoteConfig.setDefaultsAsync(Collections.singletonMap(Util.SITE_URL, (Object) server.url("/").toString()));
    }

    @After
    public void restoreUtil() throws Exception {
        server.shutdown();
        // Util keeps these values in static fields that outlive a single test, so they are set
        // back here.
        Util.Companion.setAD_PROVIDER(0);
        Util.Companion.setBANNER_AD_ID("");
        Util.Companion.setINTERSTITIAL_AD_ID("");
        Util.Companion.setAPP_OPEN_AD_ID("");
        Util.Companion.setVPN("off");
    }

    private static MockResponse json(String code, String provider) {
        // ResponseCode and provider vary per test. The ids and vpn stay fixed, so each test can
        // check which of them the app took.
        return new MockResponse().setBody("{\"ResponseCode\":\"" + code + "\",\"AppData\":{\"provider\":\"" + provider
                + "\",\"banner_google\":\"b-1\",\"vpn\":\"on\",\"interstitial_id\":\"i-1\",\"start_app_id\":\"s-1\"}}");
    }

    /** Lets the started app send its ad-settings request (null: the server is gone) and handle the outcome. */
    private void serve(MockResponse reply) throws Exception {
        if (reply == null) {
            // Shutting the server down makes the request fail at connection, which exercises the
            // network-failure path.
            server.shutdown();
        } else {
            server.enqueue(reply);
        }
        // Running the main looper lets the queued start-up work send its request.
        ShadowLooper.idleMainLooper();
        if (reply != null) {
            // takeRequest waits up to ten seconds and returns null on timeout, so a missing
            // request fails here with an exception instead of hanging.
            assertEquals("/apiTest/getAppData?appName=dnd_pin", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        }
        // Retrofit calls back on OkHttp's thread here; AppOpenManager is created last in every case.
        for (int i = 0; i < 1000 && app.getAppOpenManager() == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(app.getAppOpenManager());
    }

    @Test
    public void theServersIdsAreUsedAfterTheAppStarts() throws Exception {
        serve(json("1", "1"));
        assertEquals("b-1", Util.Companion.getAdId(app, "banner_google"));
        assertEquals("i-1", Util.Companion.getAdId(app, "interstitial_id"));
        assertEquals("s-1", Util.Companion.getAdId(app, "start_app_id"));
        assertEquals("on", Util.Companion.getVPN());
        // The splash offers the app-open ad; the stand-in has none, so the main screen opens.
        Activity activity = StartApp.start();
        assertTrue(activity instanceof darSlidingDrawerActivity);
    }

    @Test
    public void anotherProviderKeepsTheStringResources() throws Exception {
        serve(json("1", "0"));
        // With provider 0 the banner id from the server is still stored, but getAdId returns the
        // app's string resources instead.
        assertEquals("b-1", Util.Companion.getBANNER_AD_ID());
        assertEquals(app.getString(R.string.banner_ad_unit_id), Util.Companion.getAdId(app, "banner_google"));
        assertEquals(app.getString(R.string.app_open_id), Util.Companion.getAdId(app, "start_app_id"));
    }

    private void assertIdsKeptAfter(MockResponse reply) throws Exception {
        // Known values are set first, so the test can tell whether the rejected or failed reply
        // changed them.
        Util.Companion.setAD_PROVIDER(1);
        Util.Companion.setBANNER_AD_ID("old");
        serve(reply);
        assertEquals(1, Util.Companion.getAD_PROVIDER());
        assertEquals("old", Util.Companion.getAdId(app, "banner_google"));
    }

    @Test
    public void anotherResponseCodeLeavesTheIds() throws Exception {
        assertIdsKeptAfter(json("0", "1"));
    }

    @Test
    public void aProviderThatIsNotANumberLeavesTheIds() throws Exception {
        assertIdsKeptAfter(json("1", "abc"));
    }

    @Test
    public void aNetworkFailureLeavesTheIds() throws Exception {
        assertIdsKeptAfter(null);
    }

    @Test
    public void onlyTheCodeOneIsASuccess() {
        assertTrue(Util.Companion.checkResponseIsSuccess("1"));
        assertFalse(Util.Companion.checkResponseIsSuccess("0"));
        // A null code counts as failure rather than throwing.
        assertFalse(Util.Companion.checkResponseIsSuccess(null));
        assertTrue(Util.Companion.isResponseSuccessful("1"));
        assertFalse(Util.Companion.isResponseSuccessful("2"));
        // isResponseSuccessful likewise accepts only "1"; other codes, the empty string and null
        // all give false.
        assertFalse(Util.Companion.isResponseSuccessful(""));
        assertFalse(Util.Companion.isResponseSuccessful(null));
    }

    @Test
    public void keyHashIsTheBase64Sha1OfTheSigningCertificate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no signing info installed for the package, printKeyHash gives null.
        assertNull(Util.printKeyHash(context));
        // These bytes only need to be a fixed input. The expected value is computed from the same
        // array, so no real certificate is needed.
        byte[] certificate = {0x30, (byte) 0x82, 0x01, 0x0a, 0x02, 0x01, 0x01};
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[]{new Signature(certificate)});
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        info.signingInfo = signingInfo;
        // Installing the changed PackageInfo makes later package lookups return the new signing
        // info.
        shadowOf(context.getPackageManager()).installPackage(info);
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate)), Util.printKeyHash(context));
    }
}
