/*
 * Holds bytes read from a file with their start offset, length and exclusive end offset in that
 * file.
 */
package ru.evdaren.utilities.file

class FileBody {
    Long srcBegin
    Long srcLength
    Long srcLast
    byte[] bytes

    FileBody() {
    }

    FileBody(Long srcBegin, Long srcLength, Long srcLast, byte ... bytes) {
        this.srcBegin = srcBegin
        this.srcLength = srcLength
        this.srcLast = srcLast
        this.bytes = bytes
    }

    /**
     * Decodes using the platform default charset.
     */
    String toString() {
        return new String(bytes)
    }

    String toString(String charsetName) {
        return new String(bytes, charsetName)
    }
}
