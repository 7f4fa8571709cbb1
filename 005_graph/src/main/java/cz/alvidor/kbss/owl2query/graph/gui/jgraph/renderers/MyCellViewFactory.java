/*
 * Supplies JGraph with custom views for vertices, ports and edges, together with the renderers
 * they share. Vertex views draw cells whose user object is an IGraphElement with the node renderer
 * and every other cell with the area renderer. Area cells also grow to cover their children
 * through the shared Areas object. Port views take their bounds from the parent node's border and
 * register hits only in a thin band around it. Edge views and the edge renderer shift bounds and
 * label positions into the parent cell's bounds through Areas.projectRectanglePosition.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import cz.alvidor.kbss.owl2query.graph.gui.jgraph.Areas;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jgraph.JGraph;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.EdgeRenderer;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphCellEditor;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.PortRenderer;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * Modifikuje moznost prekryvania nodes
 */
public class MyCellViewFactory
        extends DefaultCellViewFactory {

    /**
     * Field initializers run before this body, so areas already exists when initCells is called,
     * even though it is declared further down. The renderers are built once here and shared by
     * every view the factory creates.
     */
    public MyCellViewFactory(SDLSystem sys) {
        areas.initCells();
        noderenderer = new GraphElementRenderer(sys);
        arearenderer = new MyAreaCellRenderer();
        edgerenderer = new MyEdgeRenderer();
        portrenderer = new MyPortRenderer();
        // This renderer lets the superclass configure the component, then clears the text, so the
        // vertex is drawn without a label.
        barrenderer = new VertexRenderer() {

            public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
                super.getRendererComponent(graph, view, sel, focus, preview);
                this.setText("");
                return this;
            }
        };
    }
    protected JGraph graph;
    protected VertexRenderer noderenderer;
    protected VertexRenderer arearenderer;
    protected VertexRenderer barrenderer;
    protected EdgeRenderer edgerenderer;
    protected PortRenderer portrenderer;
    /**
     * This is shared by every MyCellView from this factory; getAreas exposes the same instance to
     * callers.
     */
    protected Areas areas = new Areas();

    public Areas getAreas() {
        return areas;
    }
    /**
     * Half-width in pixels of the band around a port's bounds that counts as a hit in
     * MyPortView.intersects; it is static, so every factory instance uses the same value.
     */
    static int thikness = 5;

    public class MyPortView extends PortView {

        public MyPortView(Object cell) {
            super(cell);
        }

        public MyPortView() {
            super();
        }

        public CellViewRenderer getRenderer() {
            return portrenderer;
        }

        /**
         * Under a MyCellView the port uses that view's border bounds, which are null when the
         * parent is drawn by the area renderer; intersects turns a null result into no hit.
         */
        public Rectangle2D getBounds() {
            CellView parent = getParentView();
            if (parent != null) {
                if (parent instanceof MyCellView) {
                    return ((MyCellView) parent).getBorderBounds();
                } else {
                    return parent.getBounds();
                }
            } else {
                return super.getBounds();
            }
        }

        /**
         * A hit needs rect to touch the bounds grown by d and miss the bounds shrunk by d. For r =
         * (10,10,100,50) and d = 5: r1 = (5,5,110,60) and r2 = (15,15,90,40), so only a rect
         * within 5 px of the edge hits. If r is narrower or lower than 2d, r2 is empty and never
         * intersects, so all of r1 counts.
         */
        public boolean intersects(JGraph graph, Rectangle2D rect) {
            Rectangle2D r = getBounds();
            if (r == null) {
                return false;
            }
            Rectangle2D r1 = (Rectangle2D) r.clone();
            Rectangle2D r2 = (Rectangle2D) r.clone();
            int d = thikness;
            r1.setFrame(r.getX() - d, r.getY() - d, r.getWidth() + 2 * d, r.getHeight() + 2 * d);
            r2.setFrame(r.getX() + d, r.getY() + d, r.getWidth() - 2 * d, r.getHeight() - 2 * d);
            return !r2.intersects(rect) && r1.intersects(rect);
        }
    }

    public class MyEdgeRenderer extends EdgeRenderer {

        /**
         * Reentrance guard: if getLabelBounds calls back into getLabelPosition, the inner call
         * returns the plain superclass position instead of recursing.
         */
        private boolean processing = false;

        /**
         * Keeps the label's offset from its bounds centre and projects the bounds into the parent
         * cell. Only x is re-derived; y stays the superclass value. Example: ret.x = 100 and
         * centre x = 95 give dp.x = 5. If projection moves the centre to 120, ret.x becomes 125.
         */
        public Point2D getLabelPosition(EdgeView view) {
            Point2D ret = super.getLabelPosition(view);
            if (!processing) {
                processing = true;
                Rectangle2D r = getLabelBounds(null, view);
                processing = false;
                if (r != null) {
                    Point2D dp = new Point2D.Double(ret.getX() - r.getCenterX(), ret.getY() - r.getCenterY());

                    // The view's cell is cast to DefaultEdge and its parent to DefaultGraphCell;
                    // edges without a parent skip the adjustment.
                    DefaultGraphCell c = (DefaultGraphCell) ((DefaultEdge) view.getCell()).getParent();
                    if (c != null) {
                        Rectangle2D pr = GraphConstants.getBounds(c.getAttributes());
                        Areas.projectRectanglePosition(r, pr, 0);
                        ret.setLocation(r.getCenterX() + dp.getX(), ret.getY());
                    }
                }
            }
            return ret;
        }
    }

    public class MyEdgeEditor extends AbstractCellEditor implements GraphCellEditor {

        JPanel p;
        JTextField tf;

        public MyEdgeEditor() {
            p = new JPanel();
            tf = new JTextField("editor");
            p.setLayout(new FlowLayout());
            p.add(new JLabel("editor"));
            p.add(tf);
            tf.setText("");
        }

        public Object getCellEditorValue() {
            return null;
        }

        public Component getGraphCellEditorComponent(JGraph graph, Object value, boolean isSelected) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }

    public class MyEdgeView extends EdgeView {

        public MyEdgeView(Object cell) {
            super(cell);
        }

        public MyEdgeView() {
            super();
        }

        public CellViewRenderer getRenderer() {
            return edgerenderer;
        }

        /**
         * The point from the superclass is changed in place: an exact (0,0) vector becomes a tiny
         * nonzero one, so callers never receive a zero label vector.
         */
        public Point2D getLabelVector() {
            Point2D p = super.getLabelVector();
            if (p.getX() == 0 && p.getY() == 0) {
                p.setLocation(1.0e-10, 1.0e-10);
            }
            return p;
        }

        @Override
        public Rectangle2D getBounds() {
            Rectangle2D rect = super.getBounds();
            //Bounds by nemely vracat udaje relativni vuci rodici
            if (rect != null) {
                // The edge's rect is passed with the parent's stored bounds to
                // projectRectanglePosition and then returned, so any adjustment happens to rect in
                // place.
                DefaultGraphCell c = (DefaultGraphCell) ((DefaultEdge) cell).getParent();
                if (c != null) {
                    Rectangle2D r = GraphConstants.getBounds(c.getAttributes());
                    Areas.projectRectanglePosition(rect, r, 0);
                }
            }
            return rect;
        }
    }

    /**
     * jiny vykreslovac pro vrcholy oznacujici obdelnikove oblasti
     */
    public class MyCellView extends VertexView {

        public MyCellView(Object cell) {
            super(cell);
        }

        public CellViewRenderer getRenderer() {
            // Only cells carrying an IGraphElement get the node renderer. Area cells and any other
            // cell get the area renderer, which also makes getBorderBounds return null for them.
            if (cell instanceof DefaultGraphCell && ((DefaultGraphCell) cell).getUserObject() instanceof IGraphElement) {
                return noderenderer;
            } else {
                return arearenderer;
            }
        }

        public CellHandle getHandle(GraphContext context) {
            return super.getHandle(context);
        }

        /**
         * For area cells the result is the union of the children's bounds (or the view's own
         * bounds when there are none) with the stored bounds field. Example: bounds (0,0,100,100)
         * and children (50,50,100,100) give (0,0,150,150). That differs from bounds and contains
         * it, so background cells are laid out again. The union is returned but not written back
         * to bounds.
         */
        public Rectangle2D getBounds() {
            if (areas.isAreaCell(getCell())) {
                Rectangle2D r = areas.getChildrenBounds(getCell());
                if (r == null) {
                    r = super.getBounds();
                }
                Rectangle2D newr = r.createUnion(bounds);
                if (!bounds.equals(newr) && newr.contains(bounds)) {
                    areas.layoutBagroundCells();
                }
                return newr;
            } else {
                return super.getBounds();
            }
        }

        public Rectangle2D getBorderBounds() {
            CellViewRenderer cvr = getRenderer();
            if (cvr instanceof GraphElementRenderer) {
                return ((GraphElementRenderer) cvr).getBorderBounds(this);
            } else {
                return null;
            }
        }

        public void translate(double dx, double dy) {
            super.translate(dx, dy);
        }
    }

    /**
     * Handle pro zmenu velikosti vrcholu
     */
    class MyCellHandle extends VertexView.SizeHandle {

        public MyCellHandle(VertexView vertexview, GraphContext ctx) {
            super(vertexview, ctx);
        }
    }

    /**
     * IRenderer vykreslujici obdelnikove oblasti
     */
    class MyAreaCellRenderer extends VertexRenderer {

        /**
         * After the superclass setup, the view's attributes are installed and the text comes from
         * the graph's string conversion of the cell.
         */
        public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
            super.getRendererComponent(graph, view, sel, focus, preview);
            installAttributes(view);
            setText(graph.convertValueToString(view.getCell()));
            return this;
        }
    }

    /**
     * Every vertex, port and edge created through this factory gets the matching inner view, so
     * all of them use the shared renderers above.
     */
    protected VertexView createVertexView(Object cell) {
        return new MyCellView(cell);
    }

    protected PortView createPortView(Object cell) {
        return new MyPortView(cell);
    }

    protected EdgeView createEdgeView(Object cell) {
        return new MyEdgeView(cell);
    }

    /**
     * vraci zadavany graf
     */
    public JGraph getGraph() {
        return graph;
    }

    /**
     * nastavuje graf, ktery bude modifikovaný
     */
    public void setGraph(JGraph graph) {
        this.graph = graph;
    }
}
