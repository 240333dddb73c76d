/*
 * Adapts the platform's certificate chain cleaner to this package's abstract type. Companion.get
 * asks okhttp's Platform for a cleaner built from the given trust manager, then wraps it in an
 * anonymous subclass whose clean forwards every call to it.
 */
package c8;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;

/**
 * Turns a certificate list and a string into another certificate list.
 */
public abstract class CertificateChainCleaner {
    public static final Companion Companion = new Companion(null);

    public abstract List<Certificate> clean(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The result comes from the platform's cleaner for this trust manager, not from this class.
         */
        public final CertificateChainCleaner get(X509TrustManager trustManager) {
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            final okhttp3.internal.tls.CertificateChainCleaner cleaner = Platform.get().buildCertificateChainCleaner(trustManager);
            return new CertificateChainCleaner() {
                @Override
                public List<Certificate> clean(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
                    // The copy turns the List<? extends Certificate> into the List<Certificate>
                    // that the wrapped cleaner's clean accepts. Any SSLPeerUnverifiedException it
                    // throws is not caught, so it reaches the caller as is.
                    return cleaner.clean(new ArrayList<>(chain), hostname);
                }
            };
        }
    }
}
