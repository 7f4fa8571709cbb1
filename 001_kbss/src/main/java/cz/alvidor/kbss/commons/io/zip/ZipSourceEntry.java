package cz.alvidor.kbss.commons.io.zip;

import java.io.InputStream;

/**
 * One entry of a {@link ZipSource}. The input stream reads this entry's content only until the
 * source moves on to the next entry.
 */
public class ZipSourceEntry {

	protected String name;
	protected InputStream is;

	public ZipSourceEntry(String name, InputStream is) {
		this.name = name;
		this.is = is;
	}

	/**
	 * Path of the entry inside the zip, e.g. "OCCS/1.E4O".
	 */
	public String getName() {
		return name;
	}

	public InputStream getInputStream() {
		return is;
	}
}
