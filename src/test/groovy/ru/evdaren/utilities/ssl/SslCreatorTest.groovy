/*
 * Checks that SslCreator writes a PKCS12 keystore holding a 2048-bit RSA certificate from an
 * SslConfig, through static Create and instance create. Each test points TestConfig at a temporary
 * file and reads the certificate back by password and alias.
 */
package ru.evdaren.utilities.ssl

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.Path
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey

import static org.junit.jupiter.api.Assertions.assertEquals
import static org.junit.jupiter.api.Assertions.assertFalse
import static org.junit.jupiter.api.Assertions.assertNotEquals
import static org.junit.jupiter.api.Assertions.assertNull
import static org.junit.jupiter.api.Assertions.assertThrows

class SslCreatorTest {
    @TempDir
    Path dir

    static class TestConfig implements SslConfig {
        String commonName = 'test.local'
        String productName = 'Security'
        Set<String> dnsNames = ['test.local', 'localhost'] as Set
        Set<String> ipNames = ['127.0.0.1'] as Set
        String keyStorePassword = 'secret123'
        File keyStore
        String keyAlias = 'server'
    }

    /**
     * A wrong store format or password fails here, before any assertion.
     */
    private X509Certificate certificate(TestConfig config) {
        def store = KeyStore.getInstance('PKCS12')
        config.keyStore.withInputStream { store.load(it, config.keyStorePassword.toCharArray()) }
        store.getCertificate(config.keyAlias) as X509Certificate
    }

    @Test
    void createsKeyStoreWithSubjectAndAlternativeNames() {
        // The ssl subdirectory doesn't exist yet, so Create must make it and return the keystore
        // file.
        def config = new TestConfig(keyStore: new File(dir.toFile(), 'ssl/server.p12'))
        assertEquals(config.keyStore, SslCreator.Create(config))
        def cert = certificate(config)
        assertEquals(2048, (cert.publicKey as RSAPublicKey).modulus.bitLength())
        // CN and O come from commonName, OU from productName; L, ST and C are fixed.
        assertEquals('CN=test.local, OU=Security, O=test.local, L=Moscow, ST=Russian, C=RU',
                cert.subjectX500Principal.toString())
        // Type 2 is a DNS name and 7 an IP address among X.509 general names.
        assertEquals([[2, 'test.local'], [2, 'localhost'], [7, '127.0.0.1']] as Set,
                cert.subjectAlternativeNames as Set)
    }

    @Test
    void secondCreateReplacesKeyStoreAndEmptyNamesGiveNoAlternativeNames() {
        def config = new TestConfig(keyStore: new File(dir.toFile(), 'server.p12'))
        new SslCreator(config).create()
        def first = certificate(config).publicKey
        config.dnsNames = [] as Set
        config.ipNames = [] as Set
        new SslCreator(config).create()
        def second = certificate(config)
        // A different key shows the second run made a new key pair.
        assertNotEquals(first, second.publicKey)
        // Empty name sets leave out the alternative-name extension entirely.
        assertNull(second.subjectAlternativeNames)
    }

    @Test
    void passwordRefusedByKeytoolThrowsIOException() {
        def config = new TestConfig(keyStore: new File(dir.toFile(), 'server.p12'), keyStorePassword: '12345')
        // Keytool rejects passwords under six characters; this must surface as IOException and
        // leave no file.
        assertThrows(IOException) { SslCreator.Create(config) }
        assertFalse(config.keyStore.exists())
    }
}
