package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import java.awt.Dimension;
import java.awt.Graphics;

import org.jgraph.graph.PortRenderer;

/**
 * A port covers the border of its node, so it is not painted. Only the preview, shown while an
 * edge is drawn, paints a frame around the node.
 */
public class MyPortRenderer extends PortRenderer {

    @Override
    public void paint(Graphics g) {
        if (preview) {
            Dimension d = getSize();
            g.setColor(getForeground());
            g.drawRect(1, 1, d.width - 3, d.height - 3);
            g.drawRect(2, 2, d.width - 5, d.height - 5);
        }
    }
}
