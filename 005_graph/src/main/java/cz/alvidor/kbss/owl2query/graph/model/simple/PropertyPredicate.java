/*
 * A property that is both an edge with arg and val nodes and a node, through Element's INode
 * methods. It carries a list of PredicateType features.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

import cz.alvidor.kbss.owl2query.graph.model.PredicateType;
import cz.alvidor.kbss.owl2query.graph.model.Term;

import java.util.ArrayList;
import java.util.List;

public class PropertyPredicate extends AbstractEdge<Term> implements Features, INode {
	
	protected List<PredicateType> features = new ArrayList<PredicateType>();
	
	public PropertyPredicate(final Term predicate) {
		super(predicate);
	}

	/**
	 * Removes only the first match, since add allows duplicates.
	 */
	public boolean remove(final PredicateType o) {
		return this.features.remove(o);
	}

	public boolean add(final PredicateType e) {
		return this.features.add(e);
	}

	/**
	 * Returns the live list, so changes made through it show directly.
	 */
	public List<PredicateType> getFeatures() {
		return this.features;
	}

	public void setFeatures(final List<PredicateType> features) {
		// Contents are copied in, through a copy, so this object's own list may be passed.
		final List<PredicateType> copy = new ArrayList<PredicateType>(features);
		this.features.clear();
		this.features.addAll(copy);
	}


}
