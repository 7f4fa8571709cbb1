/*
 * Edge that also carries an assertion list, exposed as its properties.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.List;

public interface ICompoundEdge extends IGraphElement, ICompoundAssertionElement, IEdge {

    public List<Term> getProperties();

    public void setProperties(List<Term> properties);
}
