/*
 * Stand-in for the TLS library's platform lookup that c8.c_2 reaches as m_2.a.g(): it hands on
 * to the platform of the OkHttp that Retrofit brings, whose certificate chain cleaner does the
 * work.
 */
package z7;

import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import c8.c_2;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class m_2 {
    public static final a_2 a = new a_2();

    private final Platform platform;

    private m_2(Platform platform) {
        this.platform = platform;
    }

    /**
     * A c_2 whose a(chain, hostname) is OkHttp's clean(chain, hostname) for this trust manager.
     */
    public c_2 c(X509TrustManager trustManager) {
        final CertificateChainCleaner cleaner = platform.buildCertificateChainCleaner(trustManager);
        return new c_2() {
            @Override
            public List<Certificate> a(List<? extends Certificate> list, String str) {
                try {
                    return cleaner.clean(new ArrayList<>(list), str);
                } catch (SSLPeerUnverifiedException e) {
                    // c_2.a declares no checked exception: the exception goes on unchanged.
                    throw m_2.<RuntimeException>rethrow(e);
                }
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static final class a_2 {
        private a_2() {
        }

        /**
         * The platform OkHttp finds for this runtime.
         */
        public m_2 g() {
            return new m_2(Platform.get());
        }
    }
}
