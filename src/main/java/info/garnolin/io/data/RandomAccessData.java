/*
 * Wraps a RandomAccessFile so that multi-byte numbers are read and written in little-endian order,
 * with one file pointer, set by seek, shared by reads and writes. Numeric writes put the value's
 * bytes, low byte first, into the eight-byte buffer and write them in one call. Numeric reads fill
 * the buffer with readFully and rebuild the value in the same order, so a value written by a
 * writeX method reads back unchanged with the matching readX at the same position. Boolean, byte,
 * byte-string, line and UTF operations go straight to the file in its own format.
 */
package info.garnolin.io.data;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Random access file that reads and writes multi-byte values in
 * little-endian order.
 */
public class RandomAccessData implements DataInput, DataOutput
{
	protected RandomAccessFile file = null;
	/**
	 * Scratch space shared by every multi-byte read and write. Each call overwrites it before use,
	 * so calls on one instance must not overlap.
	 */
	byte buffer[] = null;
	
	public RandomAccessData(final File file, final String mode)
		throws FileNotFoundException
	{
		this.file = new RandomAccessFile(file, mode);
		this.buffer = new byte[8]; 
	}
	
	public final int readBytes(byte[] bytes) throws IOException
	{
		// May fill fewer bytes than the array holds. Returns the count read, or -1 at end of file.
		return this.file.read(bytes);
	}
	
	public final long getLength() throws IOException
	{
		return this.file.length();
	}
	
	public final void seek(final long pos) throws IOException
	{
		this.file.seek(pos);
	}
	
	public final void close() throws IOException
	{
		this.file.close();
	}
	
	@Override
	public final boolean readBoolean() throws IOException
	{
		return this.file.readBoolean();
	}
	
	@Override
	public final byte readByte() throws IOException
	{
		return this.file.readByte();
	}
	
	@Override
	public final char readChar() throws IOException
	{
		this.file.readFully(this.buffer, 0, 2);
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
		this.file.readFully(b, 0, b.length);
	}
	@Override
	public final void readFully(final byte[] b, final int off, final int len)
		throws IOException
	{
		this.file.readFully(b, off, len);
	}
	
	@Override
	public final int readInt() throws IOException
	{
		this.file.readFully(this.buffer, 0, 4);
		// Bytes 78 56 34 12 give 0x12345678. The top byte is left unmasked because the shift by 24
		// discards its sign extension.
		return (((this.buffer[3]) << 24) |
			((this.buffer[2] & 0xFF) << 16) |
			((this.buffer[1] & 0xFF) << 8) |
			((this.buffer[0] & 0xFF)));
	}
	
	@Override
	public final String readLine() throws IOException
	{
		// Reads one byte per character, as RandomAccessFile does, so byte order plays no part.
		return this.file.readLine();
	}
	
	@Override
	public final long readLong() throws IOException
	{
		this.file.readFully(this.buffer, 0, 8);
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
		this.file.readFully(this.buffer, 0, 2);
		return (short)(((this.buffer[1] & 0xFF) << 8) |
			((this.buffer[0]) & 0xFF));
	}
	
	@Override
	public final String readUTF() throws IOException
	{
		// Keeps the big-endian length prefix of RandomAccessFile.readUTF, unlike the numeric reads
		// here.
		return this.file.readUTF();
	}
	
	@Override
	public final int readUnsignedByte() throws IOException
	{
		return this.file.readUnsignedByte();
	}
	
	@Override
	public final int readUnsignedShort() throws IOException
	{
		this.file.readFully(this.buffer, 0, 2);
		// Masking both bytes keeps the result in 0 to 65535: bytes FF FF give 65535, not -1.
		return (((this.buffer[1] & 0xFF) << 8) |
			((this.buffer[0]) & 0xFF));
	}
	
	@Override
	public final int skipBytes(final int n) throws IOException
	{
		return this.file.skipBytes(n);
	}
	
	@Override
	public final synchronized void write(final int b) throws IOException
	{
		this.file.write(b);
	}
	
	@Override
	public final void write(final byte[] b) throws IOException
	{
		this.file.write(b, 0, b.length);
	}
	
	@Override
	public final synchronized void write(final byte[] b, final int off,
		final int len) throws IOException
	{
		this.file.write(b, off, len);
	}
	
	@Override
	public final void writeBoolean(final boolean v) throws IOException
	{
		this.file.writeBoolean(v);
	}
	
	@Override
	public final void writeByte(final int v) throws IOException
	{
		this.file.writeByte(v);
	}
	
	@Override
	public final void writeBytes(final String s) throws IOException
	{
		this.file.writeBytes(s);
	}
	
	@Override
	public final void writeChar(final int v) throws IOException
	{
		// Only the low 16 bits of v are written, low byte first.
		writeShort(v);
	}
	
	@Override
	public final void writeChars(final String s) throws IOException
	{
		// Each char takes two bytes, low byte first, so "AB" becomes 41 00 42 00.
		for (int i = 0; i < s.length(); i++)
		{
			writeChar(s.charAt(i));
		}
	}
	
	@Override
	public final void writeDouble(final double v) throws IOException
	{
		writeLong(Double.doubleToLongBits(v));
	}
	
	@Override
	public final void writeFloat(final float v) throws IOException
	{
		writeInt(Float.floatToIntBits(v));
		
	}
	
	@Override
	public final void writeInt(final int v) throws IOException
	{
		// 0x12345678 is stored as 78 56 34 12. Each cast keeps only the low eight bits of its
		// shifted value.
		this.buffer[0] = (byte)(v);
		this.buffer[1] = (byte)(v >> 8);
		this.buffer[2] = (byte)(v >> 16);
		this.buffer[3] = (byte)(v >> 24);
		this.file.write(this.buffer, 0, 4);
	}
	
	@Override
	public final void writeLong(final long v) throws IOException
	{
		// Same scheme as writeInt over eight bytes, in the order readLong expects.
		this.buffer[0] = (byte)(v);
		this.buffer[1] = (byte)(v >> 8);
		this.buffer[2] = (byte)(v >> 16);
		this.buffer[3] = (byte)(v >> 24);
		this.buffer[4] = (byte)(v >> 32);
		this.buffer[5] = (byte)(v >> 40);
		this.buffer[6] = (byte)(v >> 48);
		this.buffer[7] = (byte)(v >> 56);
		this.file.write(this.buffer, 0, 8);
	}
	
	@Override
	public final void writeShort(final int v) throws IOException
	{
		// Bits of v above 16 are discarded, so 0x1FFFF is written as FF FF.
		this.buffer[0] = (byte)(v);
		this.buffer[1] = (byte)(v >> 8);
		this.file.write(this.buffer, 0, 2);
	}
	
	@Override
	public final void writeUTF(String s) throws IOException
	{
		// Writes the length prefix big-endian, matching readUTF rather than the numeric methods.
		this.file.writeUTF(s);
	}
}
