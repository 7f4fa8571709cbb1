/*
 * Operations on an ordered, editable list of PredicateType values, which PropertyPredicate
 * implements.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

import cz.alvidor.kbss.owl2query.graph.model.PredicateType;

import java.util.List;

public interface Features {
    boolean remove(PredicateType o);

    boolean add(PredicateType e);

    List<PredicateType> getFeatures();

    void setFeatures(List<PredicateType> features);

}
