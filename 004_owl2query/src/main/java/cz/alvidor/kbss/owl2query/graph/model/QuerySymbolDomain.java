/*
 * Connects an OWL2Ontology to the symbol domain used when building query graphs. Names go out to
 * the ontology through exportClass and exportProperty, which turn plain strings into factory
 * objects and match the built-in top and bottom entities by their string form. Results come back
 * through importSet and importObject, which drop bottom entities and strip angle brackets to give
 * plain strings. Class lookups use the inferred or the told hierarchy depending on isUseReasoner.
 * The unresolved* methods check each ground term of a graph against the ontology, and
 * getNonSupportedElemnts joins their results.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import cz.alvidor.kbss.owl2query.graph.vocab.XSDVocabulary;
import cz.alvidor.kbss.owl2query.model.Hierarchy;
import cz.alvidor.kbss.owl2query.model.OWL2Ontology;
import cz.alvidor.kbss.owl2query.model.OWL2QueryFactory;
import cz.alvidor.kbss.owl2query.model.OWLObjectType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * OWL 2 Query SymbolDomain implementation
 * 
 */
public class QuerySymbolDomain extends AbstractSymbolDomain<OWL2Ontology> {

	protected OWL2Ontology ontology;

	/**
	 * Taken from the ontology; setFactory keeps it, the inherited defaults and bottomElements
	 * consistent with that ontology.
	 */
	protected OWL2QueryFactory factory;

	public QuerySymbolDomain() {
	}

	public QuerySymbolDomain(OWL2Ontology<Object> ontology) {
		setFactory(ontology.getFactory());
		this.ontology = ontology;
	}

	@Deprecated
	protected void setFactory(OWL2QueryFactory factory) {
		this.factory = factory;

		defaultDataType = factory.getTopDatatype();
		defaultDataType = XSDVocabulary.ANY_TYPE.toString();
		topDataType = XSDVocabulary.ANY_TYPE.toString();

		defaultObjectProperty = factory.getTopObjectProperty().toString();
		topObjectProperty = factory.getTopObjectProperty().toString();
		defaultDataProperty = factory.getTopDataProperty().toString();
		topDataProperty = factory.getTopDataProperty().toString();

		initDataTypeHierarchy();

		// Cleared first so that switching ontologies drops the previous factory's bottom objects.
		bottomElements.clear();
		bottomElements.add(factory.getBottomDataProperty());
		bottomElements.add(factory.getBottomObjectProperty());
		bottomElements.add(factory.getNothing());
	}

	@Override
	public OWL2Ontology getOntology() {
		return ontology;
	}

	@Override
	public void setOntology(OWL2Ontology ontology) {
		this.ontology = ontology;
		setFactory(ontology.getFactory());
	}

	/**
	 * Tells if an ontology is loaded and the symbol domain is ready for use
	 */

	public boolean isReady() {
		// Only the ontology is checked; both the ontology-taking constructor and setOntology also
		// set the factory.
		return ontology != null;
	}

	/**
	 * Collects, in imported string form, the classes for which the ontology reports no instances.
	 */
	public Set getEmptyClasses() {
		Set ret = new HashSet();
		for (Object cls : getObjectClasses()) {
			if (cls.toString().indexOf("College") > 0) {

			}
			if (ontology.getInstances(cls, false).isEmpty()) {
				ret.add(importObject(cls));
			}
			ontology.is(cls, OWLObjectType.OWLLiteral);
		}
		return ret;
	}

	private String importObject(Object o) {

		if (o == null)
			return null;

		// Strips enclosing angle brackets, e.g. "<ex#A>" becomes "ex#A"; only the first character
		// is checked, and the last character is removed along with it.
		String ret = o.toString();
		if (ret.startsWith("<"))
			return ret.substring(1, ret.length() - 1);
		return ret;
	}

	private Set importSet(Set set) {
		Set ret = new HashSet();

		for (Object o : set) {
			// Bottom entities are compared as factory objects, so the filter has to run before
			// importObject turns them into strings.
			if (!bottomElements.contains(o)) {
				ret.add(importObject(o));

			}

		}
		return ret;
	}

	public Set getObjectClasses() {
		return importSet(ontology.getClasses());
	}

	public Set getIndividuals() {
		return importSet(ontology.getIndividuals());
	}

	public Set getIndividuals(Object localCls) {
		Object cls = exportClass(localCls);
		return importSet(ontology.getInstances(cls, false));
	}

	public Set getObjectProperties() {
		return importSet(ontology.getObjectProperties());
	}

	public Set getDataProperties() {
		return importSet(ontology.getDataProperties());
	}

	public Set getAncestorClasses(Object desc) {

		Hierarchy h = null;
		if (isUseReasoner()) {
			h = ontology.getClassHierarchy();
		} else {
			h = ontology.getToldClassHierarchy();
		}

		Set s = new HashSet();
		// The starting class is placed in the set, so the result includes the class itself as well
		// as its ancestors.
		s.add(exportClass(desc));

		return importSet(getAncestorClasses(s, h));
	}

	/**
	 * Climbs the hierarchy breadth-first. levelset is the current frontier, and each pass gathers
	 * its members' direct supers, removes those already in superset and adds the rest. The new
	 * entries become the next frontier. The loop ends after a pass in which every examined
	 * member's direct supers contain getOwlthing(); members equal to it are skipped. The superset
	 * argument is modified and returned.
	 */
	private Set getAncestorClasses(Set superset, Hierarchy h) {

		Set pathset = null;
		Set set = new HashSet();

		Set levelset = new HashSet(superset);

		boolean stop = false;

		while (!stop) {

			stop = true;
			for (Object obj : levelset) {

				if (getOwlthing().equals(obj))
					continue;

				pathset = h.getSupers(obj, true);

				if (!pathset.contains(getOwlthing()))
					stop = false;

				set.addAll(pathset);

			}

			set.removeAll(superset);
			superset.addAll(set);
			// The old frontier set is cleared and reused to collect the next pass.
			Set tmp = levelset;

			levelset = set;
			set = tmp;
			set.clear();

		}

		return superset;
	}

	public Set getClassHierarchy(Object localInd) {
		Object ind = factory.namedIndividual(localInd.toString());
		// Starts from the individual's direct types and always uses the inferred hierarchy,
		// whatever isUseReasoner says.
		return importSet(getAncestorClasses(ontology.getTypes(ind, true), ontology.getClassHierarchy()));
	}

	public Set getSubClasses(Object desc) {

		Hierarchy h = null;
		if (isUseReasoner()) {
			h = ontology.getClassHierarchy();
		} else {
			h = ontology.getToldClassHierarchy();
		}

		return importSet(h.getSubs(exportClass(desc), true));
	}

	public Set getSuperClasses(Object desc) {

		Hierarchy h = null;
		if (isUseReasoner()) {
			h = ontology.getClassHierarchy();
		} else {
			h = ontology.getToldClassHierarchy();
		}

		return importSet(h.getSupers(exportClass(desc), true));
	}

	public Set getSubProperties(Object localProp, boolean object) {
		Hierarchy h = ontology.getPropertyHierarchy();
		return importSet(h.getSubs(exportProperty(localProp, object), true));
	}

	private Object exportClass(Object localCls) {

		Object cls = factory.getThing();
		// The input is compared with equals against the string forms of Thing and Nothing, so it
		// only matches those when it is a String; anything else becomes a named class.
		if (cls.toString().equals(localCls))
			return cls;
		cls = factory.getNothing();
		if (cls.toString().equals(localCls))
			return cls;

		return factory.namedClass(localCls.toString());

	}

	private Object exportProperty(Object localProp, boolean object) {

		// Works like exportClass, but checks the top and bottom property of the kind chosen by the
		// flag.
		if (object) {

			Object prop = factory.getTopObjectProperty();
			if (prop.toString().equals(localProp))
				return prop;
			prop = factory.getBottomObjectProperty();
			if (prop.toString().equals(localProp))
				return prop;

			return factory.namedObjectProperty(localProp.toString());

		} else {

			Object prop = factory.getTopDataProperty();
			if (prop.toString().equals(localProp))
				return prop;
			prop = factory.getBottomDataProperty();
			if (prop.toString().equals(localProp))
				return prop;

			return factory.namedDataProperty(localProp.toString());

		}
	}

	public Set getSuperProperties(Object localProp, boolean object) {
		Hierarchy h = ontology.getPropertyHierarchy();
		return importSet(h.getSupers(exportProperty(localProp, object), true));
	}

	public boolean isLeafClass(Object desc) {

		Hierarchy h = null;
		if (isUseReasoner()) {
			h = ontology.getClassHierarchy();
		} else {
			h = ontology.getToldClassHierarchy();
		}

		Set subclasses = h.getSubs(exportClass(desc), true);
		// Nothing is discarded, so a class whose only direct subclass is Nothing counts as a leaf.
		subclasses.remove(factory.getNothing());

		return subclasses.isEmpty();

	}

	public boolean isLeafProperty(Object localProp, boolean object) {
		Set set = null;
		try {
			Hierarchy h = ontology.getPropertyHierarchy();
			set = h.getSubs(exportProperty(localProp, object), true);
		}

		catch (Exception e) {

			e.printStackTrace();
			// Any failure in the hierarchy lookup makes the property count as a leaf.
			return true;

		}

		// The result is whether the direct subproperties include the bottom property of the
		// matching kind.
		if (object)
			return set.contains(factory.getBottomObjectProperty());
		else {
			return set.contains(factory.getBottomDataProperty());
		}
	}

	public boolean isClass(Object cls) {
		return ontology.getClasses().contains(exportClass(cls));
	}

	public boolean isDataType(Object type) {
		return getDataTypeHierarchy().containsKey(type);
	}

	public boolean isIndividual(Object localInd) {
		Object ind = factory.namedIndividual(localInd.toString());
		return ontology.is(ind, OWLObjectType.OWLNamedIndividual);
	}

	@Deprecated
	public boolean isLiteral(Object lit) {
		return ontology.is(lit, OWLObjectType.OWLLiteral);
	}

	public boolean isObjectProperty(Object prop) {
		// The top property is accepted by its string name before the ontology is asked.
		return topObjectProperty.equals(prop) || ontology.is(factory.namedObjectProperty(prop.toString()), OWLObjectType.OWLObjectProperty);
	}

	public boolean isDataProperty(Object prop) {
		return topDataProperty.equals(prop) || ontology.is(factory.namedDataProperty(prop.toString()), OWLObjectType.OWLDataProperty);
	}

	protected Set<IGraphElement> unresolvedIndividuals(IQueryGraph graph) {
		Set<IGraphElement> unresolved = new HashSet<IGraphElement>();

		Term t;

		for (ABoxNode aboxnode : graph.getABoxNodes()) {
			t = aboxnode.getId();
			// Only ground nodes are checked; variables never count as unresolved.
			if (t.isGround() && !isIndividual(t.asGroundTerm().getWrappedObject())) {
				unresolved.add(aboxnode);
			}
		}

		return unresolved;
	}

	protected Set<IGraphElement> unresolvedTypes(IQueryGraph graph) {
		Set<IGraphElement> unresolved = new HashSet<IGraphElement>();

		Term t;

		for (TBoxNode tboxnode : graph.getTBoxNodes()) {
			t = tboxnode.getId();
			if (t.isGround() && !isClass(t.asGroundTerm().getWrappedObject())) {
				unresolved.add(tboxnode);
			}
		}

		return unresolved;
	}

	// true when a ground term of type DATAPROPERTY is not a data property or one of type OBJPROPERTY is not an object property
	protected boolean isUnresolvedProperty(Term t) {
		return t.isGround()
				&& ((t.getType() == Term.DATAPROPERTY && !isDataProperty(t.asGroundTerm().getWrappedObject())) || (t.getType() == Term.OBJPROPERTY && !isObjectProperty(t
						.asGroundTerm().getWrappedObject())));
	}

	protected Set<IGraphElement> unresolvedRBox(IQueryGraph graph) {
		Set<IGraphElement> unresolved = new HashSet<IGraphElement>();

		Term t;

		for (RBoxNode rboxnode : graph.getRBoxNodes()) {

			t = rboxnode.getId();
			if (isUnresolvedProperty(t))
				unresolved.add(rboxnode);

		}

		return unresolved;
	}

	protected Set<IGraphElement> unresolvedProperties(IQueryGraph graph) {
		Set<IGraphElement> unresolved = new HashSet<IGraphElement>();

		for (ICompoundEdge propertySet : graph.getProperties()) {

			for (Term term : propertySet.getProperties()) {

				// The result is a set, so a compound edge with several failing terms is reported
				// once.
				if (isUnresolvedProperty(term))
					unresolved.add(propertySet);

			}

		}

		return unresolved;
	}

	public Collection<IGraphElement> getNonSupportedElemnts(IQueryGraph graph) {
		Set<IGraphElement> unresolved = new HashSet<IGraphElement>();
		// Elements found by more than one check appear only once in the union.
		unresolved.addAll(unresolvedIndividuals(graph));
		unresolved.addAll(unresolvedTypes(graph));
		unresolved.addAll(unresolvedRBox(graph));
		unresolved.addAll(unresolvedProperties(graph));
		return unresolved;
	}

	/**
	 * Tells if this property is a data property (1), an object property (0)
	 * or unknown (2)
	 * 
	 * @deprecated
	 */

	@Deprecated
	public int getPropertyType(ICompoundEdge prop) {

		Set dataProps = ontology.getDataProperties();

		// Only the first ground property term decides the result; if no term is ground, the result
		// is ONLY_VAR.
		for(Term term : prop.getProperties()){
			if (term.isGround()) {
				// The ground term is exported as a data property and looked up among the
				// ontology's data properties.
				if (dataProps.contains(exportProperty(term.asGroundTerm().getWrappedObject(), false)))

					return DATA_AND_VAR;
				else
					return OBJECT_AND_VAR;
			}
		}


		return ONLY_VAR;
	}

	public Object getBottomDataProperty() {

		// These getters return string forms, matching the inherited names that setFactory fills
		// in.
		return factory.getBottomDataProperty().toString();

	}

	public Object getBottomObjectProperty() {
		return factory.getBottomObjectProperty().toString();
	}

	public Object getOwlnothing() {
		return factory.getNothing().toString();
	}

	public Object getOwlthing() {
		return factory.getThing().toString();
	}

	public Object getTopDataProperty() {
		return factory.getTopDataProperty().toString();
	}

	public Object getTopObjectProperty() {
		return factory.getTopObjectProperty().toString();
	}

}
