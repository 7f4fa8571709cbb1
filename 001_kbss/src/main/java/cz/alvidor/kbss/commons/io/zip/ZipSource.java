package cz.alvidor.kbss.commons.io.zip;

import cz.alvidor.kbss.commons.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads the entries of a zip stream one after another. Each entry must be consumed before the
 * next one is taken from the stream, so the entry stream is sequential and can be walked once.
 */
public class ZipSource {

	protected ZipInputStream zis;

	protected ZipSource(InputStream is) {
		this.zis = new ZipInputStream(is);
	}

	public static ZipSource wrap(InputStream is) {
		return new ZipSource(is);
	}

	/**
	 * I/O errors while moving to the next entry are thrown as {@link UncheckedIOException}.
	 */
	public Stream<ZipSourceEntry> streamEntries() {
		Iterator<ZipSourceEntry> iter = new Iterator<ZipSourceEntry>() {
			protected ZipEntry next;
			protected boolean fetched = false;

			@Override
			public boolean hasNext() {
				if (!fetched) {
					try {
						next = zis.getNextEntry();
					} catch (IOException ex) {
						throw new UncheckedIOException(ex);
					}
					fetched = true;
				}
				return next != null;
			}

			@Override
			public ZipSourceEntry next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				fetched = false;
				return new ZipSourceEntry(next.getName(), zis);
			}
		};
		return StreamUtils.toStream(iter, Spliterator.ORDERED | Spliterator.NONNULL, false);
	}
}
