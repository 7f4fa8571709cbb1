/*
 * Turns a parsed OWL2 query into a query graph of ABox, TBox and RBox nodes joined by predicate
 * edges. Files or strings are parsed with SparqlARQParser. createQuery(OWL2Query) then sends each
 * non-annotation atom through handleQueryPredicate to a handler, which finds or creates nodes with
 * getABoxNode, getTBoxNode or getRBoxNode and attaches the predicate to an edge or a node.
 * Converting ground terms reads the static onto field, and createQuery(OWL2Query) sets that field
 * from the query, so that call must come first. After the atoms are handled, the query's variables
 * are copied in and flagged as distinguished or result.
 */
package cz.alvidor.kbss.owl2query.engine;

import cz.alvidor.kbss.owl2query.graph.model.ABoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.GraphElementFactory;
import cz.alvidor.kbss.owl2query.graph.model.GroundTerm;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraphFactory;
import cz.alvidor.kbss.owl2query.graph.model.PredicateTerm;
import cz.alvidor.kbss.owl2query.graph.model.PredicateType;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.QuerySymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.RBoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.TBoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.TBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.Variable;
import cz.alvidor.kbss.owl2query.graph.vocab.XSDVocabulary;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2Query;
import cz.alvidor.kbss.owl2query.model.OWLObjectType;
import cz.alvidor.kbss.owl2query.model.VarType;
import cz.alvidor.kbss.owl2query.parser.arq.SparqlARQParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryGraphFactory  implements IQueryGraphFactory<OWL2Query,OWL2Ontology> {
	/**
	 * Shared instance returned by getFactory; all fields of this class are static, so no instance
	 * carries its own state.
	 */
	protected static QueryGraphFactory factory = new QueryGraphFactory();
	/**
	 * Ontology of the query being converted, read by convertTerm and getTermType; being static,
	 * each createQuery(OWL2Query) call replaces it for every later conversion.
	 */
	protected static OWL2Ontology onto;

	public static QueryGraphFactory getFactory() {
		return factory;
	}

	/**
	 * The string is taken as a file path, not as query text; parseFile(String, ...) is the entry
	 * point for query text.
	 */
	public IQueryGraph createQuery(String name, OWL2Ontology ont) {
		return createQuery(new File(name),ont);
	}

	/**
	 * parse a file and return a native representation of the query
	 * @param name
	 * @return native representation of query 
	 * @throws IOException 
	 */
	@Override
	public OWL2Query parseFile(File name, OWL2Ontology ont) throws IOException {
		// try-with-resources closes the stream whether parsing returns or throws.
		try (FileInputStream in = new FileInputStream(name)) {
			return new SparqlARQParser().parse(in,ont);
		}
	}
	
	/**
	 * parse a query string and return a native representation of the query
	 * @param query
	 * @param ont 
	 * @return native representation of query  
	 * @throws IOException 
	 */
	@Override
	public OWL2Query parseFile(String query, OWL2Ontology ont) throws IOException {
		return new SparqlARQParser().parse(query,ont);
	}	

	/**
	 * If parsing throws an IOException, the stack trace is printed and null is returned instead of
	 * a graph, so callers must check for null.
	 */
	public IQueryGraph createQuery(File name, OWL2Ontology ont) {
	    	try {
	    	    OWL2Query q = parseFile(name,ont);
	    	    testInternalQuery(q);
			return createQuery(q);
	    	} catch (IOException ee) {
			ee.printStackTrace();
			return null;
		}
	}

    private static Map<Term, IGraphElement> typeterms = new HashMap<Term, IGraphElement>();

    /**
     * Maps each property term to the compound edge that last received it in handlePropertyValue;
     * being static, its entries remain across createQuery calls.
     */
    private static Map<Term, IGraphElement> propertyterms = new HashMap<Term, IGraphElement>();
    
    /**
     * transform OWL2QUERY query into the native representation of the Query engine
     * @param q
     * @return query graph
     */
    @Override
	public IQueryGraph createQuery (OWL2Query q) {
	// The cast means only QueryImpl queries are accepted; any other OWL2Query implementation fails
	// here with a ClassCastException.
	QueryImpl query = (QueryImpl) q;
	// Must be set before any atom is handled, because getTermType and convertTerm read onto when
	// classifying ground terms.
	onto = query.getOntology();
        IQueryGraph qg = new QueryGraph();
        // filter out annotations
        List<QueryAtom> annotations = new ArrayList<QueryAtom>();

        Set propertyVars = query.getDistVarsOfTypes(new VarType[] { VarType.OBJECT_OR_DATA_PROPERTY });
        for (Object obj : query.getAtoms()) {
            QueryAtom qa = (QueryAtom) obj;
            // Annotation atoms are set aside in the list and never reach handleQueryPredicate, so
            // they add nothing to the graph.
            if(qa.getPredicate()==QueryPredicate.Annotation){
        	annotations.add(qa);
        	continue;
            } else if (qa.getPredicate() == QueryPredicate.Type
                    && propertyVars.contains(qa.getArguments().get(0))) {
        	// match variable of property value
        	qa.getPredicate();
            }
            handleQueryPredicate(qg, qa);
        }
        // copy variables
        Set vars = new HashSet(query.getVars());
        Set<Variable> set = qg.getVariables();
        for (Object v : vars) {
            // Every variable is registered with type NONE, before any distinguished or result flags
            // are set.
            set.add(convertTerm((cz.alvidor.kbss.owl2query.model.Term) v, Term.NONE)
                    .asVariable());
        }
        // process non-distinguished
        vars.removeAll(query.getDistVars());
        for (Object dv : vars) {
            qg.setDistinguished(
                    convertTerm((cz.alvidor.kbss.owl2query.model.Term) dv, Term.NONE)
                            .asVariable(), false, false);
        }
        // process non-result variables
        vars = new HashSet(query.getVars());        
        vars.removeAll(query.getResultVars());
        for (Object dv : vars) {
            qg.setResultVariable(
                    convertTerm((cz.alvidor.kbss.owl2query.model.Term) dv, Term.NONE)
                            .asVariable(), false);
        }

        return qg;
    }

    private static void postProcessAnnotations(IQueryGraph qg,List<QueryAtom> annotations) {
    }


/**
     * create a query symbol domain from a given query to work on
     * @param q
     * @return query symbol domain
     */
    public static SymbolDomain createQuerySymbolDomain(OWL2Query q) {
        // The cast to QueryImpl gives access to the ontology the domain is built on.
        return new QuerySymbolDomain(((QueryImpl) q).getOntology());
    }

    /**
     * transform a from a model representation to a graph representation based
     * on its type whether variable or ground and some further hints upon its
     * intended purpose
     * 
     * @param t the internal native representation of the model
     * @param type the intended graph term type
     * @return graph term
     */
    public static Term convertTerm(cz.alvidor.kbss.owl2query.model.Term t, int type) {
        if (t.isGround()) {
            Object obj = t.asGroundTerm().getWrappedObject();
            String iri = obj.toString();
            if (iri.charAt(0) == '<'
                    || iri.charAt(0) == '"'
                    && iri.charAt(iri.length() - 1) == '"')
                iri = iri.substring(1, iri.length() - 1);
            // For class, property and individual types, the ontology is checked and a named entity
            // may be created. Each of these cases then breaks to the shared return, which builds
            // the term from the stripped string and the requested type.
            switch (type) {
            case Term.CLASS:
                if (onto.is(obj, OWLObjectType.OWLClass))
                    obj = transformOWLObject(obj, type);
                else
                    obj = new GroundTermImpl(onto.getFactory().namedClass(iri));
                break;
            case Term.DATATYPE:
                // remove types from literals
                int ti = iri.lastIndexOf("^^");
                String datatype = null;
                // Example: '"5"^^xsd:int' keeps 'xsd:int' after '^^', and everything up to the
                // last colon is then dropped, giving 'int' for the XSDVocabulary lookup. A value
                // without '^^' yields null, which getABoxNode skips.
                if (ti > -1) {
                    datatype = iri.substring(ti + 2, iri.length());
                    if (datatype.charAt(0) == '<')
                        datatype = datatype.substring(1, datatype.length() - 1);
                    ti = datatype.lastIndexOf(':');
                    if (ti > -1)
                        datatype = datatype.substring(ti + 1);
                    return new GroundTerm(XSDVocabulary
                            .getConstFromValue(datatype).toString(),
                            Term.DATATYPE);
                }
                return null;
            case Term.OBJPROPERTY:
                if (onto.is(obj, OWLObjectType.OWLObjectProperty))
                    obj = transformOWLObject(obj, type);
                else
                    obj = new GroundTermImpl(onto.getFactory()
                            .namedObjectProperty(iri));
                break;
            case Term.DATAPROPERTY:
                // if data property
                if (onto.is(obj, OWLObjectType.OWLDataProperty))
                    obj = transformOWLObject(obj, type);
                else
                    obj = new GroundTermImpl(onto.getFactory().namedDataProperty(
                            iri));
                break;
            case Term.INDIVIDUAL:
                // if new Individual
                if (onto.is(obj, OWLObjectType.OWLNamedIndividual))
                    obj = transformOWLObject(obj, type);
                else
                    obj = new GroundTermImpl(onto.getFactory()
                            .namedIndividual(iri));
                break;
            // remove quotes from these only but keep the datatype
            case Term.LITERAL:
                // Example: '"5"^^xsd:int' becomes the lexical form '5'; the datatype is split off
                // here and obtained separately through the DATATYPE case.
                int typeindex = iri.lastIndexOf("^^");
                String lit = (typeindex > -1) ? iri.substring(0, typeindex)
                        : iri;
                if (lit.charAt(0) == '"')
                    lit = lit.substring(1, lit.length() - 1);
                return new GroundTerm(lit, Term.LITERAL);
            default:
                break;
            }
            {
                // Reached by CLASS, both property types, INDIVIDUAL and any type the switch does
                // not list.
                return new GroundTerm(iri, type);
            }
        } else {
            // Variables keep the requested type, and a leading '?' is removed from their names, so
            // '?x' becomes 'x'.
            return new Variable(toString(t), type);
        }
    }

    /**
     * Yields the plain name used as a term id: angle brackets are removed from ground IRIs and a
     * leading '?' from variable names, while quotes are left in place.
     */
    private static String toString(cz.alvidor.kbss.owl2query.model.Term t) {
        if (t.isGround()) {
            String ret = t.asGroundTerm().getWrappedObject().toString();
            if (ret.startsWith("<"))
                return ret.substring(1, ret.length() - 1);
            else
                return ret;
        } else {
            String ret = t.asVariable().getName();
            return ((ret.charAt(0) == '?') ? ret.substring(1) : ret);
        }
    }

    
    @SuppressWarnings("deprecation")
    private static PredicateTerm convertPredicate(QueryPredicate qp) {
        // Mapping is by enum constant name, so each QueryPredicate passed here needs a
        // PredicateType of the same name, or valueOf throws IllegalArgumentException.
        return new PredicateTerm(PredicateType.valueOf(qp.name()));
    }


    public IQueryGraph createQuery() {
        return new QueryGraph();
    }
    
    
    public static void testInternalQuery(OWL2Query q) {
    }


    /**
     * transform annotation predicates or all other predicates that are valid for all kinds of entities
     * @param qg
     * @param qa
     */
    private static void handleQueryPredicate(IQueryGraph qg, QueryAtom qa) {
        QueryPredicate qp = qa.getPredicate();
        IGraphElement ge = null;
        // Argument positions differ per handler. Binary class and property axioms and
        // SameAs/DifferentFrom read positions 0 and 1, and unary property characteristics read
        // position 0. Type reads the class at 0 and the individual at 1, and PropertyValue reads
        // the property at 0, the subject at 1 and the value at 2. Predicates not listed fall to
        // default and add nothing.
        switch (qp) {
        case EquivalentClass:
        case DisjointWith:
        case ComplementOf:
        case SubClassOf:
        case StrictSubClassOf:
        case DirectSubClassOf:
            ge = handleBinaryClassTBox(qp,qg,qa);
            break;
        case EquivalentProperty:
        case StrictSubPropertyOf:
        case SubPropertyOf:
        case InverseOf:
        case DirectSubPropertyOf:
            ge = handleBinaryPropertyRBox(qp,qg,qa);
            break;
        case SameAs:
        case DifferentFrom:
            ge = handleIndividual(qp,qg,qa);
	    break;
        case Functional:
        case InverseFunctional:
        case Irreflexive:
        case Reflexive:
        case Transitive:
        case Symmetric:
        case Asymmetric:
        case DatatypeProperty:
        case ObjectProperty:
            ge = handleUnaryPropertyTBox(qp,qg,qa);
            break;
        case DirectType:
        case Type:
            ge = handleTypeAsEdge(qp,qg,qa);
            break;
        case PropertyValue :
            ge = handlePropertyValue(qp,qg,qa);
        default:
            break;
        }
    }

    private static IGraphElement handlePropertyValue(QueryPredicate qp, IQueryGraph qg, QueryAtom qa) {
        // two instances - the subject and the value of the property
        ABoxNode narg = getABoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(1), qg);
        ABoxNode nval = getABoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(2), qg);
        Term arg = narg.getId(), val = nval.getId();
        // this part is the same as binary class axioms
        ICompoundEdge e = (ICompoundEdge) qg.getProperty(arg, val);
        if (e == null) {
            e = new CompoundEdge(qg);
            e.setArgument(narg);
            e.setValue(nval);
            qg.addElement(e);
        }
        // this part is different - here we add the property, not a predicate
        // like subClassOf
        Term prop = convertTerm((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(0), getTermType(
                (cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(0), Term.PROPERTY,
                OWLObjectType.OWLObjectProperty, OWLObjectType.OWLDataProperty));
        // notify the graph that the element has changed
        IGraphElement oldval = GraphElementFactory.getFactory()
                .createElement(e.getClass(), null);
        // The copy must be taken before the add, so that elementChanged receives the edge's
        // pre-change state alongside the changed edge.
        e.copyTo(oldval);
        e.add(prop);
        qg.elementChanged(e, oldval);
        // Replaces any edge recorded earlier for the same property term.
        propertyterms.put(prop, e);
        return e;
    }


    protected static int getTermType(cz.alvidor.kbss.owl2query.model.Term t, int type, OWLObjectType object,
	            OWLObjectType data) {
	        int ret = Term.NONE;
	        // Variables always get VAR. Ground terms get OBJECT when they match `object`, or when
	        // `data` is null, and DATA when they match `data`. Otherwise they get NONE. The hint TYPE,
	        // PROPERTY or INSTANCE then expands the code through Term.
	        if (t.isVariable())
	            ret = Term.VAR;
	        else {
	            Object obj = t.asGroundTerm().getWrappedObject();
	            // With data == null, the short-circuit skips the ontology lookup and any ground
	            // term counts as OBJECT.
	            if (data == null || onto.is(obj, object))
	        	ret = Term.OBJECT;
	            else if (onto.is(obj, data))
	        	ret = Term.DATA;
	        }
	        // Hints other than TYPE, PROPERTY and INSTANCE, such as NONE, return the base code
	        // unchanged.
	        switch(type) {
	        case Term.TYPE : ret = Term.expandToClassType(ret);
	            break;
	        case Term.PROPERTY : ret = Term.expandToPropertyType(ret);
	            break;
	        case Term.INSTANCE : ret = Term.expandToInstanceType(ret);
	            break;
	        default:
	            break;
	        }
	        return ret;
	    }

	    /**
	     * Returns its argument as it is; convertTerm calls it for ground terms that the ontology
	     * recognises as the requested kind.
	     */
	    public static Object transformOWLObject(Object obj, int type) {
	        return obj;
	    }
	    
	    protected static ABoxNode getABoxNode(cz.alvidor.kbss.owl2query.model.Term t, IQueryGraph qg) {
	        // Individuals are tested against OWLNamedIndividual and literals against OWLLiteral; a
	        // ground term matching neither gets code NONE before the INSTANCE expansion.
	        int ttype = getTermType(t, Term.INSTANCE,
		    OWLObjectType.OWLNamedIndividual, 
		    OWLObjectType.OWLLiteral);
	        Term ct = convertTerm(t, ttype);
	        Term dt = null;
	        // A literal node also carries its datatype term, obtained by converting the same term
	        // again with type DATATYPE.
	        if (Term.isLiteral(ct.getType()))
	            dt = convertTerm(t, Term.DATATYPE);
	        // Nodes are looked up by converted id, so a term used in several atoms shares one
	        // node; each repeat call on a literal adds its datatype term to that node again.
	        ABoxNode n = qg.getABoxNode(ct);
	        if (n == null) {
	            n = new ABoxNode(qg);
	            n.setId(ct);
	            qg.addABoxNode(n);
	        }
	        if (dt != null)
	            n.add(dt);
	        return n;
	    }
	
	    protected static TBoxNode getTBoxNode(cz.alvidor.kbss.owl2query.model.Term t, IQueryGraph qg) {
	        // Builds TBox nodes for class positions and, like the other node lookups, reuses any
	        // node already stored under the converted id.
	        int ttype = getTermType(t, Term.TYPE,
		    OWLObjectType.OWLClass,  null);
	        Term ct = convertTerm(t, ttype);
	        TBoxNode n = qg.getTBoxNode(ct);
	        if (n == null) {
	            n = new TBoxNode(qg);
	            n.setId(ct);
	            qg.addTBoxNode(n);
	        }
	        return n;
	    }
	
	    protected static RBoxNode getRBoxNode(cz.alvidor.kbss.owl2query.model.Term t, IQueryGraph qg) {
	        // A ground property that the ontology knows as neither an object property nor a data
	        // property gets code NONE before the PROPERTY expansion.
	        int ttype = getTermType(t, Term.PROPERTY,
		    OWLObjectType.OWLObjectProperty, 
		    OWLObjectType.OWLDataProperty);
	        Term ct = convertTerm(t, ttype);
	        RBoxNode n = qg.getRBoxNode(ct);
	        if (n == null) {
	            n = new RBoxNode(qg);
	            n.setId(ct);
	            qg.addRBoxNode(n);
	        }
	        return n;
	    }

    private static IGraphElement handleType(QueryPredicate pt,IQueryGraph qg, QueryAtom qa) {
	return null;
    }

    private static IGraphElement handleTypeAsEdge(QueryPredicate pt, IQueryGraph qg, QueryAtom qa) {
	TBoxNode nval = getTBoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(0), qg);
	ABoxNode narg = getABoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(1), qg);
	Term arg = narg.getId(), val = nval.getId();
	// An existing ABox edge between the same individual and class is reused, so Type and
	// DirectType on one pair share an edge carrying both predicates; the edge is passed to
	// addABoxPredicate on every call.
	ABoxEdge edge = (ABoxEdge) qg.getABoxPredicate(arg, val);
        if (edge == null) {
            edge = new ABoxEdge(qg);
            edge.setArgument(narg);
            edge.setValue(nval);
        }
        edge.add(convertPredicate(pt));
	qg.addABoxPredicate(edge); 
	return edge; 
    }

    private static IGraphElement handleUnaryPropertyTBox(QueryPredicate pt,IQueryGraph qg, QueryAtom qa) {
        // Unary characteristics such as Transitive become predicates on the property's RBox node
        // rather than edges.
        RBoxNode prop = getRBoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(0), qg);
        prop.addPredicate(convertPredicate(pt));
        return prop;
    }

    private static IGraphElement handleIndividual(QueryPredicate pt, IQueryGraph qg, QueryAtom qa) {
        ABoxNode narg = getABoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(0), qg);
	ABoxNode nval = getABoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(1), qg);
	Term arg = narg.getId(), val = nval.getId();
	// Unlike the class and type handlers, this one registers the edge with the graph only when it
	// is first created; later atoms on the same pair only add their predicate to it.
	ABoxEdge edge = (ABoxEdge) qg.getABoxPredicate(arg, val);
        if (edge == null) {
            edge = new ABoxEdge(qg);
            edge.setArgument(narg);
            edge.setValue(nval);
	    qg.addABoxPredicate(edge); 
        }
        edge.add(convertPredicate(pt));
	return edge; 
    }

    private static IGraphElement handleBinaryClassTBox(QueryPredicate pt, IQueryGraph qg, QueryAtom qa) {
	TBoxNode narg = getTBoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(0), qg);
	TBoxNode nval = getTBoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(1), qg);
	Term arg = narg.getId(), val = nval.getId();
	// The first argument becomes the edge's argument and the second its value; a pair already
	// joined by an edge gets the new predicate added to that edge.
	TBoxEdge edge = (TBoxEdge) qg.getTBoxPredicate(arg, val);
        if (edge == null) {
            edge = new TBoxEdge(qg);
            edge.setArgument(narg);
            edge.setValue(nval);
        }
        edge.add(convertPredicate(pt));
	qg.addTBoxPredicate(edge); 
	return edge;
    }

    private static IGraphElement handleBinaryPropertyRBox(QueryPredicate pt, IQueryGraph qg, QueryAtom qa) {
	RBoxNode narg = getRBoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(0), qg);
	RBoxNode nval = getRBoxNode((cz.alvidor.kbss.owl2query.model.Term) qa.getArguments().get(1), qg);
	Term arg = narg.getId(), val = nval.getId();
	// The same find-or-create pattern as the class case, over RBox nodes; the edge is passed to
	// addRBoxPredicate again after each predicate is added.
	RBoxEdge edge = (RBoxEdge) qg.getRBoxPredicate(arg, val);
        if (edge == null) {
            edge = new RBoxEdge(qg);
            edge.setArgument(narg);
            edge.setValue(nval);
        }
        edge.add(convertPredicate(pt));
	qg.addRBoxPredicate(edge); 
	return edge;
    }

    
}
