/*
 * Shows one property or term of a compound assertion as a centred label. The text is either an
 * RBoxNode's short id followed by abbreviated characteristics, or a term's short string. The
 * caller chooses the background beforehand. setText recomputes the preferred size with padding on
 * each call, and getPreferredSize keeps the width at least the minimum of 50.
 */
package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * This class is used for drawing compound assertion labels
 * 
 */
public class PropertyComponent extends JLabel {

    /**
     * The minimum width is 50 and there is no minimum height; getPreferredSize enforces the width.
     */
    final Dimension MIN = new Dimension(50, 0);
    protected SDLSystem sys;

    public PropertyComponent(SDLSystem sys) {
        super();
        this.sys = sys;
        // The height is capped at 20 while the width is effectively unlimited.
        setMaximumSize(new Dimension(Short.MAX_VALUE, 20));
        setMinimumSize(MIN);
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        setHorizontalAlignment(JLabel.CENTER);
    }

    @Override
    public Dimension getPreferredSize() {
        //Aby minimalni velikost byta dodrzena
        Dimension d = super.getPreferredSize();
        // Example: a preferred width of 30 is raised to 50; a larger width is left as it is.
        Dimension m = getMinimumSize();
        if (m.width > d.width) {
            d.width = m.width;
        }
        return d;
    }
    /*Property abrivations*/
    protected static final String symmetric = " s";
    protected static final String asymmetric = "as";
    protected static final String reflexive = " r";
    protected static final String ireflexive = "ir";
    protected static final String functional = " f";
    protected static final String inversefunctional = "if";
    protected static final String transitive = " t";

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
    }

    /**
     * Configure component by the each RBoxNode founded in query.
     * 
     */
    public void configurePropertyRenderer(RBoxNode element) {
        setProperty(element);
    }

    /**
     * An RBoxNode is shown through setProperty. For other elements, only an element whose class is
     * exactly CompoundEdge gets a see-through version of its current background. Any other element
     * is made opaque. With mixTBoxABox set, the element is cast to ICompoundEdge, and a matching
     * RBoxNode for the term takes over the text.
     */
    public void configurePropertyRenderer(IGraphElement element, Term t) {
        if (element instanceof RBoxNode) {
            setProperty((RBoxNode) element);
        } else {
            if (element.getClass().equals(CompoundEdge.class)) {
                Color c = getBackground();
                // The background was set earlier by the caller; only its alpha is replaced, with
                // 100 out of 255.
                c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 100);
                this.setBackground(c);
            } else {
                this.setOpaque(true);
            }
            if (EditorProperties.mixTBoxABox) {//This determine wheater TBox names will be used in ABox parts also.
                RBoxNode p = ((ICompoundEdge) element).getQuery().getRBoxNode(t);
                if (p != null) {
                    setProperty(p);
                    return;
                }

            }
            this.setText(sys.getShortString(t));
        }
    }

    /**
     * Sets text with fields from the ProrertyNode
     */
    public void setProperty(RBoxNode pn) {
        // Example: a symmetric, transitive object property gives " S,T,OP". A property that is
        // only functional gives ",F", and the leading comma is removed to give "F". The short id
        // and four spaces come first.
        String txt = "";

        if (pn.isSymmetric()) {
            txt += " S";
        } else if (pn.isAsymmetric()) {
            txt += "AS";
        }

        if (pn.isReflexive()) {
            txt += ", R";
        } else if (pn.isIrreflexive()) {
            txt += ",IR";
        }

        if (pn.isTransitive()) {
            txt += ",T";
        }

        if (pn.isFunctional()) {
            txt += ",F";
        }

        if (pn.isInverseFunctional()) {
            txt += ",IF";
        }

        if (pn.isDatatypeProperty()) {
            txt += ",DP";
        } else if (pn.isObjectProperty()) {
            txt += ",OP";
        }

        if (txt.startsWith(",")) {
            txt = txt.substring(1);
        }

        txt = sys.getShortString(pn.getId().toString()) + "    " + txt;
        this.setText(txt);


    }

    /**
     * The preferred size is cleared first so that the superclass measures the new text; 10 px is
     * then added and the size is fixed again.
     */
    public void setText(String text) {
        this.setPreferredSize(null);
        super.setText(text);
        Dimension d = this.getPreferredSize();
        d.width += 10;
        this.setPreferredSize(d);
    }
}
