/*
 * Converts between SPARQL text and QueryImpl atoms using Jena's query parser and serializer, with
 * two static maps from predicate to IRI that reading and writing share. Reading walks the query
 * pattern recursively, accepts only groups and plain triples, turns each triple into one atom and
 * builds each argument by the kind its position demands, so one IRI becomes a class, an individual
 * or a property depending on where it stands. Writing reverses the argument orders and prints
 * non-distinguished variables as blank nodes. Both directions cast the query to QueryImpl, so the
 * ontology's factory must create that class.
 */
package cz.alvidor.kbss.owl2query.parser.arq;

import cz.alvidor.kbss.owl2query.engine.QueryAtom;
import cz.alvidor.kbss.owl2query.engine.QueryImpl;
import cz.alvidor.kbss.owl2query.engine.QueryPredicate;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2Query;
import cz.alvidor.kbss.owl2query.model.OWL2QueryFactory;
import cz.alvidor.kbss.owl2query.model.OWLObjectType;
import cz.alvidor.kbss.owl2query.model.Term;
import cz.alvidor.kbss.owl2query.model.VarType;
import cz.alvidor.kbss.owl2query.model.Variable;

import org.apache.jena.datatypes.TypeMapper;
import org.apache.jena.graph.Node;
import org.apache.jena.graph.NodeFactory;
import org.apache.jena.graph.Triple;
import org.apache.jena.query.Query;
import org.apache.jena.query.QueryFactory;
import org.apache.jena.sparql.core.TriplePath;
import org.apache.jena.sparql.core.Var;
import org.apache.jena.sparql.syntax.Element;
import org.apache.jena.sparql.syntax.ElementGroup;
import org.apache.jena.sparql.syntax.ElementPathBlock;
import org.apache.jena.vocabulary.OWL2;
import org.apache.jena.vocabulary.RDF;
import org.apache.jena.vocabulary.RDFS;
import org.apache.jena.vocabulary.XSD;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLLiteral;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads SPARQL basic graph patterns into query atoms and writes them back. rdf:type gives Type,
 * the RDFS/OWL vocabulary the binary class, property and individual atoms, rdf:type with
 * owl:TransitiveProperty and the like the unary property atoms, and any other predicate
 * PropertyValue. DirectType and the strict and direct sub-class and sub-property atoms use the IRIs
 * of {@link #NS}. Projected variables are result variables, named variables distinguished and
 * blank nodes not; a query without result variables is written as ASK.
 */
public class SparqlARQParser {

    /** namespace of the atoms that SPARQL and OWL have no IRI for */
    public static final String NS = "http://alvidor.cz/kbss/owl2query#";

    /**
     * Binary atoms other than PropertyValue, each mapped to the IRI of its triple predicate; every
     * IRI appears once, so the reverse lookup in find is unambiguous.
     */
    private static final Map<QueryPredicate, String> PREDICATES = new HashMap<QueryPredicate, String>();

    /** unary atoms, written as rdf:type of these classes */
    private static final Map<QueryPredicate, String> CHARACTERISTICS = new HashMap<QueryPredicate, String>();

    static {
        PREDICATES.put(QueryPredicate.Type, RDF.type.getURI());
        PREDICATES.put(QueryPredicate.DirectType, NS + "directType");
        PREDICATES.put(QueryPredicate.SameAs, OWL2.sameAs.getURI());
        PREDICATES.put(QueryPredicate.DifferentFrom, OWL2.differentFrom.getURI());
        PREDICATES.put(QueryPredicate.SubClassOf, RDFS.subClassOf.getURI());
        PREDICATES.put(QueryPredicate.StrictSubClassOf, NS + "strictSubClassOf");
        PREDICATES.put(QueryPredicate.DirectSubClassOf, NS + "directSubClassOf");
        PREDICATES.put(QueryPredicate.EquivalentClass, OWL2.equivalentClass.getURI());
        PREDICATES.put(QueryPredicate.DisjointWith, OWL2.disjointWith.getURI());
        PREDICATES.put(QueryPredicate.ComplementOf, OWL2.complementOf.getURI());
        PREDICATES.put(QueryPredicate.SubPropertyOf, RDFS.subPropertyOf.getURI());
        PREDICATES.put(QueryPredicate.StrictSubPropertyOf, NS + "strictSubPropertyOf");
        PREDICATES.put(QueryPredicate.DirectSubPropertyOf, NS + "directSubPropertyOf");
        PREDICATES.put(QueryPredicate.EquivalentProperty, OWL2.equivalentProperty.getURI());
        PREDICATES.put(QueryPredicate.InverseOf, OWL2.inverseOf.getURI());
        CHARACTERISTICS.put(QueryPredicate.Functional, OWL2.FunctionalProperty.getURI());
        CHARACTERISTICS.put(QueryPredicate.InverseFunctional, OWL2.InverseFunctionalProperty.getURI());
        CHARACTERISTICS.put(QueryPredicate.Transitive, OWL2.TransitiveProperty.getURI());
        CHARACTERISTICS.put(QueryPredicate.Symmetric, OWL2.SymmetricProperty.getURI());
        CHARACTERISTICS.put(QueryPredicate.Asymmetric, OWL2.AsymmetricProperty.getURI());
        CHARACTERISTICS.put(QueryPredicate.Reflexive, OWL2.ReflexiveProperty.getURI());
        CHARACTERISTICS.put(QueryPredicate.Irreflexive, OWL2.IrreflexiveProperty.getURI());
        CHARACTERISTICS.put(QueryPredicate.ObjectProperty, OWL2.ObjectProperty.getURI());
        CHARACTERISTICS.put(QueryPredicate.DatatypeProperty, OWL2.DatatypeProperty.getURI());
    }

    /**
     * Reverse lookup by linear scan of the map; returns null when the node is not an IRI or no
     * entry has its IRI, e.g. a variable predicate or an unknown property.
     */
    private static QueryPredicate find(Map<QueryPredicate, String> map, Node iri) {
        for (Map.Entry<QueryPredicate, String> e : map.entrySet())
            if (iri.isURI() && e.getValue().equals(iri.getURI()))
                return e.getKey();
        return null;
    }

    public OWL2Query parse(InputStream in, OWL2Ontology ont) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of input, which ends the loop; the whole text is kept in memory
        // and decoded as UTF-8.
        for (int n; (n = in.read(buf)) > 0;)
            text.write(buf, 0, n);
        // The stream is closed here after a full read, so callers must not reuse it.
        in.close();
        return parse(new String(text.toByteArray(), StandardCharsets.UTF_8), ont);
    }

    /**
     * @throws IllegalArgumentException for patterns other than basic graph patterns
     */
    public OWL2Query parse(String text, OWL2Ontology ont) {
        Query q = QueryFactory.create(text);
        QueryImpl query = (QueryImpl) ont.getFactory().createQuery(ont);
        // Only SELECT projects variables; ASK and other forms leave the result list empty, which
        // write turns back into ASK.
        if (q.isSelectType())
            for (Var v : q.getProjectVars())
                query.addResultVar(ont.getFactory().variable(v.getVarName()));
        // Result variables are added before the pattern, so their order follows the projection and
        // addDistVar later finds them already present.
        addPattern(q.getQueryPattern(), query, ont);
        return query;
    }

    private void addPattern(Element e, QueryImpl query, OWL2Ontology ont) {
        if (e instanceof ElementGroup) {
            // Nested groups are flattened into one conjunction; a FILTER, OPTIONAL or UNION child
            // matches neither branch and rejects the whole query.
            for (Element child : ((ElementGroup) e).getElements())
                addPattern(child, query, ont);
        } else if (e instanceof ElementPathBlock) {
            for (TriplePath tp : ((ElementPathBlock) e).getPattern()) {
                // Paths such as p+ or p/q are not single triples.
                if (!tp.isTriple())
                    throw new IllegalArgumentException("Property paths are not supported: " + tp);
                addTriple(tp.asTriple(), query, ont);
            }
        } else if (e != null)
            throw new IllegalArgumentException("Only basic graph patterns are supported: " + e);
    }

    private void addTriple(Triple t, QueryImpl query, OWL2Ontology ont) {
        Node s = t.getSubject(), p = t.getPredicate(), o = t.getObject();
        // A characteristic is checked first: ?p rdf:type owl:TransitiveProperty gives
        // Transitive(?p), while ?x rdf:type :A falls through to PREDICATES and gives Type(:A, ?x).
        QueryPredicate qp = RDF.type.asNode().equals(p) ? find(CHARACTERISTICS, o) : null;
        Node[] args;
        if (qp != null) {
            args = new Node[] { s };
        } else {
            qp = find(PREDICATES, p);
            // Type and DirectType take the class first, so subject and object swap.
            if (qp == QueryPredicate.Type || qp == QueryPredicate.DirectType)
                args = new Node[] { o, s };
            else if (qp != null)
                args = new Node[] { s, o };
            else {
                // Any other predicate, including a variable: ?x :knows ?y gives
                // PropertyValue(:knows, ?x, ?y).
                qp = QueryPredicate.PropertyValue;
                args = new Node[] { p, s, o };
            }
        }
        // Each branch sizes args to the predicate's arity, so getArgType(i) stays in range.
        Term[] terms = new Term[args.length];
        for (int i = 0; i < args.length; i++)
            terms[i] = term(args[i], qp.getArgType(i), qp, query, ont);
        // Appended to the live atom list rather than through the typed adders; the atom is built
        // the same way either way.
        query.getAtoms().add(new QueryAtom(qp, terms));
    }

    private Term term(Node n, VarType type, QueryPredicate qp, QueryImpl query, OWL2Ontology ont) {
        OWL2QueryFactory f = ont.getFactory();
        if (n.isVariable()) {
            Variable v = f.variable(n.getName());
            // Blank nodes in the pattern reach here as blank-node variables and stay
            // non-distinguished; named variables are distinguished.
            if (!Var.isBlankNodeVar(n))
                query.addDistVar(v);
            return v;
        }
        if (n.isLiteral()) {
            String lang = n.getLiteralLanguage();
            // A language tag is folded into the lexical form: "chat"@fr becomes
            // typedLiteral("chat@fr") with the rdf:PlainLiteral datatype; untagged literals keep
            // their own datatype IRI.
            return f.wrap(lang.isEmpty() ? f.typedLiteral(n.getLiteralLexicalForm(), n.getLiteralDatatypeURI())
                    : f.typedLiteral(n.getLiteralLexicalForm() + "@" + lang, RDF.getURI() + "PlainLiteral"));
        }
        // Anything neither variable, literal nor IRI is refused.
        if (!n.isURI())
            throw new IllegalArgumentException("Unexpected term: " + n);
        String iri = n.getURI();
        // For IRIs the position's kind decides the entity: in ?x rdf:type :A, :A becomes a class
        // and a constant subject an individual, whether or not the ontology declares them;
        // literals are wrapped as literals in any position.
        switch (type) {
        case CLASS:
            return f.wrap(f.namedClass(iri));
        case INDIVIDUAL_OR_LITERAL:
            return f.wrap(f.namedIndividual(iri));
        default:
            // a property the ontology declares as data property, or that the atom makes one
            Object dp = f.namedDataProperty(iri);
            // Example: with :age declared as data property, PropertyValue(:age, ?x, ?v) gets the
            // data property; an undeclared IRI becomes an object property.
            boolean data = qp == QueryPredicate.DatatypeProperty || ont.is(dp, OWLObjectType.OWLDataProperty);
            return f.wrap(data ? dp : f.namedObjectProperty(iri));
        }
    }

    /**
     * Writes the query as SPARQL text. Only named entities and literals can be written.
     */
    public void write(OWL2Query q, Writer w, OWL2Ontology ont) {
        // Throws ClassCastException for any other OWL2Query implementation.
        QueryImpl query = (QueryImpl) q;
        Query out = new Query();
        // Prefixes only shorten the printed IRIs; the triples carry full IRIs.
        out.setPrefix("rdf", RDF.getURI());
        out.setPrefix("rdfs", RDFS.getURI());
        out.setPrefix("owl", OWL2.getURI());
        out.setPrefix("xsd", XSD.getURI());
        // Result variables keep their stored order in the SELECT list.
        if (query.getResultVars().isEmpty())
            out.setQueryAskType();
        else {
            out.setQuerySelectType();
            for (Object v : query.getResultVars())
                out.addResultVar(name((Variable) v));
        }
        ElementPathBlock block = new ElementPathBlock();
        for (Object o : query.getAtoms()) {
            QueryAtom atom = (QueryAtom) o;
            QueryPredicate qp = atom.getPredicate();
            List<Term> a = atom.getArguments();
            Node[] n = new Node[a.size()];
            // Every argument is converted before the predicate is looked at, so an unwritable term
            // fails the whole write.
            for (int i = 0; i < n.length; i++)
                n[i] = node(a.get(i), query);
            // Reverses addTriple: characteristics back to rdf:type triples, Type and DirectType
            // with subject and class swapped back, PropertyValue to subject, property, object.
            if (CHARACTERISTICS.containsKey(qp))
                block.addTriple(Triple.create(n[0], RDF.type.asNode(), NodeFactory.createURI(CHARACTERISTICS.get(qp))));
            else if (qp == QueryPredicate.Type || qp == QueryPredicate.DirectType)
                block.addTriple(Triple.create(n[1], NodeFactory.createURI(PREDICATES.get(qp)), n[0]));
            else if (qp == QueryPredicate.PropertyValue)
                block.addTriple(Triple.create(n[1], n[0], n[2]));
            else if (PREDICATES.containsKey(qp))
                block.addTriple(Triple.create(n[0], NodeFactory.createURI(PREDICATES.get(qp)), n[1]));
        }
        // All triples go into one block inside one group, printed as a single WHERE pattern.
        ElementGroup group = new ElementGroup();
        group.addElement(block);
        out.setQueryPattern(group);
        try {
            w.write(out.serialize());
            // The writer is flushed but not closed; it stays with the caller.
            w.flush();
        } catch (IOException e) {
            // Wrapped so write declares no checked exception.
            throw new UncheckedIOException(e);
        }
    }

    /** variable names of blank nodes start with '?' */
    private static String name(Variable v) {
        // Strips every leading '?', e.g. "??b" becomes "b" and "x" stays "x", so written names
        // carry no '?'.
        return v.getName().replaceFirst("^\\?+", "");
    }

    private static Node node(Term t, QueryImpl query) {
        // Distinguished variables print as SPARQL variables and others as blank nodes, which term
        // reads back as non-distinguished variables.
        if (t.isVariable())
            return query.getDistVars().contains(t) ? Var.alloc(name(t.asVariable()))
                    : NodeFactory.createBlankNode(name(t.asVariable()));
        Object o = t.asGroundTerm().getWrappedObject();
        if (o instanceof OWLEntity)
            return NodeFactory.createURI(((OWLEntity) o).getIRI().toString());
        if (o instanceof OWLLiteral) {
            OWLLiteral l = (OWLLiteral) o;
            // Tagged literals keep their tag; others get their datatype from Jena's TypeMapper,
            // whose getSafeTypeByName yields a datatype even for IRIs it does not know.
            return l.hasLang() ? NodeFactory.createLiteral(l.getLiteral(), l.getLang())
                    : NodeFactory.createLiteral(l.getLiteral(),
                            TypeMapper.getInstance().getSafeTypeByName(l.getDatatype().getIRI().toString()));
        }
        throw new IllegalArgumentException("Cannot write " + o);
    }
}
