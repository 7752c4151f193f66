package com.zenrivo.imark;

/**
 * Stream helpers of the image file store.
 */
public class StreamUtils {

	/** Lets a stream copy be cancelled. */
	public interface CopyListener {
	}
}
