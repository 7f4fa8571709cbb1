/*
 * Serializes a query back to SPARQL text: it casts the query to QueryImpl to get its ontology, and
 * SparqlARQParser writes the query into an in-memory string buffer.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2Query;
import cz.alvidor.kbss.owl2query.parser.arq.SparqlARQParser;

import java.io.StringWriter;

public class OWL2QuerySerializationAdapter {

    public static String writeQuery(OWL2Query q) {
        QueryImpl qi = (QueryImpl) q;
        OWL2Ontology ont = qi.getOntology();
        StringWriter sw = new StringWriter();
        new SparqlARQParser().write(q, sw, ont);
        return sw.toString();
    }
}
