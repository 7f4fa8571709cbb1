package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import java.util.HashSet;
import java.util.Set;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphModel;

/**
 * The model of an SDLJGraph. It answers for the selection of its graph in terms of the cells that
 * stand for query elements.
 */
@SuppressWarnings("serial")
public class SDLJGraphModel extends DefaultGraphModel {

    /**
     * The graph showing this model, set by SDLJGraph.
     */
    protected JGraph graph;

    /**
     * The selected cell when exactly one cell is selected, otherwise null.
     */
    public Object getSingleSelectionCell() {
        Object[] cells = graph.getSelectionCells();
        return cells.length == 1 ? cells[0] : null;
    }

    /**
     * Turns cells picked in the graph into cells to select: a port stands for its node, and the
     * background cells (areas and split bars) are left out.
     */
    public Set transformSelection(Set cells) {
        Set<Object> ret = new HashSet<Object>();
        for (Object cell : cells) {
            if (isPort(cell)) {
                cell = getParent(cell);
            }
            if (cell != null && !Areas.isSystemCell(cell)) {
                ret.add(cell);
            }
        }
        return ret;
    }
}
