/*
 * Dumps every triple of one Sesame repository into an RDF/XML file named by the first argument or
 * a default path. The triples come from a SPARQL CONSTRUCT over the HTTP endpoint, whose server
 * base is read from the sesame.server property.
 */
package cz.alvidor.kbss.ucl.experiments;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.jena.query.QueryExecutionFactory;
import org.apache.jena.rdf.model.Model;

public class JenaQuerySesameRepo {
    public static void main(String[] args) throws FileNotFoundException {
        Model m = QueryExecutionFactory
                .sparqlService(
                        System.getProperty("sesame.server", "http://localhost:18080/openrdf-sesame") + "/repositories/UCL-15b-2-2016",
                        "CONSTRUCT {?x ?y ?z} WHERE {?x ?y ?z}").execConstruct();
        m.write(new FileOutputStream(args.length > 0 ? args[0] : "d:\\downloads\\UCL-15b-2-2016-occ.rdf"), "RDF/XML");
    }
}
