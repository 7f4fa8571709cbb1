package cz.alvidor.kbss.owl2query.graph.gui.jgraph.layout;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;
import org.jgraph.layout.JGraphLayoutAlgorithm;
import org.jgraph.layout.JGraphLayoutRegistry;

/**
 * Lays out the contents of root cells by running different layout algorithms.
 */
public class QueryLayout {
    private static Logger log           = Logger.getLogger(QueryLayout.class
                                                    .toString());
    protected static final Map<Object, Rectangle2D> EMPTY      = Collections
                                                    .emptyMap();
    protected static final Rectangle2D[]            EMTY_RECT_ARRAY = new Rectangle2D[0];

    /**
     * Filled once at class load from JGraph's shared layout registry, keyed by each algorithm's
     * toString().
     */
    public static Map<String, JGraphLayoutAlgorithm> reg        = new HashMap<String, JGraphLayoutAlgorithm>();
    static {
        for (Object obj : JGraphLayoutRegistry.getSharedJGraphLayoutRegistry()
                .getLayouts()) {
            JGraphLayoutAlgorithm la = (JGraphLayoutAlgorithm) obj;
            reg.put(la.toString(), la);
        }
    }

    /**
     * Order sets priority, because the algorithms are tried in turn and the first one that moves a
     * cell wins. get returns null for a name that is not registered.
     */
    public static final List<JGraphLayoutAlgorithm> layoutStrategy1 = Arrays.asList(
                                                                            reg
                                                                                    .get("Sugiyama"),
                                                                            reg
                                                                                    .get("Annealing"));

    /**
     * Builds a standalone graph from a clone map (original cell to clone), so that a layout can
     * run without touching the original model.
     */
    protected JGraph repareSubGraph(GraphModel old, Map map) {

        JGraph graph = new JGraph(new DefaultGraphModel());
        List<Object> cells = new ArrayList<Object>();
        for (Object m : map.entrySet()) {
            Map.Entry e = (Map.Entry) m;
            if (e.getValue() instanceof DefaultEdge) { // creating edge
                DefaultEdge clonedEdge = (DefaultEdge) e.getValue();

                // getting source and target from orininal graph
                DefaultEdge edge = (DefaultEdge) e.getKey();

                // An edge's source and target are ports, so their parent is the vertex. Both
                // endpoint vertices must have been cloned into map.
                DefaultGraphCell src = (DefaultGraphCell) map.get(old
                        .getParent(edge.getSource()));
                DefaultGraphCell trg = (DefaultGraphCell) map.get(old
                        .getParent(edge.getTarget()));

                // if possible adding ports
                if ((src.getChildren() == null)
                        || (src.getChildren().size() == 0))
                    src.addPort();
                if ((trg.getChildren() == null)
                        || (trg.getChildren().size() == 0))
                    trg.addPort();

                clonedEdge.setSource(src.getChildAt(0));
                clonedEdge.setTarget(trg.getChildAt(0));
                cells.add(clonedEdge);
            } else { // inserting graph elements
                // The bounds are cloned so that moving cells in the temporary graph leaves the
                // original attributes unchanged.
                Rectangle2D r = (Rectangle2D) GraphConstants.getBounds(old.getAttributes(e.getKey())).clone();
                GraphConstants.setBounds(((DefaultGraphCell) e.getValue())
                        .getAttributes(), r);
                // adding graph elements at the first position so that they
                // are inserted before the edges
                cells.add(0, e.getValue());
            }
        }
        graph.getGraphLayoutCache().insert(cells.toArray());
        return graph;
    }

    /**
     * Pairs each original vertex with its laid-out position, keeping its original width and
     * height. Ports and edges are left out.
     */
    protected Map<Object, Rectangle2D> layoutSubGraph(Map map, JGraph graph, JGraph tmpgraph) {
        Map<Object, Rectangle2D> changed = new HashMap<Object, Rectangle2D>();
        boolean change = false;
        for (Object m : map.entrySet()) {
            Map.Entry e = (Map.Entry) m;
            // skipping ports and edges
            if ((e.getValue() instanceof DefaultPort) || (e.getValue() instanceof DefaultEdge))
                continue;

            // getting r, and rect and constructing of new rectangl; some algorithms move only the
            // views of the temporary graph, so r is read from the view
            Rectangle2D r = (Rectangle2D) tmpgraph.getGraphLayoutCache()
                    .getMapping(e.getValue(), false).getBounds().clone();
            Rectangle2D rect = GraphConstants.getBounds(graph.getModel()
                    .getAttributes(e.getKey()));
            r.setFrame(r.getX(), r.getY(), rect.getWidth(), rect.getHeight());
            changed.put(e.getKey(), r);
            // A change counts if some cell moved in x or in y. For example, a move from (10,10) to
            // (10,40) counts, as a layout of a chain in one column does.
            if (!change)
                change = (r.getX() != rect.getX()) || (r.getY() != rect.getY());
            // if no element has moved, the empty map is returned
        }
        // EMPTY is a shared immutable map, so callers must not modify the result.
        return change ? changed : EMPTY;
    }

    /**
     * Returns Map containing the changed layouts for all changed positins.
     * Empty Map, if the layout cannot be performed.
     * 
     * @param graph
     * @param cells
     * @param la
     * @return the new bounds of the laid out cells, or an empty map
     */
    protected Map<Object, Rectangle2D> layoutSubGraphImpl(JGraph graph, Object[] cells, JGraphLayoutAlgorithm la) {
        GraphModel m = graph.getModel();
        // Maps each given cell, with its descendants, to a fresh clone.
        Map map = m.cloneCells(cells);
        // cloning the graph cells
        JGraph tmpgraph = repareSubGraph(m, map);
        // repairing and creationg of tmp graph from map
        try {
            // Runs on the vertices of the temporary graph only; edges are read from its model.
            la.run(tmpgraph, tmpgraph.getGraphLayoutCache().getCells(false,
                    true, false, false));
        } catch (Error e) {
            return EMPTY;
        } catch (Exception ex) {
            return EMPTY;
        }
        return layoutSubGraph(map, graph, tmpgraph);
    }

    protected Map<Object, Rectangle2D> layoutSubGraph(JGraph graph, Object[] cells, 
            Collection<JGraphLayoutAlgorithm> las) {
        /**
         * The algorithms are tried in turn; the first one that changes the
         * layout wins.
         */
        for (JGraphLayoutAlgorithm la : las) {
            try {
                Map<Object, Rectangle2D> change = layoutSubGraphImpl(graph, cells, la);
                if (!change.isEmpty())
                    return change;
            }
            catch (Exception e) {
                log.log(Level.WARNING, "layout exception", e);
            }
        }
        return EMPTY;
    }

    /**
     * Moves the rectangles so that the top left corner of their union lies
     * at the top left corner of rect.
     * 
     * @param graph
     * @param rect
     * @param rects
     * @return true if the rectangles were moved
     */
    protected boolean normalizeLayout(JGraph graph, Rectangle2D rect, Rectangle2D[] rects) {

        // rects must be non-empty, or c stays null. The rectangles are moved in place, so a map
        // holding them sees the new positions. For example, with a union corner of (30,50) and
        // rect at (100,100), everything shifts by (70,50).
        Rectangle2D c = null;
        if (rects.length > 0) c = (Rectangle2D) rects[0].clone();
        for (Rectangle2D r : rects) {
            Rectangle2D.union(r, c, c);
        }

        double dx = rect.getX() - c.getX();
        double dy = rect.getY() - c.getY();
        for (Rectangle2D r : rects) {
            r.setRect(r.getX() + dx, r.getY() + dy, r.getWidth(), r.getHeight());
        }

        return (dx != 0) || (dy != 0);
    }

    /**
     * Converting of Map<Object, Rectangle2D> ==> nestedMap, which can be used
     * for applying of changes into model.
     * 
     * @param map
     * @return the nested attribute map
     */
    public Map changeToNestedMap(Map<Object, Rectangle2D> map) {
        // The nested form key -> {BOUNDS: rect} is what GraphModel.edit takes as attributes.
        Map nested = new HashMap();
        for (Map.Entry<Object, Rectangle2D> entry : map.entrySet())
            nested.put(entry.getKey(),
                    Collections.singletonMap(GraphConstants.BOUNDS, entry
                            .getValue()));
        return nested;
    }

    public void sendLayoutEdit(JGraph graph, Map<Object, Rectangle2D> map) {
        graph.getModel().edit(changeToNestedMap(map), null, null, null);
    }

    protected Map<Object, Rectangle2D> layoutRootCellContentsImpl(JGraph graph, Object root, 
            Collection<JGraphLayoutAlgorithm> las) {

        // root must be a DefaultGraphCell. A root without children yields EMPTY.
        List children = ((DefaultGraphCell) root).getChildren();
        GraphModel model = graph.getModel();
        Map<Object, Rectangle2D> ret = null;

        if (!children.isEmpty()) {
            Object[] cells = children.toArray();
            ret = layoutSubGraph(graph, cells, las);
            // Aligns the laid-out children to the root's top-left corner by shifting the
            // rectangles held in ret.
            if (!ret.isEmpty()) // ! map itself can be empty
                normalizeLayout(graph, GraphConstants.getBounds(model.getAttributes(root)), 
                        ret.values().toArray(EMTY_RECT_ARRAY));
        }
        return ((ret != null) && !ret.isEmpty()) ? ret : EMPTY;
    }

    /**
     * This is the implementation of layout method.
     */
    public void layoutRootCellContents(JGraph graph, Object root, Collection<JGraphLayoutAlgorithm> las) {
        try {
        Map<Object, Rectangle2D> map = layoutRootCellContentsImpl(graph, root, las);
        sendLayoutEdit(graph, map);
        }
        catch (Exception e) {
            log.log(Level.WARNING, "layout exception", e);
        }
    }

    /**
     * This is the implementation of layout method.
     */
    public void layoutRootCellContents(JGraph graph, Collection<JGraphLayoutAlgorithm> las) {
        try {
            Map<Object, Rectangle2D> changed = null;
            // Edges are skipped. The results of all roots are merged so that a single model edit
            // applies them together.
            for (Object root : graph.getRoots()) {
                if (root instanceof DefaultEdge)
                    continue;
                Map<Object, Rectangle2D> c = layoutRootCellContentsImpl(graph, root, las);
                if (!c.isEmpty()) {
                    if (changed == null) changed = new HashMap<Object, Rectangle2D>();
                    changed.putAll(c);
                }
            }
            // No edit is sent when no root changed.
            if (changed != null)
                sendLayoutEdit(graph, changed);
        }
        catch (Exception e) {
            log.log(Level.WARNING, "layout exception", e);
        }
    }
}
