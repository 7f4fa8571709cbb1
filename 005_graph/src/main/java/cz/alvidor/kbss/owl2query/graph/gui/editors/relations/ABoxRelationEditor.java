/*
 * Edits the single predicate of an ABox edge through two grouped radio buttons whose meaning
 * depends on the edge. populateForm reads the first assertion, selects a button and relabels both
 * as type/direct type or same as/different from. readElementFromForm writes one predicate back,
 * chosen by the selected button and by whether the edge value is a TBoxNode. initComponentsEx runs
 * in the constructor, so the buttons exist before either method is used.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.relations;

import cz.alvidor.kbss.owl2query.graph.model.ABoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.PredicateTerm;
import cz.alvidor.kbss.owl2query.graph.model.PredicateType;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.TBoxNode;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public class ABoxRelationEditor extends AbstractRelationEditor {

    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JSeparator jSeparator1;

    public ABoxRelationEditor(SDLSystem aSystem, SymbolDomain aSymbolDomain, IQueryGraph aQuery) {
        super(aSystem, aSymbolDomain, aQuery);
        // Runs after super returns, so the inherited panel field is already initialised when the
        // buttons are added to it.
        initComponentsEx();
    }

    @Override
    public void populateForm() {
        if (cantPopulateForm()) {
            return;
        }
        super.populateForm();
        ABoxEdge e = (ABoxEdge) element;
        // An edge with no assertions gets no selected button and keeps its earlier labels.
        // readElementFromForm would then take the second option, because jRadioButton1 is not
        // selected.
        if (e.getAssertionList().isEmpty()) {
            buttonGroup1.clearSelection();
            return;
        }

        // Only the first assertion is read, and it must be a PredicateTerm.
        PredicateType t = ((PredicateTerm) e.getAssertionList().get(0)).getPredicate();
        boolean ttype = true;
        // SameAs and DifferentFrom only clear ttype and then fall through to the selection for
        // Type and DirectType. For example, DifferentFrom selects jRadioButton2 and leads to the
        // same_as/different_from labels. Any other predicate selects nothing here and keeps the
        // type labels.
        switch (t) {
            case SameAs:
                ttype = false;
            case Type:
                jRadioButton1.setSelected(true);
                break;
            case DifferentFrom:
                ttype = false;
            case DirectType:
                jRadioButton2.setSelected(true);
                break;
        }

        if (ttype) {
            jRadioButton1.setText(ResourceLoader.getResource("type", this));
            jRadioButton2.setText(ResourceLoader.getResource("direct_type", this));
        } else {
            jRadioButton1.setText(ResourceLoader.getResource("same_as", this));
            jRadioButton2.setText(ResourceLoader.getResource("different_from", this));
        }
        // Covers predicates the switch does not handle: if the group holds no selection,
        // jRadioButton1 is chosen.
        ensureSelectoin(buttonGroup1, jRadioButton1);
    }

    @Override
    protected void initComponentsEx() {
        super.initComponentsEx();
        buttonGroup1 = new ButtonGroup();
        jRadioButton1 = new JRadioButton(ResourceLoader.getResource("same_as", this));
        buttonGroup1.add(jRadioButton1);
        jRadioButton2 = new JRadioButton(ResourceLoader.getResource("different_from", this));
        buttonGroup1.add(jRadioButton2);
        panel.add(jRadioButton1);
        panel.add(jRadioButton2);
    }

    @Override
    public boolean readElementFromForm(IGraphElement aElement) {
        ICompoundEdge edge = (ICompoundEdge) aElement;
        // Existing assertions are dropped, so the edge ends with exactly one predicate.
        edge.getAssertionList().clear();
        PredicateType type;
        // The kind of target, not the current labels, picks the pair: a TBoxNode value yields Type
        // or DirectType, and anything else yields SameAs or DifferentFrom.
        if (edge.getValue() instanceof TBoxNode) {
            type = jRadioButton1.isSelected() ? PredicateType.Type : PredicateType.DirectType;
        } else {
            type = jRadioButton1.isSelected() ? PredicateType.SameAs : PredicateType.DifferentFrom;
        }
        edge.add(PredicateTerm.convert(type));
        return isThereAChage(aElement);
    }
}
