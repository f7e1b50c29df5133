/*
 * Inflates compressed input and, on request, starts a fresh inflater over bytes already pulled
 * from the source but not yet consumed, so data after one compressed stream can be inflated next.
 */
package info.garnolin.io.data.inflate;

import java.io.InputStream;
import java.util.zip.Inflater;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.zip.InflaterInputStream;

public class ReinflatingStream extends InflaterInputStream
{
	private final Logger log =
		LoggerFactory.getLogger(ReinflatingStream.class);
	
	private final int bufferSize;
	
	public ReinflatingStream(final InputStream stream,
		final Inflater inf, final int bufferSize)
	{
		super(stream, inf, bufferSize);
		this.bufferSize = bufferSize;
	}
	
	// Copies the input bytes the inflater has not consumed yet
	private byte[] takeRemaining()
	{
		byte[] newData = new byte[this.inf.getRemaining()];
		// The unconsumed bytes are the tail of the last fill: with len 512 and 100 remaining,
		// buf[412..512) is copied.
		int start = this.len - this.inf.getRemaining();
		System.arraycopy(this.buf, start, newData, 0,
			this.inf.getRemaining());
		return newData;
	}
	
	// Starts a new inflater over the unconsumed bytes of the same source
	public ReinflatingStream reinflate()
	{
		final byte[] newData = takeRemaining();
		
		log.debug("Load | Remaining Buffer Size: {}", newData.length);
		
		final Inflater newInflater = new Inflater();
		newInflater.setInput(newData);
		
		// Shares the same source, so later fills continue where the old buffer stopped.
		return new ReinflatingStream(this.in, newInflater, this.bufferSize);
	}
}
