package cz.alvidor.kbss.owl2query.graph.gui.jgraph.renderers;

import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundAssertionElement;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.Node;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Is superclass for creating Swing component represented labels (like ID part of the graph elements, or
 * list of terms).
 * 
 */
@SuppressWarnings("unchecked")
public abstract class SubRenderer<T> {

    protected SDLSystem sys;

    public SubRenderer(SDLSystem sys) {
        this.sys = sys;
    }

    /**
     * Adds JComponent into the Container cont with respect to the fields in element
     */
    public abstract void includeInContainer(Container cont, T element);

    public PropertyComponent createLabel() {
        return new PropertyComponent(sys);
    }

    protected static void configureComponent(JComponent c) {
        c.setOpaque(true);
        // Centres the component horizontally within its container.
        c.setAlignmentX(Component.CENTER_ALIGNMENT);
    }

    /**
     * Configure Component color if specified in Term.
     */
    protected static void configureLabel(PropertyComponent label, Term t, IGraphElement element, boolean isDestinguished) {
        if (t.isVariable()) {
            if (isDestinguished) {
                configureAsVariable(label);
            } else {
                configureAsUndestinguishedVariable(label);
            }
        } else {
            configureAsConstant(label);
        }
        label.configurePropertyRenderer(element, t);
    }

    /**
     * Configure specified Render component with respect to the treated Term
     */
    public static void configureAsVariable(Component c) {
        c.setBackground(Color.RED);
    }

    public static void configureAsUndestinguishedVariable(Component c) {
        c.setBackground(new Color(222, 243, 189));
    }

    public static void configureAsConstant(Component c) {
        c.setBackground(Color.YELLOW);

    }

    /**
     * This Renderer creates list of PropertyComponent for each label specified by the Term of the ICompoundAssertioonalElement.
     * 
     */
    public static class ListRenderer extends SubRenderer<ICompoundAssertionElement> {

        /**
         * Labels are created in advance and reused. The pool grows as needed and never shrinks.
         * Adding a reused label to a container takes it out of its previous parent.
         */
        protected static final int LINE_COUNT = 10;
        protected List<PropertyComponent> lines = new ArrayList<PropertyComponent>(LINE_COUNT);

        public ListRenderer(SDLSystem sys) {
            super(sys);
            ensureLines(LINE_COUNT);
        }

        /**
         * Every assertion is shown as a distinguished variable or as a constant. Labels beyond the
         * list size are left untouched.
         */
        public void includeInContainer(Container cont, ICompoundAssertionElement element) {
            List<? extends Term> l = element.getAssertionList();
            ensureLines(l.size());
            int i = 0;
            for (Term t : element.getAssertionList()) {
                PropertyComponent label = lines.get(i);
                SubRenderer.configureLabel(label, t, element, true);
                cont.add(label);
                i++;
            }
        }

        protected void ensureLines(int lc) {
            // After this call the pool holds at least lc labels. When lc equals the size, nothing
            // is added.
            if (lc < lines.size()) {
                return;
            }
            ((ArrayList) lines).ensureCapacity(lc);
            int max = lc - lines.size();
            for (int i = 0; i < max; i++) {
                PropertyComponent l = createLabel();
                configureComponent(l);
                lines.add(l);
            }
        }
    }

    /**
     * This is Renderer which draws ID part of the graph elements.
     * 
     */
    public static class IDRenderer extends SubRenderer<INamedElement> {

        protected PropertyComponent name = createLabel();

        public IDRenderer(SDLSystem sys) {
            super(sys);
            configureComponent(name);
        }

        public void includeInContainer(Container cont, INamedElement element) {

            // Defaults to distinguished. Only a variable id of an ABoxNode asks the query.
            boolean dist = true;
            Term t = element.getId();
            // A node without an id (only assertions) gets no name label.
            if (t == null) return;
            if (t.isVariable() && element instanceof ABoxNode) {
                dist = element.getQuery().isDistinguished(t.asVariable());
            }
            // Only Node elements add a label; for any other element the container is left
            // unchanged.
            if (element instanceof Node) {
                SubRenderer.configureLabel(name, t, element, dist);
                cont.add(name);
            }

        }
    }
}
