/*
 * Supplies a QueryExecution for each query string, either over an in-memory Jena model or against
 * a remote SPARQL endpoint, optionally with HTTP authentication. The in-memory variants first fill
 * a model, from an RDF file or by running cacheQuery once on an endpoint, and then wrap it with
 * getFactory(Model), so later queries run locally against that snapshot. Each returned factory
 * makes a new execution per call and leaves closing it to the caller.
 */
package cz.alvidor.kbss.sparql;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.jena.atlas.io.IO;
import org.apache.jena.atlas.web.auth.HttpAuthenticator;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;

public interface QueryExecFactory {

    QueryExecution getExecution(String query);
    
    /**
     * Matches only triples inside named graphs and merges them into one graph, dropping the graph
     * names.
     */
    final static String cacheQuery="CONSTRUCT{\n" +
                "  ?x ?y ?z.\n" +
                "}WHERE{\n" +
                "  GRAPH ?g{\n" +
                "    ?x ?y ?z.\n" +
                "  }\n" +
                "}";

    public static QueryExecFactory getFactoryInMemoryFromFile(String filename) throws FileNotFoundException {
        Model m = ModelFactory.createDefaultModel();
        FileInputStream in = new FileInputStream(filename);
        try {
            // The base URI is null, and this overload reads RDF/XML, Jena's default when no
            // language is given.
            m.read(in, null);
        } finally {
            // Closes the stream even when parsing throws.
            IO.close(in);
        }
        return getFactory(m);
    }

    public static QueryExecFactory getFactoryInMemoryFromService(String service) throws FileNotFoundException {
        // Runs the CONSTRUCT once, when the factory is created, so later changes at the endpoint
        // are not seen.
        Model m = QueryExecutionFactory.sparqlService(service,cacheQuery).execConstruct();
        return getFactory(m);
    }

    public static QueryExecFactory getFactoryInMemoryFromService(String service, HttpAuthenticator authenticator) throws FileNotFoundException {
        Model m = QueryExecutionFactory.sparqlService(service,cacheQuery,authenticator).execConstruct();
        return getFactory(m);
    }

    public static QueryExecFactory getFactory(Model m) {
        return new QueryExecFactory() {
            @Override
            public QueryExecution getExecution(String query) {
                // Each query gets a fresh execution over the same shared model.
                return QueryExecutionFactory.create(query, m);
            }
        };
    }

    public static QueryExecFactory getFactory(String service) {
        return new QueryExecFactory() {
            @Override
            public QueryExecution getExecution(String query) {
                // Nothing is cached, so every query goes to the endpoint.
                return QueryExecutionFactory.sparqlService(service, query);
            }
        };
    }

    public static QueryExecFactory getFactory(String service, HttpAuthenticator authenticator) {
        return new QueryExecFactory() {
            @Override
            public QueryExecution getExecution(String query) {
                // Same as the plain service factory, but every request carries the given
                // authenticator.
                return QueryExecutionFactory.sparqlService(service, query, authenticator);
            }
        };
    }
}
