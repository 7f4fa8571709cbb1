/*
 * Factory contract for every kind of graph element, each created for a given query graph.
 */
package cz.alvidor.kbss.owl2query.graph.model;

public interface IGraphElementFactory {
    
    IGraphElement createCustumElemtn(IQueryGraph query);

    <T extends ABoxNode> T createNode(IQueryGraph query);

    TBoxNode createTBoxNode(IQueryGraph query);

    RBoxNode createTBoxPropertyNode(IQueryGraph query);

    ABoxEdge createABoxEdge(IQueryGraph query);

    TBoxEdge createTBoxEdge(IQueryGraph query);

    RBoxEdge createRBoxEdge(IQueryGraph query);
    
    ICompoundEdge createEdge(IQueryGraph query);

    /**
     * Builds any element class reflectively from the query graph.
     */
    IGraphElement createElement(Class cls, IQueryGraph query);

    
}
