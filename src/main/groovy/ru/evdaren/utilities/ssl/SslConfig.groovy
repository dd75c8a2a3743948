/*
 * Holds the settings for a certificate and keystore: implementers supply names, addresses and
 * keystore details, while the location values have fixed defaults they may override.
 */
package ru.evdaren.utilities.ssl

trait SslConfig {
    /**
     * Common Name for certificate
     */
    abstract String getCommonName()

    /**
     * Name of product
     */
    abstract String getProductName()

    /**
     * Domains for use server
     */
    abstract Set<String> getDnsNames()

    abstract Set<String> getIpNames()

    abstract String getKeyStorePassword()

    abstract File getKeyStore()

    abstract String getKeyAlias()

    // Not abstract, so implementers may leave the city, country and locale as they are.
    String getCity() {
        'Moscow'
    }

    String getCountry() {
        'Russian'
    }

    String getLocale() {
        'RU'
    }
}
