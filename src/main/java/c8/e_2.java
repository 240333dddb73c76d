package c8;

import java.security.cert.X509Certificate;

/**
 * Looks up the trusted CA certificate that issued a certificate; null when none is known.
 */
public interface e_2 {
    X509Certificate a(X509Certificate cert);
}
