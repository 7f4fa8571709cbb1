/*
 * Edits the property relation of an RBox edge as one choice among five radio buttons in one group.
 * populateForm selects the button that matches the edge's predicate terms. It then uses the
 * constrained type the query reports for the edge to show either all five buttons or the four
 * without the inverse option. readElementFromForm replaces the edge's assertions with the single
 * predicate of the selected button. initComponentsEx creates the buttons, the two layout methods
 * move them into and out of the inherited panel, and readElementFromForm reads only their
 * selection.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.relations;

import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.PredicateTerm;
import cz.alvidor.kbss.owl2query.graph.model.PredicateType;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.RBoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class RBoxRelationEditor extends AbstractRelationEditor {

    private static final Logger LOG = Logger.getLogger(RBoxRelationEditor.class.getName());
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JRadioButton jRadioButton5;
    private JSeparator jSeparator1;

    public RBoxRelationEditor(SDLSystem aSystem, SymbolDomain aSymbolDomain, IQueryGraph aQuery) {
        super(aSystem, aSymbolDomain, aQuery);
        // Runs after super returns, when panel exists. initComponentsEx groups the buttons but
        // does not add them to panel; objectPropertyRelation or dataPropertyRelation places them
        // there.
        initComponentsEx();
    }

    /**
     * Builds a separate set of widgets with hard-coded English labels and an empty GroupLayout
     * sized 135 by 223; the constructor calls initComponentsEx rather than this.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jRadioButton5 = new JRadioButton();
        jLabel1 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel2 = new JLabel();

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Equivalent Property");

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("Inverse Of");

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText("SubProperty Of");

        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setText("Strict SubProperty Of");

        buttonGroup1.add(jRadioButton5);
        jRadioButton5.setText("Direct Sub Property Of");

        jLabel1.setText("jLabel1");

        jSeparator1.setOrientation(SwingConstants.VERTICAL);

        jLabel2.setText("jLabel2");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 135, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 223, Short.MAX_VALUE));
    }

    @Override
    public void initComponentsEx() {
        super.initComponentsEx();
        // New buttons replace any earlier ones. Only jRadioButton1 starts selected, so the group
        // has a choice before any edge is loaded.
        buttonGroup1 = new ButtonGroup();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jRadioButton5 = new JRadioButton();

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        jRadioButton1.setText(ResourceLoader.getResource("equivalent_property", this));

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText(ResourceLoader.getResource("inverse", this));

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText(ResourceLoader.getResource("subproperty", this));

        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setText(ResourceLoader.getResource("strict_subproperty", this));

        buttonGroup1.add(jRadioButton5);
        jRadioButton5.setText(ResourceLoader.getResource("direct_subproperty", this));

    }

    /**
     * Removes all five buttons so each layout method can re-add its own subset in a fixed order.
     * Removing a button that is not in the panel has no effect.
     */
    public void clearPanel() {
        panel.remove(jRadioButton1);
        panel.remove(jRadioButton2);
        panel.remove(jRadioButton3);
        panel.remove(jRadioButton4);
        panel.remove(jRadioButton5);
    }

    /**
     * Shows every option, including inverse. It then defaults the selection and hands panel to
     * GUIUtil.revalidateGUIimpl, because its children changed.
     */
    public void objectPropertyRelation() {
        LOG.config("objectPropertyRelation");
        clearPanel();
        panel.add(jRadioButton1);
        panel.add(jRadioButton2);
        panel.add(jRadioButton3);
        panel.add(jRadioButton4);
        panel.add(jRadioButton5);
        ensureSelectoin(buttonGroup1, jRadioButton1);
        GUIUtil.revalidateGUIimpl(panel);
    }

    /**
     * The same set as for object properties, but without jRadioButton2; a selected inverse gives
     * way to the default.
     */
    public void dataPropertyRelation() {
        LOG.config("dataPropertyRelation");
        clearPanel();
        panel.add(jRadioButton1);
        panel.add(jRadioButton3);
        panel.add(jRadioButton4);
        panel.add(jRadioButton5);
        // Needed because the hidden button would still hold the group's selection, and
        // ensureSelectoin would accept it. For example, a data edge stored as InverseOf is shown
        // with jRadioButton1 selected.
        if (jRadioButton2.isSelected()) {
            buttonGroup1.clearSelection();
        }
        ensureSelectoin(buttonGroup1, jRadioButton1);
        GUIUtil.revalidateGUIimpl(panel);
    }

    @Override
    public void populateForm() {
        if (cantPopulateForm()) {
            return;
        }
        super.populateForm();
        RBoxEdge e = (RBoxEdge) element;
        // Starting from no selection lets the layout methods' ensureSelectoin pick jRadioButton1
        // when no term matches. With several matching terms the last one wins, because the group
        // keeps a single selection.
        buttonGroup1.clearSelection();
        for (Term t : e.getAssertionList()) {
            // Each term must be a PredicateTerm; unlisted predicates leave the selection as it is.
            switch (((PredicateTerm) t).getPredicate()) {
                case EquivalentProperty:
                    jRadioButton1.setSelected(true);
                    break;
                case InverseOf:
                    jRadioButton2.setSelected(true);
                    break;
                case SubPropertyOf:
                    jRadioButton3.setSelected(true);
                    break;
                case StrictSubPropertyOf:
                    jRadioButton4.setSelected(true);
                    break;
                case DirectSubPropertyOf:
                    jRadioButton5.setSelected(true);
                    break;
            }
        }


        // Runs after the selection loop, so dataPropertyRelation can drop an InverseOf choice that
        // the loop has just loaded.
        int c = e.getQuery().getConstrainedType(e);
        // DATA marks a data property; inverse is not offered then
        if (c == QueryGraph.DATA) {
            dataPropertyRelation();
        } else {
            objectPropertyRelation();
        }
    }

    @Override
    public boolean readElementFromForm(IGraphElement aElement) {
        ICompoundEdge e = (ICompoundEdge) aElement;
        // Replaces rather than merges. The edge ends with the predicate of the first selected
        // button in the order below, or with none if the group is empty.
        e.getAssertionList().clear();
        if (jRadioButton1.isSelected()) {
            e.add(new PredicateTerm(PredicateType.EquivalentProperty));
        } else if (jRadioButton2.isSelected()) {
            e.add(new PredicateTerm(PredicateType.InverseOf));
        } else if (jRadioButton3.isSelected()) {
            e.add(new PredicateTerm(PredicateType.SubPropertyOf));
        } else if (jRadioButton4.isSelected()) {
            e.add(new PredicateTerm(PredicateType.StrictSubPropertyOf));
        } else if (jRadioButton5.isSelected()) {
            e.add(new PredicateTerm(PredicateType.DirectSubPropertyOf));
        }
        return isThereAChage(aElement);
    }
}
