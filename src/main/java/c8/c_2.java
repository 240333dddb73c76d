package c8;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import z7.m_2;

/**
 * Turns a certificate list and a string into another certificate list.
 */
public abstract class c_2 {
    public static final a_2 a = new a_2(null);

    public abstract List<Certificate> a(List<? extends Certificate> list, String str);

    public static final class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The result comes from m_2.a.g(), not from this class.
         */
        public final c_2 a(X509TrustManager trustManager) {
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            return m_2.a.g().c(trustManager);
        }
    }
}
