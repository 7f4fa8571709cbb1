/*
 * A plain container for a query graph: nodes in abox and tbox sets, property predicates, and
 * feature edges in abox, tbox and rbox sets. All of these are HashSets compared by identity.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

import java.util.HashSet;
import java.util.Set;

public class Graph {

    protected Set<Node> aboxnodes = new HashSet<Node>();
    protected Set<Node> tboxnodes = new HashSet<Node>();

    protected Set<PropertyPredicate> properties = new HashSet<PropertyPredicate>();

    protected Set<FeaturePredicate> aboxedge = new HashSet<FeaturePredicate>();
    protected Set<FeaturePredicate> tboxedge = new HashSet<FeaturePredicate>();
    protected Set<FeaturePredicate> rboxedge = new HashSet<FeaturePredicate>();

}
