/*
 * Creates graph elements for a query graph, one method per element kind, with a shared default
 * instance reachable through getFactory.
 */
package cz.alvidor.kbss.owl2query.graph.model;

public class GraphElementFactory implements IGraphElementFactory {

    /**
     * Static and not final, so one instance is shared by all callers of getFactory.
     */
    protected static IGraphElementFactory factory = new GraphElementFactory();

    public static IGraphElementFactory getFactory() {
        return factory;
    }

    @Override
    public IGraphElement createCustumElemtn(IQueryGraph query) {
        return null;
    }

    @Override
    public ABoxNode createNode(IQueryGraph query) {
        return new ABoxNode(query);
    }

    @Override
    public ICompoundEdge createEdge(IQueryGraph query) {
        return new CompoundEdge(query);
    }

    @Override
    public TBoxNode createTBoxNode(IQueryGraph query) {
        return new TBoxNode(query);
    }

    @Override
    public TBoxEdge createTBoxEdge(IQueryGraph query) {
        return new TBoxEdge(query);
    }

    /**
     * Property nodes are built as RBoxNode.
     */
    @Override
    public RBoxNode createTBoxPropertyNode(IQueryGraph query) {
        return new RBoxNode(query);
    }

    @Override
    public ABoxEdge createABoxEdge(IQueryGraph query) {
        return new ABoxEdge(query);
    }

    /**
     * Reflectively calls a public constructor taking IQueryGraph. If the class has no such
     * constructor or construction fails, the stack trace is printed and null is returned.
     */
    @Override
    public IGraphElement createElement(Class cls, IQueryGraph query) {
        IGraphElement ret = null;
        try {
            ret = (IGraphElement) cls.getConstructor(IQueryGraph.class).newInstance(query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    @Override
    public RBoxEdge createRBoxEdge(IQueryGraph query) {
        return new RBoxEdge(query);
    }

}
