/*
 * Creates a self-signed RSA key pair in a PKCS12 keystore by running the JDK's keytool as a child
 * process, using settings from an SslConfig. The static Create or the instance create prepares the
 * keystore's directory and removes any old keystore before calling genkey. genkey builds keytool's
 * arguments from createCommand, fixed key parameters and an optional SAN extension from ext, then
 * hands them to exec. exec logs keytool's output and turns a non-zero exit code into an
 * IOException.
 */
package ru.evdaren.utilities.ssl

import groovy.util.logging.Slf4j

import java.nio.file.Paths

@Slf4j
class SslCreator {

    // Сертификат создаётся внешней утилитой keytool из JDK

    private final File keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toFile()
    private final int keySize = 2048
    /**
     * Passed to keytool's -validity option, which counts in days.
     */
    private final long validity = 3650 // ten years

    private SslConfig config

    SslCreator(SslConfig config) {
        this.config = config
    }

    public static File Create(SslConfig config) {
        new SslCreator(config).create()
    }

    public File create() {
        File sslDir = config.keyStore.parentFile
        // mkdir creates only the last directory, so its parent must already exist; Groovy always
        // checks assert, so a failure raises AssertionError.
        if (sslDir && !sslDir.exists()) {
            assert sslDir.mkdir()
        }
        // Deleting first means keytool writes a fresh store rather than adding to an old one.
        if (config.keyStore.exists()) {
            assert config.keyStore.delete()
        }
        log.info("SSL certificate file: " + config.keyStore.canonicalPath)
        genkey()
        return config.keyStore
    }

    private void genkey() {
        def command = createCommand("-genkey")
        command.add("-storetype")
        command.add("PKCS12")
        command.add("-keyalg")
        command.add("RSA")
        command.add("-keysize")
        command.add(keySize.toString())
        command.add("-validity")
        command.add(validity.toString())
        command.add("-dname")
        // toString turns the GString into a String, because ProcessBuilder copies its arguments
        // into a String array.
        command.add("CN=${config.commonName},OU=${config.productName},O=${config.commonName},L=${config.city},ST=${config.country},C=${config.locale}".toString())
        command.addAll(ext())
        exec(command)
        log.info("SSL certificate created")
    }

    private List<String> ext() {
        def result = new ArrayList<>()
        // With dnsNames [a, b] and no ipNames, the value is SAN=dns:a,dns:b once the trailing
        // comma is cut; with both lists empty, no -ext option is added.
        if (config.dnsNames.size() > 0 || config.ipNames.size() > 0) {
            def sb = new StringBuilder()
            sb.append("SAN=")
            config.dnsNames.each{ sb.append("dns:${it},") }
            config.ipNames.each{ sb.append("ip:${it},") }
            result.add("-ext")
            // отбрасываем последнюю запятую
            result.add(sb.substring(0, sb.length() - 1))
        }
        result
    }

    /**
     * Builds the arguments every keytool call shares, and callers append action-specific options
     * after them.
     */
    private List<String> createCommand(String action) {
        def command = new ArrayList<String>()
        command.add(keytool.canonicalPath)
        command.add(action)
        command.add("-alias")
        command.add(config.keyAlias)
        command.add("-storepass")
        command.add(config.keyStorePassword)
        command.add("-keystore")
        command.add(config.keyStore.canonicalPath)
        command
    }

    private void exec(List<String> command) throws IOException {
        // пароль хранилища в лог не выводится
        log.info("SSL certificate cmd: " + command.withIndex().collect { arg, i -> i > 0 && command[i - 1] == "-storepass" ? "****" : arg }.join(" "))
        def pb = new ProcessBuilder(command)
        // Merging stderr into stdout lets a single read log keytool's messages and errors
        // together.
        pb.redirectErrorStream(true)
        def process = pb.start()
        process.waitFor()
        // Output is logged before the exit code is checked, so keytool's error text reaches the
        // log before the exception.
        process.in.eachLine { line -> log.info(line)}
        if (process.exitValue() != 0) {
            throw new IOException("Что то пошло не так, код ${process.exitValue()}!")
        }
        process.destroy()
    }
}
