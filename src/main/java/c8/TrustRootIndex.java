package c8;

import java.security.cert.X509Certificate;

/**
 * Looks up the trusted CA certificate that issued a certificate; null when none is known.
 */
public interface TrustRootIndex {
    X509Certificate findByIssuer(X509Certificate cert);
}
