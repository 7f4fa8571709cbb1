package cz.alvidor.kbss.owl2query.graph.vocab;

/**
 * Namespaces used by the editor; toString gives the namespace IRI.
 */
public enum Namespaces {

    XSD("http://www.w3.org/2001/XMLSchema#");

    private final String iri;

    Namespaces(String iri) {
        this.iri = iri;
    }

    @Override
    public String toString() {
        return iri;
    }
}
