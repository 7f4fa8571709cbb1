package cz.alvidor.kbss.owl2query.model;

/**
 * Creates queries, terms and ontology objects. Names are IRIs, optionally in angle brackets, or
 * names with the owl:, rdf:, rdfs:, xsd: or xml: prefix (how the objects print).
 */
public interface OWL2QueryFactory<G> {

    OWL2Query<G> createQuery(OWL2Ontology<G> ontology);

    Variable<G> variable(String name);

    GroundTerm<G> wrap(G object);

    G getThing();

    G getNothing();

    G getTopObjectProperty();

    G getBottomObjectProperty();

    G getTopDataProperty();

    G getBottomDataProperty();

    G getTopDatatype();

    G namedClass(String iri);

    G namedObjectProperty(String iri);

    G namedDataProperty(String iri);

    G namedIndividual(String iri);

    G literal(String value);

    /**
     * @param datatypeIRI a full IRI, an xsd: name or a bare XML Schema type name
     */
    G typedLiteral(String value, String datatypeIRI);
}
