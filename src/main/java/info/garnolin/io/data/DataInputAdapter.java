/*
 * Wraps an input stream so that char, short, int, long, float and double values are decoded from
 * little-endian bytes. Boolean, single-byte, line, UTF and bulk reads keep the DataInputStream
 * behaviour. Each multi-byte read first fills the shared scratch buffer with readFully, then
 * builds the value from the lowest-addressed byte up. Float and double reuse the int and long
 * decoders.
 */
package info.garnolin.io.data;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that reads multi-byte values in little-endian order.
 */
public class DataInputAdapter extends InputStream implements DataInput
{
	private DataInputStream dataStream = null;
	private InputStream inputStream = null;
	/**
	 * Eight bytes of scratch space, enough for a long. Every multi-byte read overwrites it, so two
	 * such reads must not run at the same time on one instance.
	 */
	private byte buffer[];
	
	public DataInputAdapter(final InputStream inputStream)
	{
		this.inputStream = inputStream;
		this.dataStream = new DataInputStream(inputStream);
		
		this.buffer = new byte[8]; 
	}
	
	@Override
	public int available() throws IOException
	{
		return this.dataStream.available();
	}
	
	@Override
	public final void close() throws IOException
	{
		this.dataStream.close();
	}
	
	@Override
	public int read() throws IOException
	{
		// Reads straight from the raw stream, which is the same source the data stream uses, so
		// one position advances for both.
		return this.inputStream.read();
	}
	
	@Override
	public final int read(byte[] b, final int off, final int len)
		throws IOException
	{
		return this.inputStream.read(b, off, len);
	}
	
	@Override
	public final boolean readBoolean() throws IOException
	{
		return this.dataStream.readBoolean();
	}
	
	@Override
	public final byte readByte() throws IOException
	{
		return this.dataStream.readByte();
	}
	
	@Override
	public final char readChar() throws IOException
	{
		this.dataStream.readFully(this.buffer, 0, 2);
		// Byte 0 is the low half, so bytes 0x41 0x00 give 'A'.
		return (char)(
			((this.buffer[1] & 0xFF) << 8) |
			((this.buffer[0]) & 0xFF));
	}
	
	@Override
	public final double readDouble() throws IOException
	{
		return Double.longBitsToDouble(readLong());
	}
	
	@Override
	public final float readFloat() throws IOException
	{
		return Float.intBitsToFloat(readInt());
	}
	
	@Override
	public final void readFully(byte[] b) throws IOException
	{
		this.dataStream.readFully(b, 0, b.length);
	}
	@Override
	public final void readFully(final byte[] b, final int off, final int len)
		throws IOException
	{
		this.dataStream.readFully(b, off, len);
	}
	
	@Override
	public final int readInt() throws IOException
	{
		// readFully throws EOFException if fewer than four bytes remain, rather than returning a
		// partial value.
		this.dataStream.readFully(this.buffer, 0, 4);
		// The top byte needs no mask because the shift by 24 drops its sign extension. Bytes 01 02
		// 03 04 give 0x04030201, and a top byte of 0xFF makes the result negative.
		return (((this.buffer[3]) << 24) |
			((this.buffer[2] & 0xFF) << 16) |
			((this.buffer[1] & 0xFF) << 8) |
			((this.buffer[0] & 0xFF)));
	}
	
	@Deprecated
	@Override
	public final String readLine() throws IOException
	{
		return this.dataStream.readLine();
	}
	
	@Override
	public final long readLong() throws IOException
	{
		this.dataStream.readFully(this.buffer, 0, 8);
		// Same scheme as readInt at 64 bits. The cast to long comes before each shift so that bits
		// above 31 are not lost.
		return (((long)(this.buffer[7]) << 56) |
			((long)(this.buffer[6] & 0xFF) << 48) |
			((long)(this.buffer[5] & 0xFF) << 40) |
			((long)(this.buffer[4] & 0xFF) << 32) |
			((long)(this.buffer[3] & 0xFF) << 24) |
			((long)(this.buffer[2] & 0xFF) << 16) |
			((long)(this.buffer[1] & 0xFF) << 8) |
			((long)(this.buffer[0] & 0xFF)));
	}
	
	@Override
	public final short readShort() throws IOException
	{
		this.dataStream.readFully(this.buffer, 0, 2);
		// Casting to short keeps the sign: bytes 0xFF 0xFF give -1, while readUnsignedShort
		// returns 65535 for the same bytes.
		return (short)(((this.buffer[1] & 0xFF) << 8) |
			((this.buffer[0]) & 0xFF));
	}

	@Override
	public final String readUTF() throws IOException
	{
		// Not reordered: the length prefix is still read big-endian, as DataInputStream does.
		return this.dataStream.readUTF();
	}
	
	@Override
	public final int readUnsignedByte() throws IOException
	{
		return this.dataStream.readUnsignedByte();
	}
	
	@Override
	public final int readUnsignedShort() throws IOException
	{
		this.dataStream.readFully(this.buffer, 0, 2);
		return (((this.buffer[1] & 0xFF) << 8) |
			((this.buffer[0]) & 0xFF));
	}
	
	@Override
	public final int skipBytes(final int n) throws IOException
	{
		return this.dataStream.skipBytes(n);
	}
}
