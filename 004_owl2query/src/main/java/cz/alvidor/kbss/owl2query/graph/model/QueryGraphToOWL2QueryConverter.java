/*
 * Translates a graphical query graph into an OWL2Query built through the ontology's factory.
 * convertQueryGraph first declares the distinguished and result variables. It then walks RBox
 * nodes, RBox edges, compound property edges, ABox edges and TBox edges, turning each predicate
 * into a query atom through addAtom and recording each node it touches. Variable nodes left
 * untouched then get a trivially true atom from findAndHandleSingleNodes, so they still appear in
 * the query. The convert*Value helpers map graph terms to factory terms: ground terms become
 * wrapped entities or literals, and other terms become variables.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import cz.alvidor.kbss.owl2query.graph.util.VariableGenerator;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2Query;
import cz.alvidor.kbss.owl2query.model.OWL2QueryFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Converts query graph to OWL 2 Query representation
 * 
 */
public class QueryGraphToOWL2QueryConverter {

	public static OWL2Query convertQueryGraph(IQueryGraph querygraph, SymbolDomain domain) {

		// The cast requires a QuerySymbolDomain, because the ontology and factory come from it;
		// any other SymbolDomain throws a ClassCastException.
		OWL2Ontology ontology = ((QuerySymbolDomain) domain).getOntology();
		OWL2QueryFactory factory = ontology.getFactory();

		OWL2Query query = factory.createQuery(ontology);

		// Collects every node that takes part in some atom; findAndHandleSingleNodes reads it once
		// all edge loops are done.
		Set<INamedElement> connectedNodes = new HashSet<INamedElement>();

		for (Variable variable : querygraph.getDistinguished()) {
			cz.alvidor.kbss.owl2query.model.Variable queryVar = factory.variable(variable.toString());
			query.addDistVar(queryVar);
		}

		for (Variable variable : querygraph.getResultVariables()) {
			query.addResultVar(factory.variable(variable.toString()));
		}

		for (RBoxNode rboxNode : querygraph.getRBoxNodes()) {
			// An RBox node counts as connected here only if it carries predicates of its own;
			// without them it can still be marked later as an edge endpoint.
			if (!rboxNode.getPredicates().isEmpty())
				connectedNodes.add(rboxNode);

			cz.alvidor.kbss.owl2query.model.Term propertyTerm = convertRBoxValue(rboxNode.getId(), factory);
			for (PredicateTerm predicateTerm : rboxNode.getPredicates()) {

				PredicateType predicate = predicateTerm.getPredicate();
				// Predicates on a single property node, such as Transitive, use only the first
				// argument, so the other slots are null.
				addAtom(predicate, query, propertyTerm, null, null);

			}
		}

		for (RBoxEdge edge : querygraph.getRBoxPredicates()) {

			// Endpoints are marked even when the edge has no properties, so they never receive a
			// default atom.
			connectedNodes.add(edge.getArgument());
			connectedNodes.add(edge.getValue());

			cz.alvidor.kbss.owl2query.model.Term arg = convertRBoxValue(edge.getArgument().getId(), factory);
			cz.alvidor.kbss.owl2query.model.Term val = convertRBoxValue(edge.getValue().getId(), factory);

			for (Term predicateTerm : edge.getProperties()) {
				PredicateType pred = ((PredicateTerm) predicateTerm).getPredicate();
				addAtom(pred, query, arg, val, null);

			}

		}

		for (ICompoundEdge edge : querygraph.getProperties()) {

			connectedNodes.add(edge.getArgument());
			connectedNodes.add(edge.getValue());

			edge.getQuery().getElementType(edge);
			// Both ends of a compound edge are cast to ABoxNode, and each property term becomes
			// its own PropertyValue atom; an edge carrying two properties yields two atoms with
			// the same subject and object.
			cz.alvidor.kbss.owl2query.model.Term arg = convertABoxValue((ABoxNode) edge.getArgument(), factory);
			cz.alvidor.kbss.owl2query.model.Term val = convertABoxValue((ABoxNode) edge.getValue(), factory);

			for (Term property : edge.getProperties()) {

				cz.alvidor.kbss.owl2query.model.Term p = convertRBoxValue(property, factory);
				query.PropertyValue(p, arg, val);
			}

		}

		for (ABoxEdge edge : querygraph.getABoxPredicates()) {
			connectedNodes.add(edge.getArgument());
			connectedNodes.add(edge.getValue());

			cz.alvidor.kbss.owl2query.model.Term arg = convertABoxValue((ABoxNode) edge.getArgument(), factory);
			cz.alvidor.kbss.owl2query.model.Term val = null;

			// An ABox edge may point at a class node, as a Type edge does, so the value's node
			// kind decides which converter is used.
			if (edge.getValue() instanceof ABoxNode)
				val = convertABoxValue((ABoxNode) edge.getValue(), factory);
			else
				val = convertTBoxValue(edge.getValue().getId(), factory);

			for (Term predicateTerm : edge.getProperties()) {
				PredicateType pred = ((PredicateTerm) predicateTerm).getPredicate();
				// For Type and DirectType, addAtom swaps the arguments, so an edge from x to class
				// C becomes Type(C, x).
				addAtom(pred, query, arg, val, null);
			}
		}

		for (TBoxEdge edge : querygraph.getTBoxPredicates()) {
			connectedNodes.add(edge.getArgument());
			connectedNodes.add(edge.getValue());

			cz.alvidor.kbss.owl2query.model.Term arg = convertTBoxValue(edge.getArgument().getId(), factory);

			cz.alvidor.kbss.owl2query.model.Term val = convertTBoxValue(edge.getValue().getId(), factory);

			for (Term predicateTerm : edge.getProperties()) {
				PredicateType pred = ((PredicateTerm) predicateTerm).getPredicate();
				addAtom(pred, query, arg, val, null);
			}
		}

		// Must run after every edge loop so that connectedNodes is complete.
		findAndHandleSingleNodes(connectedNodes, query, querygraph, ontology, factory);

		return query;
	}

	protected static cz.alvidor.kbss.owl2query.model.Variable getDefaultABoxVarName(OWL2QueryFactory factory, IQueryGraph graph) {
		// Asks the VariableGenerator registered for this graph for an allocated variable of the
		// ABox kind, and builds a factory variable from its name; the two methods below do the
		// same for the RBox and TBox kinds.
		return factory.variable(VariableGenerator.getRegisterd(graph).useAlocatedVar(Term.AVAR).toString());
	}

	protected static cz.alvidor.kbss.owl2query.model.Variable getDefaultRBoxVarName(OWL2QueryFactory factory, IQueryGraph graph) {
		return factory.variable(VariableGenerator.getRegisterd(graph).useAlocatedVar(Term.RVAR).toString());
	}

	protected static cz.alvidor.kbss.owl2query.model.Variable getDefaultTBoxVarName(OWL2QueryFactory factory, IQueryGraph graph) {
		return factory.variable(VariableGenerator.getRegisterd(graph).useAlocatedVar(Term.TVAR).toString());
	}

	protected static void findAndHandleSingleNodes(Set<INamedElement> usednodes, OWL2Query query, IQueryGraph graph, OWL2Ontology onto,
			OWL2QueryFactory factory) {

		// owl:Thing and the top object property are upper bounds that every individual, class or
		// object property satisfies, so atoms against them bind a variable without restricting it.
		cz.alvidor.kbss.owl2query.model.Term thing = factory.wrap(factory.getThing());

		cz.alvidor.kbss.owl2query.model.Term topobjprop = factory.wrap(factory.getTopObjectProperty());

		for (ABoxNode element : graph.getABoxNodes()) {

			if (!usednodes.contains(element)) {
				// Only variable nodes get a default atom; an unconnected constant node adds
				// nothing to the query.
				if (element.isVariable()) {
					cz.alvidor.kbss.owl2query.model.Term t = convertABoxValue(element, factory);
					addAtom(PredicateType.Type, query, t, thing, null);
				}
			}
		}

		for (TBoxNode element : graph.getTBoxNodes()) {

			if (!usednodes.contains(element)) {
				if (element.isVariable()) {
					cz.alvidor.kbss.owl2query.model.Term t = convertTBoxValue(element.getId(), factory);
					// A lone class variable is bound through SubClassOf(t, Thing).
					addAtom(PredicateType.SubClassOf, query, t, thing, null);
				}
			}
		}

		for (RBoxNode element : graph.getRBoxNodes()) {

			if (!usednodes.contains(element)) {
				if (element.isVariable()) {
					cz.alvidor.kbss.owl2query.model.Term t = convertRBoxValue(element.getId(), factory);
					// A lone property variable is bound through SubPropertyOf(t,
					// topObjectProperty).
					addAtom(PredicateType.SubPropertyOf, query, t, topobjprop, null);
				}
			}
		}
	}

	/**
	 * A ground term becomes an object property when its type is OBJPROPERTY and a data property
	 * otherwise; a non-ground term becomes a variable named by t.toString().
	 */
	private static cz.alvidor.kbss.owl2query.model.Term convertRBoxValue(Term t, OWL2QueryFactory factory) {
		cz.alvidor.kbss.owl2query.model.Term result = null;
		if (t.isGround()) {

			Object value = null;

			// any type other than OBJPROPERTY is taken as a data property
			if (t.getType() == Term.OBJPROPERTY) {
				String prop = t.asGroundTerm().getWrappedObject().toString();

				// The names are compared as strings, so a term naming the top property maps to the
				// factory's built-in constant and not to a newly named property.
				if (prop.equals(factory.getTopObjectProperty().toString())) {
					value = factory.getTopObjectProperty();

				} else
					value = factory.namedObjectProperty(prop);

			} else {
				String prop = t.asGroundTerm().getWrappedObject().toString();
				if (prop.equals(factory.getTopDataProperty().toString()))
					value = factory.getTopDataProperty();

				else
					value = factory.namedDataProperty(prop);
			}

			result = factory.wrap(value);
		} else {
			result = factory.variable(t.toString());
		}
		return result;
	}

	private static cz.alvidor.kbss.owl2query.model.Term convertTBoxValue(Term t, OWL2QueryFactory factory) {
		cz.alvidor.kbss.owl2query.model.Term result = null;

		if (t.isGround()) {
			// As with properties, a term whose string equals owl:Thing's maps to the built-in
			// constant; any other ground name becomes a named class.
			String cls = t.asGroundTerm().getWrappedObject().toString();
			if (cls.equals(factory.getThing().toString()))
				result = factory.wrap(factory.getThing());
			else
				result = factory.wrap(factory.namedClass(cls));
		} else {
			result = factory.variable(t.toString());
		}

		return result;
	}

	private static cz.alvidor.kbss.owl2query.model.Term convertABoxValue(ABoxNode node, OWL2QueryFactory factory) {
		cz.alvidor.kbss.owl2query.model.Term result = null;

		Term t = node.getId();

		if (t.isGround()) {
			// A ground URI becomes a named individual, and any other ground value is treated as a
			// literal.
			if (t.asGroundTerm().isURI()) {
				result = factory.wrap(factory.namedIndividual(t.asGroundTerm().toString()));
			} else {
				result = convertLiteral(node, factory);
			}

		} else {
			// Non-distinguished variables get an extra "?" before their name; for example, a term
			// printing as "x" becomes "?x" unless it is distinguished.
			boolean distinguished = node.getQuery().isDistinguished(t.asVariable());

			if (distinguished)
				result = factory.variable(t.toString());
			else
				result = factory.variable("?" + t.toString());
		}
		return result;
	}

	private static cz.alvidor.kbss.owl2query.model.Term convertLiteral(ABoxNode node, OWL2QueryFactory factory) {
		cz.alvidor.kbss.owl2query.model.Term term = null;
		String value = node.getId().asGroundTerm().getWrappedObject().toString();

		// With no assertions the value becomes a plain literal; otherwise the first assertion's
		// wrapped object, as a string, is used as the datatype and any further assertions are
		// ignored.
		if (node.getAssertionList().isEmpty()) {
			term = factory.wrap(factory.literal(value));
		} else {
			term = factory.wrap(factory.typedLiteral(value,
					node.getAssertionList().get(0).asGroundTerm().getWrappedObject().toString()));
		}

		return term;
	}

	public static void addAtom(PredicateType type, OWL2Query query, cz.alvidor.kbss.owl2query.model.Term arg1,
			cz.alvidor.kbss.owl2query.model.Term arg2, cz.alvidor.kbss.owl2query.model.Term arg3) {

		// Type and DirectType take (class, individual), so arg2 goes first. The other binary atoms
		// keep the (arg1, arg2) order, the property characteristics use arg1 alone, and only
		// PropertyValue reads arg3. Any type not listed here adds nothing.
		switch (type) {

			case Type:
				query.Type(arg2, arg1);
				break;

			case DirectType:
				query.DirectType(arg2, arg1);
				break;

			case PropertyValue:
				query.PropertyValue(arg1, arg2, arg3);
				break;

			case DifferentFrom:
				query.DifferentFrom(arg1, arg2);
				break;

			case SameAs:
				query.SameAs(arg1, arg2);
				break;

			case DisjointWith:
				query.DisjointWith(arg1, arg2);
				break;

			case EquivalentClass:
				query.EquivalentClass(arg1, arg2);
				break;

			case ComplementOf:
				query.ComplementOf(arg1, arg2);
				break;

			case SubClassOf:
				query.SubClassOf(arg1, arg2);
				break;

			case StrictSubClassOf:
				query.StrictSubClassOf(arg1, arg2);
				break;

			case DirectSubClassOf:
				query.DirectSubClassOf(arg1, arg2);
				break;

			case EquivalentProperty:
				query.EquivalentProperty(arg1, arg2);
				break;

			case InverseOf:
				query.InverseOf(arg1, arg2);
				break;

			case DirectSubPropertyOf:
				query.DirectSubPropertyOf(arg1, arg2);
				break;

			case StrictSubPropertyOf:
				query.StrictSubPropertyOf(arg1, arg2);
				break;

			case SubPropertyOf:
				query.SubPropertyOf(arg1, arg2);
				break;

			case Asymmetric:
				query.Asymmetric(arg1);
				break;

			case Symmetric:
				query.Symmetric(arg1);
				break;

			case Irreflexive:
				query.Irreflexive(arg1);
				break;

			case Reflexive:
				query.Reflexive(arg1);
				break;

			case Transitive:
				query.Transitive(arg1);
				break;

			case Functional:
				query.Functional(arg1);
				break;

			case InverseFunctional:
				query.InverseFunctional(arg1);
				break;

			case DatatypeProperty:
				query.DatatypeProperty(arg1);
				break;

			case ObjectProperty:
				query.ObjectProperty(arg1);
				break;

			default:
				break;

		}

	}
}
