/*
 * Supplies SPARQL query executions that run either against an in-memory Jena model or directly
 * against a remote endpoint, with callers seeing only getExecution. The in-memory variants load
 * the model once, from an RDF file or by running cacheQuery against a service, then wrap it with
 * getFactory(Model), so later queries run on the local copy. The remote variants create a new
 * service execution for each query, optionally with an HTTP authenticator.
 */
package cz.alvidor.kbss.eccairs.schema.dao;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.apache.jena.atlas.io.IO;
import org.apache.jena.atlas.web.auth.HttpAuthenticator;
import org.apache.jena.query.QueryExecution;
import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;

public interface QueryExecFactory{

    // copies the triples of all named graphs into a single model
    static final String cacheQuery = 
        "CONSTRUCT{\n" +
        "  ?x ?y ?z.\n"+
        "}WHERE{\n" + 
        "  GRAPH ?g{\n"+
        "    ?x ?y ?z.\n"+
        "  }\n"+
        "}";
    
    
    
    public QueryExecution getExecution(String query);
    
    static public QueryExecFactory getFactoryInMemoryFromFile(String filename) throws FileNotFoundException{
        Model m = ModelFactory.createDefaultModel();

        FileInputStream in = new FileInputStream(filename);
        try {
            // With only a stream and a null base, Jena parses the input as RDF/XML.
            m.read(in, null);
        } finally {
            // Runs in finally so the file handle is released even when parsing throws.
            IO.close(in);
        }
        return getFactory(m);        
    }
    
    static public QueryExecFactory getFactoryInMemoryFromService(String service) throws FileNotFoundException{

    	// Because cacheQuery matches only inside GRAPH ?g, triples in the service's default graph
    	// are not copied.
    	Model m = QueryExecutionFactory.sparqlService(service, cacheQuery).execConstruct();
        return getFactory(m);        
    }
    
    static public QueryExecFactory getFactoryInMemoryFromService(String service, HttpAuthenticator authenticator) throws FileNotFoundException{

    	Model m = QueryExecutionFactory.sparqlService(service, cacheQuery, authenticator).execConstruct();
        return getFactory(m);        
    }
    
    static public QueryExecFactory getFactory(final Model m){
        return new QueryExecFactory(){
            @Override
            public QueryExecution getExecution(String query) {
                // Every execution from this factory queries the same captured model.
                return QueryExecutionFactory.create(query, m);
            }
        };
    }
    
    static public QueryExecFactory getFactory(final String service){
        return new QueryExecFactory(){
            @Override
            public QueryExecution getExecution(String query) {
                return QueryExecutionFactory.sparqlService(service, query);
            }
        };
    }
    
    static public QueryExecFactory getFactory(final String service, final HttpAuthenticator authenticator){
        return new QueryExecFactory(){
            @Override
            public QueryExecution getExecution(String query) {
                return QueryExecutionFactory.sparqlService(service, query, authenticator);
            }
        };
    }
}
