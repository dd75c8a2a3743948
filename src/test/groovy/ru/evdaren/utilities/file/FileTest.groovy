/*
 * Checks byte-range reads, whole-file MD5 and text decoding of the file class under test. Each
 * test writes bytes into a temporary directory, then reads them back.
 */
package ru.evdaren.utilities.file

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import java.nio.file.Path
import java.security.MessageDigest

import static org.junit.jupiter.api.Assertions.assertEquals

class FileTest {
    @TempDir
    Path dir

    private File write(byte[] bytes) {
        def file = new File(dir.toFile(), 'data.bin')
        file.bytes = bytes
        file
    }

    /**
     * Compares all three offsets as one list; bytes decode as US-ASCII, which suits the digit
     * data.
     */
    private static void assertBody(FileBody body, long begin, long length, long last, String text) {
        assertEquals([begin, length, last], [body.srcBegin, body.srcLength, body.srcLast])
        assertEquals(text, new String(body.bytes, 'US-ASCII'))
    }

    @Test
    void readsRangeInTheMiddle() {
        assertBody(write('0123456789'.bytes).readBody(2, 3), 2, 3, 5, '234')
    }

    @Test
    void readsToTheEndClipsLongRangesAndGivesEmptyBodyPastTheEnd() {
        def file = write('0123456789'.bytes)
        // For ten bytes, begin 4 gives 6 bytes, length 100 from 7 is clipped to 3, and begin 11
        // gives 0 bytes while last stays 10.
        assertBody(file.readBody(4), 4, 6, 10, '456789')
        assertBody(file.readBody(7, 100), 7, 3, 10, '789')
        assertBody(file.readBody(11, 2), 11, 0, 10, '')
        assertBody(file.readBody(11), 11, 0, 10, '')
    }

    @Test
    void md5HashIsLowercaseHexOfWholeFile() {
        // Casting to byte wraps 0..4999 into -128..127, so every byte value occurs.
        byte[] bytes = (0..<5000).collect { (byte) it } as byte[]
        def expected = MessageDigest.getInstance('MD5').digest(bytes).encodeHex().toString()
        assertEquals(expected, write(bytes).md5Hash)
    }

    @Test
    void decodesCyrillicWithTheCharsetItWasWrittenIn() {
        def text = 'Привет, мир'
        // Windows-1251 text needs its charset named, while no-argument toString must decode UTF-8.
        assertEquals(text, write(text.getBytes('windows-1251')).readBody().toString('windows-1251'))
        assertEquals(text, write(text.getBytes('UTF-8')).readBody().toString())
    }
}
