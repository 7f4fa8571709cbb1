/*
 * Dispatches vertex rendering to one of three ContainerRenderer subtypes, chosen by the type of
 * the cell's user object. setRenderer stores the choice in a static field, and getPerimeterPoint,
 * getRendererComponent and getBorderBounds delegate to it, so the choice is shared by all
 * instances and persists from one call to the next.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.Node;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

public class GraphElementRenderer extends VertexRenderer {
    public static TypeNodeRenderer type_renderer   = null;
    public static PropertyRenderer prop_renderer   = null;
    public static TBoxNodeRendere tbox_renderer    = null;
    public static ContainerRenderer renderer          = null;
    protected SDLSystem sys; 

    /**
     * Each construction replaces the three static renderers, so every instance uses those made by
     * the most recent constructor call.
     */
    public GraphElementRenderer(SDLSystem sys) {
    	this.sys = sys;
    	
        type_renderer = new TypeNodeRenderer(sys);
        prop_renderer = new PropertyRenderer(sys);
        tbox_renderer = new TBoxNodeRendere(sys);
    }

    @Override
    public Point2D getPerimeterPoint(VertexView view, Point2D source,
            Point2D target) {
        // A null view yields null instead of a point.
        if (!(view == null)) {
            setRenderer(view);
            return renderer.getPerimeterPoint(view, source, target);
        } else {
            return null;
        }
    }

    @Override
    public Component getRendererComponent(JGraph graph, CellView view,
            boolean sel, boolean focus, boolean preview) {
        setRenderer(view);
        return renderer.getRendererComponent(graph, view, sel, focus, preview);
    }

    public void setRenderer(CellView view) {
        Object obj = ((DefaultGraphCell) view.getCell()).getUserObject();
        if (obj instanceof IGraphElement) {
            IGraphElement element = (IGraphElement) obj;
            // ABoxNode is tested before Node so it always gets the type renderer; a user object of
            // none of these types leaves the previous renderer in place.
            if (element instanceof ABoxNode)
                renderer = type_renderer;
            else if (element instanceof CompoundEdge)
                renderer = prop_renderer;
            else if (element instanceof Node) renderer = tbox_renderer;
        }
    }

    public Rectangle2D getBorderBounds(CellView view) {
        // Chooses a renderer only when none has been chosen yet; otherwise the one picked by the
        // last setRenderer call, for whichever cell, is used.
        if (renderer == null)
            setRenderer(view);
        return renderer.getBorderBounds(view);
    }

}
