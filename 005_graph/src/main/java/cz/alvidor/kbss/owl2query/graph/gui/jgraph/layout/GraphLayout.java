package cz.alvidor.kbss.owl2query.graph.gui.jgraph.layout;

import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.GraphConstants;

/**
 * Positions of the cells of a graph at one moment, as held by a LayoutStore.
 */
public class GraphLayout {

    protected Map<Object, Rectangle2D> bounds = new HashMap<Object, Rectangle2D>();

    public Map<Object, Rectangle2D> getBounds() {
        return bounds;
    }

    /**
     * Moves the cells that are still in the graph back to the stored positions, as one undoable
     * edit.
     */
    public void aplyLayout(JGraph graph) {
        Map<Object, Map> nested = new HashMap<Object, Map>();
        for (Map.Entry<Object, Rectangle2D> e : bounds.entrySet()) {
            if (graph.getModel().contains(e.getKey())) {
                AttributeMap attr = new AttributeMap();
                GraphConstants.setBounds(attr, (Rectangle2D) e.getValue().clone());
                nested.put(e.getKey(), attr);
            }
        }
        graph.getModel().edit(nested, null, null, null);
    }
}
