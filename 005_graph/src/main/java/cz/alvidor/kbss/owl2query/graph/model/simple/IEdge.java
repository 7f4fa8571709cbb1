/*
 * Access to an edge's two end nodes, named arg and val.
 */
package cz.alvidor.kbss.owl2query.graph.model.simple;

public interface IEdge {

	public Node getArg();

	public void setArg(final Node arg);

	public Node getVal();

	public void setVal(final Node val);

}
