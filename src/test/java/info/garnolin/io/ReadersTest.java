/*
 * Checks the little-endian readers and the reinflating stream. The same fixed bytes are read
 * through DataInputAdapter over a stream and through RandomAccessData over a temporary file, and
 * both must give the same int, long, short, unsigned short and char. Then two zlib streams written
 * back to back are read through ReinflatingStream. It must return the first text and stop at its
 * end, then continue with the second after reinflate.
 */
package info.garnolin.io;

import static org.junit.Assert.assertEquals;

import info.garnolin.io.data.DataInputAdapter;
import info.garnolin.io.data.RandomAccessData;
import info.garnolin.io.data.inflate.ReinflatingStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The little-endian readers and the stream that inflates zlib streams one after another. (The
 * logger they use writes to android.util.Log, hence Robolectric.)
 */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {
    private static final byte[] VALUES = {4, 3, 2, 1, 8, 7, 6, 5, 4, 3, 2, (byte) 0x81, 2, (byte) 0xF1, 2, (byte) 0xF1, 'A', 0};

    /**
     * Each read consumes its field's width from where the last one stopped, so the calls must keep
     * this order to line up with VALUES.
     */
    private static void assertValues(DataInput in) throws Exception {
        assertEquals(0x01020304, in.readInt());
        assertEquals(0x8102030405060708L, in.readLong());
        assertEquals((short) 0xF102, in.readShort());
        assertEquals(0xF102, in.readUnsignedShort());
        assertEquals('A', in.readChar());
    }

    // Job 10
    @Test
    public void readLittleEndianValuesFromAFileAndAStream() throws Exception {
        assertValues(new DataInputAdapter(new ByteArrayInputStream(VALUES)));

        File file = File.createTempFile("values", ".bin");
        Files.write(file.toPath(), VALUES);
        // Opened read-only, and closed before the file is deleted.
        RandomAccessData data = new RandomAccessData(file, "r");
        assertValues(data);
        data.close();
        file.delete();
    }

    /**
     * Compresses text into one complete zlib stream, header and checksum included. The 1024-byte
     * buffer holds the short texts used here in a single deflate call, and the result is cut to
     * the bytes written.
     */
    private static byte[] deflate(String text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes());
        deflater.finish();
        byte[] out = new byte[1024];
        int length = deflater.deflate(out);
        deflater.end();
        return java.util.Arrays.copyOf(out, length);
    }

    /**
     * Reads in 7-byte chunks until read returns no bytes, so reads do not line up with the
     * stream's buffer. The bytes are decoded in the platform charset.
     */
    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[7];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }

    @Test
    public void reinflatesTheStreamThatFollows() throws Exception {
        String first = "the first stream, 0123456789 abcdefghij";
        String second = "the second stream, which follows the first one";
        ByteArrayOutputStream both = new ByteArrayOutputStream();
        both.write(deflate(first));
        both.write(deflate(second));
        // a buffer smaller than the data: the second stream starts inside a buffer and goes on
        // past it
        ReinflatingStream stream = new ReinflatingStream(new ByteArrayInputStream(both.toByteArray()), new Inflater(), 16);
        // The first read ends at the end of the first stream. reinflate returns the stream to read
        // next, which continues with the bytes that follow.
        assertEquals(first, readAll(stream));
        assertEquals(second, readAll(stream.reinflate()));
    }
}
