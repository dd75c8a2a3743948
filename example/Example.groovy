/*
 * Reads a byte range of a file, prints its MD5 and creates a self-signed keystore with keytool.
 * Arguments: file begin [length] keystore password commonName dnsNames ipNames
 * (dnsNames and ipNames are comma-separated; "," for none, as exec.args drops an empty argument).
 */
import ru.evdaren.utilities.ssl.SslConfig
import ru.evdaren.utilities.ssl.SslCreator

class ExampleConfig implements SslConfig {
    String commonName
    String productName
    Set<String> dnsNames
    Set<String> ipNames
    String keyStorePassword
    File keyStore
    String keyAlias
}

def names = { String list -> list.split(',').findAll() as Set<String> }
Long length = args.length > 7 ? args[2] as Long : null
def (keyStore, password, commonName, dns, ips) = args[-5..-1]

def file = new ru.evdaren.utilities.file.File(args[0])
def body = file.readBody(args[1] as long, length)
println "srcBegin: ${body.srcBegin}, srcLength: ${body.srcLength}, srcLast: ${body.srcLast}"
println "body: ${body.toString()}"
println "md5: ${file.md5Hash}"

def config = new ExampleConfig(commonName: commonName, productName: 'Security example',
        dnsNames: names(dns), ipNames: names(ips), keyStorePassword: password,
        keyStore: new File(keyStore), keyAlias: 'example')
println "keystore: ${SslCreator.Create(config).canonicalPath}"
