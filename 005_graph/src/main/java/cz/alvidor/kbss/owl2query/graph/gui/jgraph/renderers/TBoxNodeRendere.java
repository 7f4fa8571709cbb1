/*
 * Builds the graph node for a TBox or RBox element by picking a border and letting an ID
 * sub-renderer place the element's name in the container; nothing is built when
 * EditorProperties.mixTBoxABox is set.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

/**
 * Renders TBox and RBox nodes.
 *
 */
public class TBoxNodeRendere extends ContainerRenderer {
    SubRenderer.IDRenderer subrenderer;

    protected NodeBorder property = new NodeBorder.BorderRect();
    protected NodeBorder type = new NodeBorder.BorderUpCornersRound();

    public TBoxNodeRendere(SDLSystem sys) {
        super(sys);
        subrenderer = new SubRenderer.IDRenderer(sys);
    }

    @Override
    protected void buildComponent(IGraphElement element) {
        if (!EditorProperties.mixTBoxABox) {
            this.border = getNodeBorder(element);
            subrenderer.includeInContainer(container, (INamedElement) element);
        }
    }

    @Override
    public NodeBorder getNodeBorder(IGraphElement el) {
        // RBoxNode elements get the plain rectangle border, and every other element gets the one
        // with rounded upper corners.
        this.border = el instanceof RBoxNode ? property : type;
        return border;
    }
}
