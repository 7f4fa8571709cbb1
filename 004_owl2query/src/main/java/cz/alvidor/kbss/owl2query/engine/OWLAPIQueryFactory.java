/*
 * Turns names and values into OWL API objects from one data factory, and creates QueryImpl
 * queries, VariableImpl variables and GroundTermImpl wraps for the query engine. Every named*
 * method resolves its name through iri, and typedLiteral adds the xsd prefix to bare datatype
 * names.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.model.GroundTerm;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2Query;
import cz.alvidor.kbss.owl2query.model.OWL2QueryFactory;
import cz.alvidor.kbss.owl2query.model.Variable;

import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.util.DefaultPrefixManager;

/**
 * Makes OWL API objects. They print as &lt;IRI&gt;, or as owl:Thing and the like for the built-in
 * ones, and the names given here may be written either way.
 */
public class OWLAPIQueryFactory implements OWL2QueryFactory<Object> {

    /**
     * Static and shared by every factory; resolves prefixed names such as owl:Thing and
     * xsd:integer with the prefixes it starts with.
     */
    private static final DefaultPrefixManager PREFIXES = new DefaultPrefixManager();

    private final OWLDataFactory df;

    public OWLAPIQueryFactory(OWLDataFactory df) {
        this.df = df;
    }

    private static IRI iri(String name) {
        if (name.startsWith("<") && name.endsWith(">"))
            return IRI.create(name.substring(1, name.length() - 1));
        int colon = name.indexOf(':');
        // Because colon must be greater than 0, a name that begins with a colon is never expanded.
        if (colon > 0 && PREFIXES.containsPrefixMapping(name.substring(0, colon + 1)))
            return PREFIXES.getIRI(name);
        return IRI.create(name);
    }

    public OWL2Query<Object> createQuery(OWL2Ontology<Object> ontology) {
        return new QueryImpl<Object>(ontology);
    }

    public Variable<Object> variable(String name) {
        return new VariableImpl<Object>(name);
    }

    public GroundTerm<Object> wrap(Object object) {
        return new GroundTermImpl<Object>(object);
    }

    public Object getThing() {
        return df.getOWLThing();
    }

    public Object getNothing() {
        return df.getOWLNothing();
    }

    public Object getTopObjectProperty() {
        return df.getOWLTopObjectProperty();
    }

    public Object getBottomObjectProperty() {
        return df.getOWLBottomObjectProperty();
    }

    public Object getTopDataProperty() {
        return df.getOWLTopDataProperty();
    }

    public Object getBottomDataProperty() {
        return df.getOWLBottomDataProperty();
    }

    public Object getTopDatatype() {
        return df.getTopDatatype();
    }

    public Object namedClass(String iri) {
        return df.getOWLClass(iri(iri));
    }

    public Object namedObjectProperty(String iri) {
        return df.getOWLObjectProperty(iri(iri));
    }

    public Object namedDataProperty(String iri) {
        return df.getOWLDataProperty(iri(iri));
    }

    public Object namedIndividual(String iri) {
        return df.getOWLNamedIndividual(iri(iri));
    }

    public Object literal(String value) {
        // Plain literal, with no datatype given.
        return df.getOWLLiteral(value);
    }

    public Object typedLiteral(String value, String datatypeIRI) {
        boolean bare = datatypeIRI.indexOf(':') < 0 && !datatypeIRI.startsWith("<");
        return df.getOWLLiteral(value, df.getOWLDatatype(iri(bare ? "xsd:" + datatypeIRI : datatypeIRI)));
    }
}
