package c8;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Looks up the CA that issued a certificate, from a fixed set of CA certificates grouped by
 * subject name.
 */
public final class b_2 implements e_2 {
    private final Map<X500Principal, Set<X509Certificate>> a;

    /**
     * An empty array leaves the map empty, so every lookup returns null.
     */
    public b_2(X509Certificate... caCerts) {
        Set set;
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        Map linkedHashMap = new LinkedHashMap();
        for (X509Certificate x509Certificate : caCerts) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            // Several CAs may share a subject name, so each name maps to a set; insertion order is
            // kept.
            Object obj = linkedHashMap.get(subjectX500Principal);
            if (obj == null) {
                obj = new LinkedHashSet();
                linkedHashMap.put(subjectX500Principal, obj);
            }
            set = (Set<X509Certificate>) obj;
            set.add(x509Certificate);
        }
        this.a = linkedHashMap;
    }

    /**
     * A matching issuer name alone is not enough: the CA's public key must also verify the
     * signature.
     */
    @Override
    public X509Certificate a(X509Certificate x509Certificate) {
        Intrinsics.checkNotNullParameter(x509Certificate, "cert");
        X500Principal issuerX500Principal = x509Certificate.getIssuerX500Principal();
        // No CA with this subject means no issuer can be found.
        Set<X509Certificate> set = this.a.get(issuerX500Principal);
        if (set == null) {
            return null;
        }
        for (X509Certificate x509Certificate2 : set) {
            boolean z = true;
            try {
                x509Certificate.verify(x509Certificate2.getPublicKey());
            } catch (Exception e) {
                z = false;
            }
            if (z) {
                // The first CA in insertion order whose key verifies wins.
                return x509Certificate2;
            }
        }
        return null;
    }

    /**
     * Equality and hash depend only on the grouped CA map.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof b_2) && Intrinsics.areEqual(((b_2) obj).a, this.a));
    }

    @Override
    public int hashCode() {
        return this.a.hashCode();
    }
}
