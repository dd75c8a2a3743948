/*
 * Reads a byte range of a file into a FileBody that also records where the range sits, and
 * computes an MD5 hex digest of the whole file. Each call opens and closes its own stream, so no
 * state is shared between calls.
 */
package ru.evdaren.utilities.file

import java.nio.file.Files

import org.apache.commons.codec.digest.DigestUtils

class File extends java.io.File {
    public File(String pathname) {
        super(pathname)
    }

    public File(String parent, String child) {
        super(parent, child)
    }

    public File(java.io.File parent, String child) {
        super(parent, child)
    }

    public File(URI uri) {
        super(uri)
    }

    // Reads srcLength bytes from srcBegin; a null or zero length reads up to the end of the file
    public FileBody readBody(long srcBegin = 0, Long srcLength = null) {
        return new RandomAccessFile(this, "r").withCloseable { raf ->
            long len = raf.length()
            long lastByte
            byte[] bytes
            if (!srcLength) srcLength = len
            // A start past the end gives an empty body of length 0 whose srcLast is the file length.
            if (len<srcBegin) {
                bytes = new byte[0]
                srcLength = 0
                lastByte = len
            } else {
                lastByte = srcBegin + srcLength
                // A range running past the end is clipped: for a 10-byte file with srcBegin 4 and
                // no length, srcLength becomes 10, lastByte 14 is cut to 10, and srcLength to 6.
                if (lastByte>len) {
                    lastByte = len
                    srcLength = len - srcBegin
                }
                bytes = new byte[srcLength]
                int p = 0
                // Seeks before every single-byte read.
                for (long i=0; i<srcLength; i++) {
                    raf.seek(srcBegin+i)
                    bytes[p++] = raf.readByte()
                }
            }
            return new FileBody(srcBegin, srcLength, lastByte, bytes)
        }
    }

    String getMd5Hash() {
        try(InputStream is = Files.newInputStream(toPath())) {
            return DigestUtils.md5Hex(is)
        }
    }
}
