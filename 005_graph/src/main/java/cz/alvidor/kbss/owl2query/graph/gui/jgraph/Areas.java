/*
 * Splits a JGraph canvas into three background areas, TBox at the top left, RBox at the top right
 * and ABox below, divided by two draggable bars (hsplit between TBox and RBox, vsplit above ABox).
 * installAreas binds the graph, creates the five cells through initCells and puts a mouse handler
 * ahead of the graph's other listeners; notifyGraphModelChanged must then run to add the model
 * listener and insert the cells. Each model change runs layout: moving a bar lays the areas out
 * from the bar positions, and any other change derives the bar positions from the areas' children.
 * Layout rewrites bounds rectangles in place, and repaintGraph then reloads the views, with the
 * static isLayouting flag stopping the listener from reacting to that reload. Resizing the
 * container pane scales the bar positions in proportion.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.tree.MutableTreeNode;

import org.jgraph.JGraph;
import org.jgraph.event.GraphModelEvent;
import org.jgraph.event.GraphModelListener;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphLayoutCache;
import org.jgraph.graph.GraphModel;

public class Areas {
    /**
     * Used only for the config-level trace in layoutAreaCells.
     */
    private static Logger LOG = Logger.getLogger(Areas.class.getName());

    /**
     * Thickness of each split bar in pixels; layout also adds it as the gap between an area and
     * the next one.
     */
    public double thick = 5;

    protected double oldscale;

    /**
     * The three area cells stay null until initCells runs, and initCells uses a null abox as its
     * sign that nothing has been created yet.
     */
    public DefaultGraphCell abox;

    public DefaultGraphCell tbox;

    public DefaultGraphCell rbox;

    /**
     * Bar between TBox and RBox; it moves only along X, and getRootCell matches its user object
     * "h".
     */
    public DefaultGraphCell hsplit = new SystemGraphCell("h");

    /**
     * Bar above ABox; it moves only along Y, and getRootCell matches its user object "v".
     */
    public DefaultGraphCell vsplit = new SystemGraphCell("v");

    public JGraph graph;

    /**
     * Minimum area sizes that layoutBagroundCells(double, double) enforces when it clamps the bar
     * position and grows size.
     */
    protected Dimension minTBox = new Dimension(20, 20);

    protected Dimension minABox = new Dimension(20, 20);

    protected Dimension minRBox = new Dimension(20, 20);

    /**
     * Total width and height of the area layout; the layout methods and resizeLayout read and
     * overwrite it.
     */
    protected Dimension size = new Dimension(155, 105);

    protected Rectangle2D view = new Rectangle2D.Double(0, 0, 500, 500);

    /**
     * Filled by initCells in the fixed order abox, tbox, rbox, hsplit, vsplit; the entries are
     * null before that.
     */
    protected Object[] cells = new Object[5];

    /**
     * Selection built by the mouse handler, which clears and refills it on each press or rubber
     * band; it is kept apart from the graph's own selection.
     */
    protected Set selection = new HashSet();

    protected MouseAdapter mouseHandler;

    /**
     * Set when a press lands on a cell and cleared on every release; resizeLayout ignores resizes
     * while it is true.
     */
    protected boolean interactingWithGraph = false;

    /** Whether the cell belongs to the background display (areas and split bars). */
    public static boolean isSystemCell(Object cell) {
        return cell instanceof SystemGraphCell;
    }

    /**
     * Compares identities, so before initCells, while all three fields are null, a null argument
     * counts as an area cell.
     */
    public boolean isAreaCell(Object cell) {
        return cell == abox || cell == tbox || cell == rbox;
    }

    public boolean isSplitCell(Object cell) {
        return cell == vsplit || cell == hsplit;
    }

    /**
     * Checks ABox, then RBox, then TBox, and the first area whose bounds hold the point wins; the
     * result is null when p is null, before initCells, or when no area holds the point.
     */
    public DefaultGraphCell getContainerCell(Point p) {
        if (p != null && abox != null) {
            if (GraphConstants.getBounds(abox.getAttributes()).contains(p))
                return abox;
            if (GraphConstants.getBounds(rbox.getAttributes()).contains(p))
                return rbox;
            if (GraphConstants.getBounds(tbox.getAttributes()).contains(p))
                return tbox;
            return null;
        } else
            return null;
    }

    /**
     * Returns the live array, so callers see later changes and can alter it.
     */
    public Object[] getSysteCells() {
        return cells;
    }

    /**
     * Returns the live set that the mouse handler fills.
     */
    public Set getSelectionCells() {
        return selection;
    }

    /**
     * The identity test lets callers pick this handler out from the graph's other listeners.
     */
    public boolean isMouseHandler(MouseListener l) {
        return l == mouseHandler;
    }

    public boolean isMouseHandler(MouseMotionListener l) {
        return l == mouseHandler;
    }

    public MouseAdapter getMouseHandler() {
        return mouseHandler;
    }

    /**
     * Tests vsplit and then hsplit, so hsplit wins if both hold the point; bars without bounds are
     * skipped.
     */
    public Object getBarCellAt(Point p) {
        Rectangle2D r = null;
        Object ret = null;
        r = GraphConstants.getBounds(vsplit.getAttributes());
        if (r != null && r.contains(p)) {
            ret = vsplit;
        }
        r = GraphConstants.getBounds(hsplit.getAttributes());
        if (r != null && r.contains(p)) {
            ret = hsplit;
        }
        return ret;
    }

    /**
     * String.valueOf turns a null model value into the text "null" instead of failing.
     */
    public String getRootCellId(Object cell) {
        return String.valueOf(graph.getModel().getValue(cell));
    }

    /**
     * Reverse of getRootCellId for the five system cells: matches "ABox", "TBox", "RBox", "v" or
     * "h" by equals. It dereferences abox and the others, so initCells must have run.
     */
    public Object getRootCell(Object id) {
        if (id != null) {
            if (id.equals(abox.getUserObject()))
                return abox;
            if (id.equals(tbox.getUserObject()))
                return tbox;
            if (id.equals(rbox.getUserObject()))
                return rbox;
            if (id.equals(vsplit.getUserObject()))
                return vsplit;
            if (id.equals(hsplit.getUserObject()))
                return hsplit;
            return null;
        } else
            return null;
    }

    /**
     * Marker type: getCellsAt, cleareSystemCells and fixSelectedCell use an instanceof test on it
     * to tell background cells from user cells.
     */
    public static class SystemGraphCell extends DefaultGraphCell {

        public SystemGraphCell(Object userObject, AttributeMap storageMap,
                MutableTreeNode[] children) {
            super(userObject, storageMap, children);
        }

        public SystemGraphCell(Object userObject, AttributeMap storageMap) {
            super(userObject, storageMap);
        }

        public SystemGraphCell(Object userObject) {
            super(userObject);
        }

        public SystemGraphCell() {
            super();
        }

    }

    /**
     * Styles an area as a fixed, opaque, unselectable box whose children can still be selected,
     * with a light gray label at the top left in a 20-point font and a 4-pixel empty border.
     */
    public static void defaultAreaCellConfiguration(DefaultGraphCell cell) {
        GraphConstants.setForeground(cell.getAttributes(), Color.LIGHT_GRAY);
        GraphConstants.setBorder(cell.getAttributes(), BorderFactory
                .createEmptyBorder(4, 4, 4, 4));
        // Copies the attributes of the cell's current font and replaces only the size, so family
        // and style carry over.
        Map attr = GraphConstants.getFont(cell.getAttributes())
                .getAttributes();
        attr.put(TextAttribute.SIZE, 20);
        GraphConstants.setFont(cell.getAttributes(), new Font(attr));
        GraphConstants.setOpaque(cell.getAttributes(), true);
        GraphConstants.setMoveable(cell.getAttributes(), false);
        GraphConstants.setSizeable(cell.getAttributes(), false);
        GraphConstants.setSelectable(cell.getAttributes(), false);
        GraphConstants.setChildrenSelectable(cell.getAttributes(), true);
        GraphConstants.setChildrenSelectable(cell.getAttributes(), true);
        GraphConstants.setHorizontalAlignment(cell.getAttributes(),
                SwingConstants.LEFT);
        GraphConstants
                .setVerticalAlignment(cell.getAttributes(), SwingConstants.TOP);
    }

    public static DefaultGraphCell createDefaultAreaCellConfiguration(Object obj) {
        DefaultGraphCell cell = new SystemGraphCell(obj);
        defaultAreaCellConfiguration(cell);
        return cell;
    }

    /**
     * Returns at once if the cells already exist, so repeated calls are harmless. Every cell
     * starts with empty bounds, which the layout later resizes in place, and each area gets its
     * own background color.
     */
    public void initCells() {
        if (abox != null)
            return;
        abox = createDefaultAreaCellConfiguration("ABox");
        tbox = createDefaultAreaCellConfiguration("TBox");
        rbox = createDefaultAreaCellConfiguration("RBox");
        cells[0] = abox;
        cells[1] = tbox;
        cells[2] = rbox;
        cells[3] = hsplit;
        cells[4] = vsplit;
        
        // The later layout keeps mutating this same rectangle object through
        // GraphConstants.getBounds, so it must stay in the attribute map and not be replaced.
        GraphConstants.setBounds(tbox.getAttributes(),
                new AttributeMap.SerializableRectangle2D());
        GraphConstants.setBackground(tbox.getAttributes(), new Color(230, 230,
                255));
        GraphConstants.setBounds(abox.getAttributes(),
                new AttributeMap.SerializableRectangle2D());
        GraphConstants.setBackground(abox.getAttributes(), new Color(255, 230,
                230));
        GraphConstants.setBounds(rbox.getAttributes(),
                new AttributeMap.SerializableRectangle2D());
        GraphConstants.setBackground(rbox.getAttributes(), new Color(255, 255,
                200));

        // vsplit can be dragged only up and down; it cannot be resized or edited.
        GraphConstants.setBounds(vsplit.getAttributes(),
                new AttributeMap.SerializableRectangle2D());
        GraphConstants.setBackground(vsplit.getAttributes(), Color.LIGHT_GRAY);
        GraphConstants.setOpaque(vsplit.getAttributes(), true);
        GraphConstants.setEditable(vsplit.getAttributes(), false);
        GraphConstants.setMoveableAxis(vsplit.getAttributes(),
                GraphConstants.Y_AXIS);
        GraphConstants.setSizeable(vsplit.getAttributes(), false);
        GraphConstants.setBorder(vsplit.getAttributes(),
                BorderFactory.createRaisedBevelBorder());

        // hsplit can be dragged only left and right; it cannot be resized or edited.
        GraphConstants.setBounds(hsplit.getAttributes(),
                new AttributeMap.SerializableRectangle2D());
        GraphConstants.setBackground(hsplit.getAttributes(), Color.LIGHT_GRAY);
        GraphConstants.setOpaque(hsplit.getAttributes(), true);
        GraphConstants.setEditable(hsplit.getAttributes(), false);
        GraphConstants.setMoveableAxis(hsplit.getAttributes(),
                GraphConstants.X_AXIS);
        GraphConstants.setSizeable(hsplit.getAttributes(), false);
        GraphConstants.setBorder(hsplit.getAttributes(),
                BorderFactory.createRaisedBevelBorder());

    }

    public void installAreas(JGraph graph) {
        // Passing the graph that is already installed does nothing, so the handler is never added
        // twice to the same graph.
        if (graph == this.graph) {
            return;
        }
        this.graph = graph;
        initCells();

        mouseHandler = new MouseAdapter() {

            // Press point, or null when no gesture is open; mouseReleased uses it to tell a click
            // from a rubber band.
            Point start = null;

            List cellsAtPoint;

            // Captured at install time and restored whenever the pointer leaves both bars.
            Cursor defaultCursor = graph.getCursor();

            Cursor verticalCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

            Cursor horisontalCursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);

            // Shows a vertical-resize cursor over vsplit and a horizontal-resize cursor over
            // hsplit, since each bar moves only along that axis.
            public void mouseMoved(MouseEvent e) {
                ((SDLJGraph) graph).setOverrideSeslection(false);
                Object cell = getBarCellAt(e.getPoint());
                if (cell != null) {
                    if (cell.equals(hsplit))
                        graph.setCursor(horisontalCursor);
                    else if (cell.equals(vsplit))
                        graph.setCursor(verticalCursor);
                } else
                    graph.setCursor(defaultCursor);
                super.mouseMoved(e);
            }

            // Selects the topmost non-edge cell under the press, or the topmost edge when only
            // edges are there. With Ctrl the choice is toggled against the graph's current
            // selection, and with Shift that selection is added. start is recorded even on an
            // empty spot so that release can draw a rubber band.
            public void mousePressed(MouseEvent e) {
                cellsAtPoint = getCellsAt(e.getPoint());
                if (!cellsAtPoint.isEmpty()) {
                    ((SDLJGraph) graph).setOverrideSeslection(true);
                    interactingWithGraph = true;
                    Object cell = cellsAtPoint.get(0);
                    // getCellsAt lists the topmost cell first, so the loop stops at the topmost
                    // vertex; cell keeps the first edge if no vertex is found.
                    for (Object o : cellsAtPoint) {
                        if (!(o instanceof DefaultEdge)) {
                            cell = o;
                            break;
                        }
                    }
                    selection.clear();
                    selection.add(cell);
                    if (e.isControlDown()) {
                        ctrlSelection(selection);
                    } else if (e.isShiftDown())
                        selection.addAll(Arrays.asList(graph
                                .getSelectionCells()));
                }
                start = e.getPoint();
            }

            public void mouseClicked(MouseEvent e) {
                ((SDLJGraph) graph).setOverrideSeslection(false);
            }

            // Drag box from press to release. If either side is below the graph tolerance (say a
            // press at (10,10) and release at (12,50) with tolerance 4) it is a click, which keeps
            // the press selection unless nothing lay under start. Otherwise the selection becomes
            // every cell whose bounds lie wholly inside the box, plus the graph selection when
            // Shift is held.
            public void mouseReleased(MouseEvent e) {
                Point end = e.getPoint();
                if (start != null) {
                    ((SDLJGraph) graph).setOverrideSeslection(true);
                    Rectangle2D rect = new Rectangle2D.Double();
                    rect.setFrameFromDiagonal(start, end);
                    if (rect.getWidth() < graph.getTolerance()
                            || rect.getHeight() < graph.getTolerance()) {
                        cellsAtPoint = getCellsAt(start);
                        if (cellsAtPoint.isEmpty()) {
                            selection.clear();
                        }
                    } else {
                        selection.clear();
                        for (CellView v : graph.getGraphLayoutCache()
                                .getCellViews()) {
                            Rectangle2D r = GraphConstants
                                    .getBounds(graph.getAttributes(v.getCell()));
                            // Cells with no bounds attribute, such as edges, cannot be chosen by
                            // the rubber band.
                            if (r != null && rect.contains(r)) {
                                selection.add(v.getCell());
                            }
                        }
                        if (e.isShiftDown()) {
                            selection.addAll(Arrays.asList(graph
                                    .getSelectionCells()));
                        }
                    }
                    // Clearing start means a release with no press seen by this handler changes
                    // nothing.
                    start = null;
                }
                // Cleared here on every release so that resizeLayout starts scaling again.
                interactingWithGraph = false;
            }

        };
        // the handler must run before the listeners already installed on the graph
        MouseListener[] listners = graph.getMouseListeners();
        // Removing every listener and adding the saved ones back after the handler keeps their
        // relative order.
        for(MouseListener l : listners){
            graph.removeMouseListener(l);
        }
        graph.addMouseListener(mouseHandler);
        for(MouseListener l : listners){
            graph.addMouseListener(l);
        }
        // Same reordering for motion listeners, so mouseMoved sets the cursor before the other
        // handlers run.
        MouseMotionListener[] mlistners = graph.getMouseMotionListeners();
        for(MouseMotionListener l : mlistners){
            graph.removeMouseMotionListener(l);
        }
        graph.addMouseMotionListener(mouseHandler);
        for(MouseMotionListener l : mlistners){
            graph.addMouseMotionListener(l);
        }
    }

    public void notifyGraphModelChanged() {
        // Each call adds another listener and inserts the cells again, so it belongs once per
        // graph, after installAreas.
        graph.getModel().addGraphModelListener(new GraphModelListener() {

            @Override
            public void graphChanged(GraphModelEvent e) {
                // Changes raised from inside repaintGraph arrive while isLayouting is set and are
                // ignored, which stops the layout from feeding back into itself.
                if (isLayouting)
                    return;
                boolean h = false;
                boolean v = false;
                Object[] cells = e.getChange().getChanged();
                // An event with no changed cells leaves the layout as it is.
                if (cells.length < 1)
                    return;
                for (Object cell : cells) {
                    if (cell.equals(vsplit))
                        v = true;
                    if (cell.equals(hsplit))
                        h = true;
                }
                if (v || h) {
                    Rectangle2D vc = GraphConstants.getBounds(vsplit
                            .getAttributes());
                    Rectangle2D hc = GraphConstants.getBounds(hsplit
                            .getAttributes());
                    // A moved bar sets the layout: for example, dragging hsplit to x = 200 lays
                    // out with bx = 200 and by = the current vsplit y.
                    layoutAreaCells(hc.getX(), vc.getY());
                } else
                    layoutBagroundCells();
                // The system cells are removed from the graph selection after every change, so
                // they never stay selected.
                graph.removeSelectionCell(hsplit);
                graph.removeSelectionCell(vsplit);
                graph.removeSelectionCell(abox);
                graph.removeSelectionCell(tbox);
                graph.removeSelectionCell(rbox);

            }

        });
        // Registering the listener first means this insert is itself handled; the areas have no
        // children yet, so all three child bounds are null and the event only refreshes the graph.
        graph.getGraphLayoutCache().insert(
                new Object[] { abox, tbox, rbox, vsplit, hsplit });
    }

    /**
     * Marks all groups, vertices, ports and edges as changed so their views reload the bounds that
     * layout rewrote in place. isLayouting is set around the call so the model listener ignores
     * what this produces; a nested call only refreshes.
     */
    public void repaintGraph() {
        GraphLayoutCache c = graph.getGraphLayoutCache();
        if (!isLayouting) {
            isLayouting = true;
            ((DefaultGraphModel) graph.getModel()).cellsChanged(c.getCells(
                    true, true, true, true));
            isLayouting = false;
        }
        graph.refresh();
    }

    /**
     * Walks JGraph's cycle of cells stacked at the point, starting from the topmost, until it is
     * back at the top or reaches null, and skips system cells. A bar on top is returned alone so
     * that a bar drag never picks up the cells below it. The result is empty when nothing is
     * there.
     */
    public List getCellsAt(Point p) {
        List cells = new ArrayList();
        Object top = graph.getFirstCellForLocation(p.x, p.y);
        Object cell = top;
        if (cell == null)
             return cells;
        if (cell == hsplit || cell == vsplit) {
            cells.add(cell);
            return cells;
        }
        do {
            if (!(cell instanceof SystemGraphCell))
                cells.add(cell);
            cell = graph.getNextCellForLocation(cell, p.x, p.y);
        } while (cell != null && !cell.equals(top));
        return cells;
    }

    /**
     * Symmetric difference with the graph selection: for example, newcells {A} against a selection
     * {A, B} gives {B}, so Ctrl-clicking a selected cell deselects it.
     */
    private void ctrlSelection(Set newcells) {
        for (Object cell : graph.getSelectionCells()) {
            if (!newcells.remove(cell))
                newcells.add(cell);
        }
    }

    /**
     * Edges have no bounds here (null); a port takes the union of its edges' view bounds, or null
     * if it has no edges; any other cell returns its stored bounds attribute.
     */
    public static Rectangle2D getBounds(JGraph graph, Object cell, Map attr) {
        GraphModel model = graph.getModel();
        if (model.isEdge(cell))
            return null;
        if (model.isPort(cell)) {
            Rectangle2D r = null;
            // getMapping with true creates the edge's view if none exists yet, so a port's edges
            // always yield view bounds.
            for (Object edge : ((DefaultPort) cell).getEdges()) {
                if (r == null) {
                    r = new Rectangle2D.Double();
                    r.setRect(graph.getGraphLayoutCache().getMapping(edge, true)
                            .getBounds());
                } else {
                    Rectangle2D.union(r, graph.getGraphLayoutCache().getMapping(
                            edge, true).getBounds(), r);
                }
            }
            return r;
        } else {
            return GraphConstants.getBounds(graph.getModel().getAttributes(
                    cell));
        }
    }

    public Rectangle2D getUnionBounds(Object[] cells, Map m) {
        return getUnionBounds(graph, cells, m);
    }

    /**
     * Union of the bounds of every cell that has them; the first one is cloned so that union never
     * writes into a cell's own rectangle. For example, (0,0,10,10) and (20,5,10,10) give
     * (0,0,30,15). The result is null for an empty array or when no cell has bounds.
     */
    public static Rectangle2D getUnionBounds(JGraph graph, Object[] cells, Map m) {
        Rectangle2D rect = null;
        Map mm = null;
        for (Object cell : cells) {
            if (m != null) {
                mm = (Map) m.get(cell);
            }
            Rectangle2D r = getBounds(graph, cell, mm);
            if (r != null) {
                if (rect == null) {
                    rect = (Rectangle2D) r.clone();
                } else if (r != null) {
                    Rectangle2D.union(rect, r, rect);
                }
            }
        }
        return rect;
    }

    /**
     * Moves each non-edge cell of each collection to the top-left corner of its area and keeps its
     * size. It only rewrites bounds in place; nothing here notifies the model.
     */
    public void layoutContents(Collection abox, Collection tbox, Collection rbox) {
        List changed = new ArrayList();
        layoutContents(abox, this.abox, changed);
        layoutContents(tbox, this.tbox, changed);
        layoutContents(rbox, this.rbox, changed);
    }

    /**
     * Every non-edge cell must be a DefaultGraphCell with bounds, and the parent must have bounds
     * too.
     */
    private void layoutContents(Collection cells, Object parent, Collection changed) {
        Rectangle2D r = GraphConstants.getBounds(graph
                .getAttributes(parent));
        for (Object cell : cells) {
            if (cell instanceof DefaultEdge)
                continue;
            Rectangle2D rect = GraphConstants.getBounds(((DefaultGraphCell) cell)
                    .getAttributes());
            if (rect.getX() != r.getX() || rect.getY() != r.getY()) {
                rect.setRect(r.getX(), r.getY(), rect.getWidth(), rect
                        .getHeight());
                if (changed != null) {
                    changed.add(cell);
                }
            }
        }
    }

    /**
     * Static, so all instances share it; it is true only while repaintGraph sends its changes to
     * the model.
     */
    public static boolean isLayouting = false;

    /**
     * Shifts each cell's bounds in place by dx and dy; cells that are not DefaultGraphCell or that
     * have no bounds are skipped.
     */
    private static void translateCells(Object[] cells, double dx, double dy) {
        for (Object c : cells) {
            if (c instanceof DefaultGraphCell) {
                DefaultGraphCell cell = (DefaultGraphCell) c;
                Rectangle2D r = GraphConstants.getBounds(cell.getAttributes());
                if (r != null)
                    r.setRect(r.getX() + dx, r.getY() + dy, r.getWidth(), r
                            .getHeight());
            }
        }
    }

    public static Rectangle2D getChildrenBounds(JGraph graph, Object root) {
        return getChildrenBounds(graph, root, ((DefaultGraphModel) graph
                .getModel()).getAttributes());
    }

    public Rectangle2D getChildrenBounds(Object root) {
        return getChildrenBounds(graph, root);
    }

    public Rectangle2D getChildrenBounds(Object root, Map map) {
        return getChildrenBounds(graph, root, map);
    }

    /**
     * Union of the bounds of the root's direct children only; root must be a DefaultGraphCell, and
     * a root with no children gives null.
     */
    public static Rectangle2D getChildrenBounds(JGraph graph, Object root, Map map) {
        Object[] c = ((DefaultGraphCell) root).getChildren().toArray();
        return getUnionBounds(graph, c, map);
    }

    /**
     * Works out bar positions and total size from the content of each area, and returns null when
     * no area has children or when nothing would change. TBox content past its right edge moves
     * barx there and sets width to barx + minRBox.width + thick. RBox content left of RBox moves
     * barx to its x minus thick, and content past either box's bottom moves bary down. ABox
     * content above ABox moves bary to its top minus thick.
     */
    public Point2D layoutBagroundCells(Rectangle2D ra, Rectangle2D rt, Rectangle2D rr) {
        if (ra == null && rt == null && rr == null)
            return null;

        Rectangle2D recta = GraphConstants.getBounds(abox.getAttributes());
        Rectangle2D rectt = GraphConstants.getBounds(tbox.getAttributes());
        Rectangle2D rectr = GraphConstants.getBounds(rbox.getAttributes());
        double bary = 0, barx = 0, width = 0, height = 0;

        if (rt != null) {
            if (rectt.getMaxY() < rt.getMaxY()) {
                bary = rt.getMaxY();
            }
            if (rectt.getMaxX() < rt.getMaxX()) {
                barx = rt.getMaxX();
                width = barx + minRBox.getWidth() + thick;
            }
        }

        if (rr != null) {
            if (rectr.getMaxY() < rr.getMaxY()) {
                bary = Math.max(bary, rr.getMaxY());
            }
            if (rr.getX() < rectr.getX()) {
                barx = rr.getX() - thick;
            }
            // A zero barx means TBox content did not move the bar, so RBox's width is measured
            // from TBox's right edge.
            if (barx == 0)
                barx = rectt.getMaxX();
            width = barx + thick + rr.getMaxX() - rectr.getX();
        }


        if (ra != null) {
            if (ra.getY() < recta.getY()) {
                bary = ra.getY() - thick;
                height = ra.getMaxY();
            }
            width = Math.max(width, ra.getMaxX());
        }
        // A zero value means no content moved that bar, so it stays at TBox's current right or
        // bottom edge. Example: TBox (0,0,100,80), ABox ending at (300,285), TBox content ending
        // at x = 130: barx = 130, width = max(155, 300) = 300, bary = 80, height = 285.
        if(bary == 0)
            bary = rectt.getMaxY();
        if(barx == 0)
            barx = rectt.getMaxX();
        
        width = Math.max(width, recta.getMaxX());
        height = Math.max(height, recta.getMaxY());

        Rectangle2D rh = GraphConstants.getBounds(hsplit.getAttributes());
        Rectangle2D rv = GraphConstants.getBounds(vsplit.getAttributes());
        // size holds ints and the rest are doubles, so the comparison is exact; any fractional
        // position counts as a change.
        if (size.height == height && size.width == width && rh.getX() == barx
                && rv.getY() == bary) {
            return null;
        } else {
            size.setSize(width, height);
            return new Point2D.Double(barx, bary);
        }
    }

    /**
     * Returns true only if the areas were laid out again; otherwise it just refreshes the graph.
     */
    public boolean layoutBagroundCells() {
        if (isLayouting)
            return false;
        Rectangle2D ra = getChildrenBounds(abox);
        Rectangle2D rt = getChildrenBounds(tbox);
        Rectangle2D rr = getChildrenBounds(rbox);
        Point2D p = layoutBagroundCells(ra, rt, rr);
        if (p != null) {
            layoutAreaCells(p.getX(), p.getY());
            return true;
        } else {
            graph.refresh();
            return false;
        }
    }

    /**
     * Places every system cell around the bar point (bx, by). It clamps by to the minimum heights
     * of TBox and RBox and grows size so that ABox and RBox keep their minimums. Example with size
     * 155x105, thick 5, bx 50, by 40: TBox (0,0,50,40), hsplit (50,0,5,40), RBox (55,0,100,40),
     * vsplit (0,40,155,5), ABox (0,45,155,60).
     */
    public void layoutBagroundCells(double bx, double by) {
        Rectangle2D rt = GraphConstants.getBounds(tbox.getAttributes());
        Rectangle2D rr = GraphConstants.getBounds(rbox.getAttributes());
        Rectangle2D rh = GraphConstants.getBounds(hsplit.getAttributes());
        Rectangle2D rv = GraphConstants.getBounds(vsplit.getAttributes());
        if (by < minTBox.height)
            by = minTBox.height;
        if (by < minRBox.height)
            by = minRBox.height;
        if (bx < minTBox.width)
            bx = minTBox.height;
        if (size.height < by + minABox.height + thick)
            size.height = (int) (by + minABox.height + thick);
        if (size.width < bx + minRBox.width + thick)
            size.width = (int) (bx + minRBox.width + thick);

        // setContainerBounds can grow TBox to hold its non-selected children, so the bar follows
        // TBox's real edges instead of the requested ones.
        rt = setContainerBounds(tbox, 0, 0, bx, by);
        bx = rt.getMaxX();
        by = rt.getMaxY();
        rh.setRect(bx, 0, thick, by);
        double x2 = thick + bx;
        rr = setContainerBounds(rbox, x2, 0, size.width - x2, by);
        // If RBox grew taller for its children, TBox and hsplit are stretched to the same bottom;
        // since both start at y = 0, a height of by puts their bottom at by.
        if (by != rr.getMaxY()) {
            by = rr.getMaxY();
            rt.setRect(rt.getX(), rt.getY(), rt.getWidth(), by);
            rh.setRect(rh.getX(), rh.getY(), rh.getWidth(), by);
        }
        rv.setRect(0, by, size.width, thick);
        double y2 = thick + by;
        setContainerBounds(abox, 0, y2, size.width, size.height - y2);

    }

    /**
     * Each selected user cell is pushed back inside its parent with a 2-pixel margin. Its parent
     * must be a DefaultGraphCell with bounds; a selected cell that has just been removed (an undo
     * of its insertion) has none and is left alone.
     */
    public void fixSelectedCell() {
        for (Object o : graph.getSelectionCells()) {
            if (!isSystemCell(o) && o instanceof DefaultGraphCell
                    && !(o instanceof DefaultEdge) && ((DefaultGraphCell) o).getParent() != null) {
                DefaultGraphCell cell = (DefaultGraphCell) o;
                DefaultGraphCell p = (DefaultGraphCell) cell.getParent();
                projectRectanglePosition(GraphConstants.getBounds(cell.getAttributes()),
                        GraphConstants.getBounds(p.getAttributes()), 2);
            }
        }
    }

    /**
     * Returns the new start of the span [x1, x2] inside [start, end] with margin d. A span
     * starting too early moves to start + d; one ending too late moves so that it ends at end - d,
     * but never before start + d. For example, 90 to 110 in 0 to 100 with d = 2 gives 78.
     */
    protected static double projectInInterval(double x1, double x2,
            double start, double end, int d) {
        if (x1 < start) {
            return start + d;
        } else if (x2 > end)
            return Math.max(end - x2 + x1 - d, start + d);
        else
            return x1;
    }

    /**
     * Moves r in place, one axis at a time, using projectInInterval.
     */
    public static void projectRectanglePosition(Rectangle2D r, Rectangle2D bounds, int d) {
        double x = projectInInterval(r.getX(), r.getMaxX(), bounds.getX(),
                bounds.getMaxX(), d);
        double y = projectInInterval(r.getY(), r.getMaxY(), bounds.getY(),
                bounds.getMaxY(), d);
        r.setRect(x, y, r.getWidth(), r.getHeight());
    }

    /**
     * Same projection with no margin, returned as a new point; neither rectangle changes.
     */
    public static Point2D getProjectionPoint(Rectangle2D r, Rectangle2D bounds) {
        double x = projectInInterval(r.getX(), r.getMaxX(), bounds.getX(),
                bounds.getMaxX(), 0);
        double y = projectInInterval(r.getY(), r.getMaxY(), bounds.getY(),
                bounds.getMaxY(), 0);
        return new Point2D.Double(x, y);

    }

    /**
     * Moves all cells by the same offset, so their positions relative to each other stay the same,
     * until their union fits rect, and returns the moved union. For example, a union at (-10,5)
     * projected into (0,0,100,100) shifts every cell by (10,0). The result is null when no cell
     * has bounds.
     */
    public Rectangle2D fitCellsInRect(Object[] cells, Rectangle2D rect) {
        Rectangle2D r = getUnionBounds(cells, null);
        if (r != null) {
            Point2D dp = getProjectionPoint(r, rect);
            translateCells(cells, dp.getX() - r.getX(), dp.getY() - r.getY());
            r.setRect(dp.getX(), dp.getY(), r.getWidth(), r.getHeight());
            return r;
        } else {
            return null;
        }
    }

    /**
     * Selected children are left out here and are handled by fixSelectedCell; the result is null
     * when every child is selected or there are none.
     */
    public Rectangle2D fitNonSelectedChildren(DefaultGraphCell p) {
        Rectangle2D bounds = GraphConstants.getBounds(p.getAttributes());
        List cells = new ArrayList(p.getChildren());
        cells.removeAll(Arrays.asList(graph.getSelectionCells()));
        if (!cells.isEmpty()) {
            return fitCellsInRect(cells.toArray(), bounds);
        } else {
            return null;
        }
    }

    /**
     * Sets the area's bounds in place, then pulls its non-selected children inside and grows the
     * area to cover their union, so large content enlarges the area beyond the requested size.
     */
    public Rectangle2D setContainerBounds(DefaultGraphCell p, double x, double y,
            double w, double h) {
        Rectangle2D rect = GraphConstants.getBounds(p.getAttributes());
        rect.setRect(x, y, w, h);
        Rectangle2D crect = fitNonSelectedChildren(p);
        if (crect != null && rect != null) {
            Rectangle2D.union(rect, crect, rect);
        }
        return rect;
    }

    /**
     * Order matters: areas are placed first, then selected cells are clamped into their final
     * parents, then repaintGraph makes the views show both.
     */
    public void layoutAreaCells(double bx, double by) {
        LOG.config("layoutAreaCells");
        layoutBagroundCells(bx, by);
        fixSelectedCell();
        repaintGraph();
    }

    private void computeSize() {
        Rectangle2D rect = getUnionBounds(graph.getRoots(), null);
        size.width = (int) rect.getWidth();
        size.height = (int) rect.getHeight();
    }

    /**
     * Set when a resize arrives during a mouse gesture; the next resize after the gesture is then
     * ignored as well, and the flag is cleared.
     */
    static boolean skip = false;

    protected static Component c;

    /**
     * size is updated first, even when scaling is skipped. The bars keep their relative position,
     * at 0.5 when a bar sits at 0. For example, going from 400x300 to 800x600 with hsplit at x =
     * 100 and vsplit at y = 150 lays out at (200, 300).
     */
    private void resizeLayout(double w, double h) {
        double ow = size.getWidth();
        double oh = size.getHeight();
        size.setSize(w, h);
        if (interactingWithGraph) {
            skip = true;
            return;

        }
        if (skip) {
            skip = false;
            return;
        }
        double qy = GraphConstants.getBounds(vsplit.getAttributes()).getY();
        qy = qy == 0 ? 0.5 : qy / oh;
        double qx = GraphConstants.getBounds(hsplit.getAttributes()).getX();
        qx = qx == 0 ? 0.5 : qx / ow;
        layoutAreaCells(Math.round(qx * w), Math.round(qy * h));
    }

    class MyAdapter extends ComponentAdapter {

        /**
         * Reads the graph's size, not the size of the pane that sent the event.
         */
        public void componentResized(ComponentEvent e) {
            Dimension d = graph.getSize();
            resizeLayout(d.getWidth(), d.getHeight());
        }

    }

    /**
     * c is static, so one container pane is shared by all instances. Passing the current pane
     * again does nothing. Only resizes of this pane scale the areas: the graph also grows with its
     * content, and scaling on that would push the areas further on each resize.
     */
    public void setContainerPane(Component cont) {
        if (cont.equals(c)) {
            return;
        }
        c = cont;
        c.addComponentListener(new MyAdapter());
    }

    /**
     * Returns a new array without SystemGraphCell instances, in the original order; the input
     * array is not changed.
     */
    public static Object[] cleareSystemCells(Object[] cells) {
        List l = new ArrayList();
        for (Object cell : cells) {
            if (!(cell instanceof SystemGraphCell))
                l.add(cell);
        }
        return l.toArray();
    }

}
