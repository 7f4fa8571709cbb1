package cz.alvidor.kbss.owl2query.graph.util;

import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.Variable;

import java.util.ArrayList;
import java.util.List;

/**
 * Selection of terms shared between panels. A selection set by one partner is delivered to every
 * other partner.
 */
public class TermSelection {

    protected List<AbstractSelectionPartner> partners = new ArrayList<AbstractSelectionPartner>();

    public interface SelectionPartner {

        /**
         * True while the partner is receiving a selection from another partner.
         */
        public boolean isAdjusting();

        /**
         * Publishes the selection to the other partners.
         */
        public void setSelection(Object[] sel);

        /**
         * Called with a selection published by another partner.
         */
        public void selectionChanged(Object[] sel);
    }

    public static abstract class AbstractSelectionPartner implements SelectionPartner {

        protected TermSelection selection;
        protected boolean adjusting = false;

        public AbstractSelectionPartner(TermSelection selection) {
            this.selection = selection;
            selection.partners.add(this);
        }

        public boolean isAdjusting() {
            return adjusting;
        }

        public void setSelection(Object[] sel) {
            selection.fireSelectionChanged(this, sel);
        }

        protected void receiveSelection(Object[] sel) {
            adjusting = true;
            try {
                selectionChanged(sel);
            } finally {
                adjusting = false;
            }
        }
    }

    /**
     * A partner that publishes strings: each string stands for the variable of that name.
     */
    public static abstract class StringSelectionPartner extends AbstractSelectionPartner {

        public StringSelectionPartner(TermSelection selection) {
            super(selection);
        }

        @Override
        public void setSelection(Object[] sel) {
            Object[] terms = new Object[sel.length];
            for (int i = 0; i < sel.length; i++) {
                terms[i] = (sel[i] instanceof String) ? new Variable((String) sel[i], Term.NONE) : sel[i];
            }
            super.setSelection(terms);
        }
    }

    protected void fireSelectionChanged(SelectionPartner source, Object[] sel) {
        for (AbstractSelectionPartner partner : new ArrayList<AbstractSelectionPartner>(partners)) {
            if (partner != source) {
                partner.receiveSelection(sel);
            }
        }
    }
}
