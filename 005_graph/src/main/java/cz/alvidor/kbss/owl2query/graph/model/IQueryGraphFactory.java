/*
 * Builds query graphs over a domain D from text, a file or a parsed item Q, or empty; parseFile
 * only parses, giving Q without a graph.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.io.File;
import java.io.IOException;

/**
 *
 * @param <Q> query
 * @param <D> domain
 */
public interface IQueryGraphFactory<Q, D> {

    public IQueryGraph createQuery(String data, D domain);

    public IQueryGraph createQuery(File file, D domain);

    public IQueryGraph createQuery();

    public Q parseFile(File file, D domain) throws IOException;

    public Q parseFile(String data, D domain) throws IOException;

    public IQueryGraph createQuery(Q qItem);
}
