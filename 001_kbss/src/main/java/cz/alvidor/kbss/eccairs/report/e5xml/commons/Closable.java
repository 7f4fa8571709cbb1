/*
 * Lets callers close an object and later ask whether it closed.
 */
package cz.alvidor.kbss.eccairs.report.e5xml.commons;

public interface Closable {

	void close() throws Exception;

	boolean isCloased();
}
