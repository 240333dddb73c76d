/*
 * All certificates are built once in static fields from fresh EC keys, so each run uses new keys.
 * The first test checks BasicTrustRootIndex directly. The second runs the chain cleaner from a
 * trust manager that trusts one given CA. It checks that an extra certificate is dropped and that
 * a chain anchored on the wrong key is rejected.
 */
package c8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The CA lookup (BasicTrustRootIndex) and the certificate chain cleaner, with certificates made here:
 * root -> intermediate -> leaf, and a forged root with the root's subject but another key.
 */
public class CertificatesTest {
    private static final KeyPair rootKeys = keys(), interKeys = keys(), forgedKeys = keys();
    private static final X509Certificate root = cert("CN=Root", rootKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), true);
    private static final X509Certificate forged = cert("CN=Root", forgedKeys.getPublic(), "CN=Root", forgedKeys.getPrivate(), true);
    /**
     * inter is signed with root's private key, so only root's public key verifies it, even though
     * forged carries the same subject name.
     */
    private static final X509Certificate inter = cert("CN=Inter", interKeys.getPublic(), "CN=Root", rootKeys.getPrivate(), true);
    private static final X509Certificate leaf = cert("CN=leaf.test", keys().getPublic(), "CN=Inter", interKeys.getPrivate(), false);

    private static KeyPair keys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey signer, boolean ca) {
        try {
            long now = System.currentTimeMillis();
            // The current time doubles as the serial number. Validity runs from one day before now
            // to one day after (86400000 ms is 24 hours).
            JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(now),
                    new Date(now - 86400000L), new Date(now + 86400000L), new X500Name(subject), key);
            // The extension is marked critical, and the ca flag decides whether the certificate
            // may act as an issuer in chain building.
            builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
            return new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(signer)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static X509TrustManager trusting(X509Certificate ca) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initialises an empty key store so that an entry can be set.
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        // The cast relies on the default factory returning an X509TrustManager as its first trust
        // manager.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    @Test
    public void theIssuerIsTheCaWithItsSubjectWhoseKeyVerifies() {
        // forged comes first and shares root's subject, so this proves the lookup moves past a CA
        // whose key fails to verify.
        assertSame(root, new BasicTrustRootIndex(forged, root).findByIssuer(inter));
        assertNull("wrong key", new BasicTrustRootIndex(forged).findByIssuer(inter));
        // leaf's issuer is CN=Inter, and no CA in this index has that subject.
        assertNull("unknown subject", new BasicTrustRootIndex(root).findByIssuer(leaf));
        assertEquals(new BasicTrustRootIndex(root, inter), new BasicTrustRootIndex(root, inter));
        assertEquals(new BasicTrustRootIndex(root, inter).hashCode(), new BasicTrustRootIndex(root, inter).hashCode());
    }

    @Test
    public void aServersChainIsCleanedToATrustedRoot() throws Exception {
        // The input order is leaf, forged, inter. The cleaned result drops forged and appends the
        // trusted root, ending at the anchor.
        assertEquals(Arrays.asList(leaf, inter, root), CertificateChainCleaner.Companion.get(trusting(root)).clean(Arrays.asList(leaf, forged, inter), "leaf.test"));
        // Trusting only forged leaves no anchor whose key verifies inter, so cleaning fails.
        assertThrows(SSLPeerUnverifiedException.class, () -> CertificateChainCleaner.Companion.get(trusting(forged)).clean(Arrays.asList(leaf, inter), "leaf.test"));
    }
}
