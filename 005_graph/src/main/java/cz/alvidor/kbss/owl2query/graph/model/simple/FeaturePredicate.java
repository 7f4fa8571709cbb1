/*
 * An edge labelled by a PredicateTerm; Graph keeps these in its abox, tbox and rbox edge sets.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

import cz.alvidor.kbss.owl2query.graph.model.PredicateTerm;

public class FeaturePredicate extends AbstractEdge<PredicateTerm> {

	public FeaturePredicate(final PredicateTerm predicate) {
		super(predicate);
	}

	public FeaturePredicate(final Graph query, final PredicateTerm id) {
		super(query, id);
	}

	
}
