/*
 * Renders a compound assertion element as a plain rectangle. Its transparent container holds one
 * PropertyComponent per assertion term. A single ListRenderer fills it and reuses its labels from
 * call to call.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import cz.alvidor.kbss.owl2query.graph.model.ICompoundAssertionElement;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

public class PropertyRenderer extends ContainerRenderer {

    protected SubRenderer.ListRenderer renderer;

    public PropertyRenderer(SDLSystem sys) {
        super(sys);
        renderer = new SubRenderer.ListRenderer(sys);
        container.setOpaque(false);
        border = new NodeBorder.BorderRect();

    }

    @Override
    protected void buildComponent(IGraphElement elemetn) {
        // The element is cast to ICompoundAssertionElement, so only such elements may be passed
        // here.
        renderer.includeInContainer(container, (ICompoundAssertionElement) elemetn);
    }
}
