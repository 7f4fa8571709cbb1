/*
 * Pairs a name with an InputStream so callers can pass both together, and records whether close
 * was called; the path-only constructor opens the file itself and reuses the path as the name.
 */
package cz.alvidor.kbss.commons.io;

import cz.alvidor.kbss.eccairs.report.e5xml.commons.Closable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class NamedStream implements Closable {

	public String name;
	public InputStream is;

	protected boolean closed = false;

	@Deprecated
	public String emailId;

	public NamedStream(String name, InputStream is, @Deprecated String emailId) {
		this.name = name;
		this.is = is;
		this.emailId = emailId;
	}

	public NamedStream(String name, InputStream is) {
		this(name, is, null);
	}

	public NamedStream(String filePath) throws FileNotFoundException {
		this(filePath, new FileInputStream(filePath));
	}

	public String getName() {
		return name;
	}

	public InputStream getContent() {
		return is;
	}

	/**
	 * Closes the underlying {@link InputStream} <code>is</code>
	 */
	@Override
	public void close() throws Exception {
		if (this.is != null)
			this.is.close();
		// Set even when is is null, so isCloased turns true after any close call.
		closed = true;
	}

	@Override
	public boolean isCloased() {
		return closed;
	}

}
