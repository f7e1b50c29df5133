/*
 * Extends SeekableBase with a fixed end position given at construction and added to the inherited
 * text form.
 */
package info.garnolin.io.range;

import info.garnolin.core.common.model.Locator;
import info.garnolin.core.common.model.SeekableBase;

public class BoundedRange<E> extends SeekableBase<E>
{
	protected final int endPosition;
	
	public BoundedRange(final int start, final int endPosition,
		final Locator locator)
	{
		super(start, locator);
		this.endPosition = endPosition;
	}
	
	@Override
	public String toString()
	{
		return super.toString() + ", end position: " + endPosition;
	}
}
