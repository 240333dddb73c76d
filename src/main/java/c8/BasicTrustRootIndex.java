/*
 * Indexes CA certificates by subject name so that the CA that issued a given certificate can be
 * looked up and confirmed by a signature check. The constructor groups the given certificates into
 * insertion-ordered sets keyed by subject principal. findByIssuer looks up the set filed under the
 * certificate's issuer name and returns the first member whose public key verifies the
 * certificate's signature. Equality and hash code depend on that map alone.
 */
package c8;

import kotlin.jvm.internal.Intrinsics;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class BasicTrustRootIndex implements TrustRootIndex {
    private final Map<X500Principal, Set<X509Certificate>> subjectToCaCerts;

    public BasicTrustRootIndex(X509Certificate... caCerts) {
        Set set;
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        Map linkedHashMap = new LinkedHashMap();
        for (X509Certificate x509Certificate : caCerts) {
            X500Principal subjectX500Principal = x509Certificate.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            // CAs that share a subject name go into one set, so several candidates can be tried
            // per issuer. A certificate equal to one already present is dropped by the set.
            Object subjectCaCerts = linkedHashMap.get(subjectX500Principal);
            if (subjectCaCerts == null) {
                subjectCaCerts = new LinkedHashSet();
                linkedHashMap.put(subjectX500Principal, subjectCaCerts);
            }
            set = (Set<X509Certificate>) subjectCaCerts;
            set.add(x509Certificate);
        }
        this.subjectToCaCerts = linkedHashMap;
    }

    @Override
    public X509Certificate findByIssuer(X509Certificate x509Certificate) {
        Intrinsics.checkNotNullParameter(x509Certificate, "cert");
        X500Principal issuerX500Principal = x509Certificate.getIssuerX500Principal();
        // An issuer name with no entry means no CA could have signed it, so null is returned
        // without any verification.
        Set<X509Certificate> set = this.subjectToCaCerts.get(issuerX500Principal);
        if (set == null) {
            return null;
        }
        for (X509Certificate caCert : set) {
            boolean verified = true;
            // Any exception from verify, including a signature mismatch, marks this candidate as
            // not the issuer, and the loop moves on. If no candidate verifies, the result is null.
            try {
                x509Certificate.verify(caCert.getPublicKey());
            } catch (Exception e) {
                verified = false;
            }
            if (verified) {
                return caCert;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Two indexes are equal when they map the same subjects to equal certificate sets,
        // whatever order the certificates were passed in.
        return obj == this || ((obj instanceof BasicTrustRootIndex) && Intrinsics.areEqual(((BasicTrustRootIndex) obj).subjectToCaCerts, this.subjectToCaCerts));
    }

    @Override
    public int hashCode() {
        return this.subjectToCaCerts.hashCode();
    }
}
