package cz.alvidor.kbss.commons.utils;

import java.util.Iterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class StreamUtils {

	/**
	 * A lazy stream over the remaining elements of the iterator; characteristics are the
	 * {@link java.util.Spliterator} flags, the size is unknown.
	 */
	public static <T> Stream<T> toStream(Iterator<T> iter, int characteristics, boolean parallel) {
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iter, characteristics), parallel);
	}
}
