/*
 * Graph element named by a Term id, which may be a variable.
 */
package cz.alvidor.kbss.owl2query.graph.model;

public interface INamedElement<T extends Term> extends IGraphElement {

    T getId();

    void setId(T id);
    
    void changeId(T id);
    
    boolean isVariable();
}
