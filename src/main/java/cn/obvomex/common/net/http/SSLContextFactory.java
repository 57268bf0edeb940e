/*
 * Builds a TLS SSLContext that trusts the X.509 certificates read from a stream. The certificates
 * go into a fresh in-memory KeyStore, from which key and trust managers are built and handed to
 * the context. An empty stream is rejected with IllegalArgumentException, and security failures
 * are rethrown unchecked.
 */
package cn.obvomex.common.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class SSLContextFactory {

    public static SSLContext sslContextForCertificates(InputStream in) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // Reads the stream to its end; the stream is not closed here, so the caller keeps
            // ownership.
            Collection<? extends Certificate> certificates = cf.generateCertificates(in);
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException("expected non-empty set of trusted certificates");
            }

            // Create a KeyStore to hold the certificates.
            KeyStore keyStore;
            char[] password = "password".toCharArray();
            keyStore = newEmptyKeyStore(password);

            int index = 0;
            for (Certificate certificate : certificates) {
                // Aliases only need to be unique inside this KeyStore, so the certificates are
                // numbered 0, 1, 2 and so on in stream order.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificate);
            }

            // Use a KeyManagerFactory to create a key manager that holds the
            // cert.
            KeyManagerFactory kmf;
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The key manager is initialized with the same password that loaded the KeyStore.
            kmf.init(keyStore, password);

            // Then use a TrustManagerFactory to create a trust manager that
            // trusts the cert.
            TrustManagerFactory tmf;
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            // Finally, a Context to bring them together
            SSLContext context;
            context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());

            return context;
        } catch (GeneralSecurityException e) {
            // GeneralSecurityException, which includes certificate parsing errors, is wrapped in
            // an unchecked RuntimeException so callers need no checked handling.
            throw new RuntimeException(e);
        }
    }

    private static KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            InputStream in = null; // By convention, 'null' creates an empty
            // key store.
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            // An IOException is not expected when no stream is read, so it is raised as an
            // AssertionError.
            throw new AssertionError(e);
        }
    }
}
