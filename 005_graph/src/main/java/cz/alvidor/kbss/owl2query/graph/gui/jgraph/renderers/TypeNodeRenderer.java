/*
 * Builds an ABox node. getNodeBorder both chooses the border and, as a side effect, adds the type
 * list and a separator to the shared container; buildComponent then adds the name through the ID
 * sub-renderer and revalidates. Both methods cast to ABoxNode, so the element must be one.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundAssertionElement;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import javax.swing.JSeparator;

/**
 * Class for rendering ABox nodes.
 *
 */
public class TypeNodeRenderer extends ContainerRenderer {
  SubRenderer.ListRenderer typelist;
  SubRenderer.IDRenderer name;
  NodeBorder all = new NodeBorder.BorderRoundRect();
  NodeBorder up = new NodeBorder.BorderUpCornersRound();
  NodeBorder down = new NodeBorder.BorderDownCornersRound();
  JSeparator separator = new JSeparator();


  public TypeNodeRenderer(SDLSystem sys) {
    super(sys);
    typelist = new SubRenderer.ListRenderer(sys);
    name = new SubRenderer.IDRenderer(sys);

  }

  @Override
  protected void buildComponent(IGraphElement elemetn) {
    ABoxNode node = (ABoxNode) elemetn;
    // Must run before the name is included, because getNodeBorder is what puts the type list and
    // separator into the container.
    this.border = getNodeBorder(elemetn);
    name.includeInContainer(container, node);
    container.revalidate();

  }

  @Override
  public NodeBorder getNodeBorder(IGraphElement el) {
    ABoxNode node = (ABoxNode) el;
    boolean empty = true;
    this.border = all;
    if (node instanceof ICompoundAssertionElement) {
      this.border = all;

      ICompoundAssertionElement cae = (ICompoundAssertionElement) node;
      if (!cae.getAssertionList().isEmpty()) {
        typelist.includeInContainer(container, cae);
        empty = false;
      }
    }
    // There are three outcomes. No asserted types gives the lower-rounded border, types plus an ID
    // keep the fully rounded border and add a separator, and types without an ID give the
    // upper-rounded border.
    if (!empty) {
      if (node.getId() != null) {
        separator.setPreferredSize(null);
        container.add(separator);
      } else {
        border = up;
      }
    } else {
      border = down;
    }

    return border;

  }
}
