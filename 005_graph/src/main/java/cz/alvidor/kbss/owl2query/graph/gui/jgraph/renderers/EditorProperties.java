/*
 * Holds one static, mutable flag, mixTBoxABox, initially false.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

public class EditorProperties {
	public static boolean mixTBoxABox = false;
}
