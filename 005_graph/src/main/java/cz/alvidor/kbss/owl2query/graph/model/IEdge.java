/*
 * Link from an argument element to a value element, both identified by Term ids.
 */
package cz.alvidor.kbss.owl2query.graph.model;

public interface IEdge extends IGraphElement {

    INamedElement<Term> getArgument();

    INamedElement<Term> getValue();

    void setArgument(INamedElement<Term> arg);

    void setValue(INamedElement<Term> value);

    boolean isNeighbourEdge(Term arg, Term val);
}
