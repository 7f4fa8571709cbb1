/*
 * Renders a graph vertex as a Swing panel whose content a subclass builds from the cell's
 * IGraphElement, clipped to and outlined by a NodeBorder shape. getRendererComponent clears the
 * inner container, copies selection and colour state from the graph, calls buildComponent and
 * returns the outer panel. Painting that panel then stretches and clips the children in prepaint,
 * paints them, and draws the outline and selection in postpaint. The border field is filled lazily
 * in getPerimeterPoint through getNodeBorder, and prepaint, postpaint and getPerimeterPoint all
 * dereference it.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

public abstract class ContainerRenderer extends VertexRenderer {
    /**
     * Passed unchanged as the last argument to every NodeBorder call, so clip shape, outline,
     * selection outline and perimeter point all use the same value.
     */
    public int d                        = 16;
    protected boolean paintSelectionBorder = false;
    protected JPanel main;

    /**
     * Children are painted through a clipped copy of the Graphics so they are cut to the border
     * shape; that copy is disposed and the outline is drawn on the unclipped original so the
     * outline itself is not cut off.
     */
    protected JPanel  container             = new JPanel() {
                                                public void paint(Graphics g) {
                                                    Graphics gcliped = prepaint(g);
                                                    super.paint(gcliped);
                                                    gcliped.dispose();
                                                    postpaint(g);
                                                }
                                            };
    protected NodeBorder border;
    protected SDLSystem sys; 

    /**
     * Nests container inside main with an 8-pixel empty margin on each side, which is what
     * toBorderBounds subtracts.
     */
    public ContainerRenderer(SDLSystem sys) {
        this.sys = sys;
        container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
        main = new JPanel();
        main.setOpaque(false);
        main.setLayout(new BorderLayout());
        main.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        main.add(container, BorderLayout.CENTER);
    }

    /**
     * Shrinks bounds by main's insets to get the area the border occupies; with the 8-pixel
     * margins, (0,0,100,60) becomes (8,8,84,44).
     */
    public Rectangle2D toBorderBounds(Rectangle2D rect) {
        Insets in = main.getInsets();
        Rectangle2D r = (Rectangle2D) rect.clone();
        r.setRect(rect.getX() + in.left,
                rect.getY() + in.top,
                rect.getWidth() - in.left - in.right,
                rect.getHeight() - in.top - in.bottom);
        return r;
    }

    @Override
    public Point2D getPerimeterPoint(VertexView view, Point2D source,
            Point2D target) {
        DefaultGraphCell cell = (DefaultGraphCell) view.getCell();

        if (border == null) {
            Object uo = cell.getUserObject();
            if (uo instanceof IGraphElement) {
            	border = getNodeBorder((IGraphElement)uo);
            }
        }        
        Rectangle2D r = null;
        // Only MyCellView views get computed border bounds; for any other view r stays null and is
        // passed to the border as null.
        if (view instanceof MyCellViewFactory.MyCellView)
            r = getBorderBounds(view);

        return border.getPerimeterPoint(r, source, target, d);
    }

    protected abstract void buildComponent(IGraphElement el);

    @Override
    public Component getRendererComponent(JGraph graph, CellView view,
            boolean sel, boolean focus, boolean preview) {
        // One renderer serves every cell, so the previous cell's components are removed before
        // buildComponent fills the container for this one.
        container.removeAll();
        this.view = (VertexView) view;
        gridColor = graph.getGridColor();
        highlightColor = graph.getHighlightColor();
        lockedHandleColor = graph.getLockedHandleColor();
        isDoubleBuffered = graph.isDoubleBuffered();
        hasFocus = focus;
        childrenSelected = graph.getSelectionModel().isChildrenSelected(
                view.getCell());
        selected = sel;
        this.preview = preview;
        buildComponent((IGraphElement)((DefaultGraphCell) view.getCell()).getUserObject());
        return main;
    }

    @Override
    public Dimension getSize(Dimension rv) {
        return main.getSize();
    }

    @Override
    public Dimension getSize() {
        return main.getSize();
    }

    public Rectangle2D getBorderBounds(CellView view) {
        return toBorderBounds(view.getBounds());
    }   

    protected Graphics prepaint(Graphics g) {
        expandElements();
        // A copy is made so the clip set here does not carry over into postpaint, which draws on
        // the original Graphics.
        Graphics2D g2d = (Graphics2D) g.create();
        Rectangle r = container.getBounds();
        g2d.clip(border.getShape(r.width, r.height, d));
        return g2d;
    }

    protected void postpaint(Graphics g) {
        Rectangle r = container.getBounds();
        Color old = g.getColor();
        g.setColor(getForeground());
        border.drawBorder(g, r.width, r.height, d);
        g.setColor(old);
        paintSelectionBorder(g);
    }

    protected void paintSelectionBorder(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Stroke previousStroke = g2.getStroke();
        g2.setStroke(GraphConstants.SELECTION_STROKE);
        // Draws only for a selected cell or one with selected children; only the cell's own
        // selection switches to the highlight colour, otherwise the colour postpaint restored is
        // used.
        if (childrenSelected || selected) {
            if (selected)
                g.setColor(highlightColor);

            Dimension dd = container.getSize();
            border.drawBorder(g2, dd.width, dd.height, d);
        }
        g2.setStroke(previousStroke);
    }

    @Override
    public void paint(Graphics g) {
        container.paint(g);
    }

    /**
     * Gives each child a preferred width equal to the container's width while keeping its current
     * height, so the vertical BoxLayout lays rows out at full width.
     */
    protected void expandElements() {
        for (Component c : container.getComponents()) {
            c.setPreferredSize(new Dimension(container.getWidth(), c
                    .getHeight()));
        }
    }
	public NodeBorder getNodeBorder() {
		return border;
	}

	/**
	 * Hook used by getPerimeterPoint; here it returns the current border, which stays null unless
	 * a subclass sets it or overrides this method.
	 */
	public NodeBorder getNodeBorder(IGraphElement el) {
		return border;
	}

}
