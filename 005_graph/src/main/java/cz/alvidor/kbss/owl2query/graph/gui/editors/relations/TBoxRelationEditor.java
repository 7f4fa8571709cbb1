/*
 * Edits the class relation of a TBox edge as one choice among grouped radio buttons: disjoint,
 * equivalent, subclass, strict subclass and direct subclass. populateForm selects the button that
 * matches the edge's predicate terms and falls back to the first button. readElementFromForm
 * writes the selected choice back as the edge's only predicate term. initComponentsEx builds and
 * places the buttons when the constructor runs, and main opens the editor on its own in a frame.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.relations;

import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.PredicateTerm;
import cz.alvidor.kbss.owl2query.graph.model.PredicateType;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.TBoxEdge;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class TBoxRelationEditor extends AbstractRelationEditor {

    private ButtonGroup buttonGroup1;
    private JCheckBox jCheckBox1;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton2;
    private JRadioButton jRadioButton3;
    private JRadioButton jRadioButton4;
    private JRadioButton jRadioButton5;
    /**
     * Direct subclass option. It shares buttonGroup1 with the other options, so choosing it
     * replaces them rather than adding to them.
     */
    private JRadioButton jRadioButton6;
    private JSeparator jSeparator1;

    public TBoxRelationEditor(SDLSystem aSystem, SymbolDomain aSymbolDomain, IQueryGraph aQuery) {
        super(aSystem, aSymbolDomain, aQuery);
        // Called once super returns, so the inherited panel is ready to receive the buttons.
        initComponentsEx();
    }

    /**
     * Builds a separate set of widgets with hard-coded English labels, a disabled check box and an
     * empty GroupLayout sized 400 by 309; the constructor calls initComponentsEx rather than this.
     */
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        jCheckBox1 = new JCheckBox();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jRadioButton5 = new JRadioButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jSeparator1 = new JSeparator();
        jRadioButton6 = new JRadioButton();

        jCheckBox1.setText("Direct Sub Class Of");
        jCheckBox1.setEnabled(false);
        jCheckBox1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckBox1ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setSelected(true);
        jRadioButton1.setText("Disjoint With");
        // jRadioButton1 through jRadioButton5 each route to jRadioButton2ActionPerformed. Like
        // jCheckBox1ActionPerformed, it has an empty body, so a click only changes the group
        // selection.
        jRadioButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText("Equivalent Class");
        jRadioButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.setText("Complement Of");
        jRadioButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setText("Sub Class Of");
        jRadioButton4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        buttonGroup1.add(jRadioButton5);
        jRadioButton5.setText("Strict Subclass Of");
        jRadioButton5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioButton2ActionPerformed(evt);
            }
        });

        jLabel1.setText("jLabel1");

        jLabel2.setText("jLabel2");

        jSeparator1.setOrientation(SwingConstants.VERTICAL);

        buttonGroup1.add(jRadioButton6);
        jRadioButton6.setText("Direct Subclass Of");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 309, Short.MAX_VALUE));
    }

    private void jCheckBox1ActionPerformed(ActionEvent evt) {
    }

    private void jRadioButton2ActionPerformed(ActionEvent evt) {
    }

    @Override
    public void initComponentsEx() {
        super.initComponentsEx();
        // Fresh buttons replace those from any earlier call. None is selected here; the default
        // comes from ensureSelectoin in populateForm.
        buttonGroup1 = new ButtonGroup();
        jRadioButton1 = new JRadioButton();
        jRadioButton2 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jRadioButton4 = new JRadioButton();
        jRadioButton5 = new JRadioButton();
        jRadioButton6 = new JRadioButton();

        buttonGroup1.add(jRadioButton1);
        jRadioButton1.setText(ResourceLoader.getResource("disjoint_with", this));

        buttonGroup1.add(jRadioButton2);
        jRadioButton2.setText(ResourceLoader.getResource("equivalent_class", this));

        buttonGroup1.add(jRadioButton4);
        jRadioButton4.setText(ResourceLoader.getResource("subclass", this));

        buttonGroup1.add(jRadioButton5);
        jRadioButton5.setText(ResourceLoader.getResource("strict_subclass", this));

        buttonGroup1.add(jRadioButton6);
        jRadioButton6.setText(ResourceLoader.getResource("direct_subclass", this));

        // Panel order, top to bottom: disjoint, equivalent, subclass, strict subclass, direct
        // subclass.
        panel.add(jRadioButton1);
        panel.add(jRadioButton2);
        panel.add(jRadioButton4);
        panel.add(jRadioButton5);
        panel.add(jRadioButton6);
    }

    @Override
    public void populateForm() {
        if (cantPopulateForm()) {
            return;
        }
        super.populateForm();
        TBoxEdge e = (TBoxEdge) element;
        // Cleared first so the loop alone decides. With several matching terms the last match
        // stays selected; for example, [SubClassOf, DirectSubClassOf] selects jRadioButton6.
        buttonGroup1.clearSelection();
        for (Term t : e.getAssertionList()) {
            // Each term must be a PredicateTerm; predicates that are not listed leave the
            // selection unchanged.
            switch (((PredicateTerm) t).getPredicate()) {
                case DisjointWith:
                    jRadioButton1.setSelected(true);
                    break;
                case EquivalentClass:
                    jRadioButton2.setSelected(true);
                    break;
                case SubClassOf:
                    jRadioButton4.setSelected(true);
                    break;
                case StrictSubClassOf:
                    jRadioButton5.setSelected(true);
                    break;
                case DirectSubClassOf:
                    jRadioButton6.setSelected(true);
                    break;
            }
        }

        // An edge with no matching term, including one with an empty assertion list, is shown with
        // disjoint with selected.
        ensureSelectoin(buttonGroup1, jRadioButton1);
    }

    @Override
    public boolean readElementFromForm(IGraphElement aElement) {
        ICompoundEdge e = (ICompoundEdge) aElement;
        // Old assertions are discarded; the selected button decides the new term.
        e.getAssertionList().clear();
        if (jRadioButton1.isSelected()) {
            e.add(new PredicateTerm(PredicateType.DisjointWith));
        } else if (jRadioButton2.isSelected()) {
            e.add(new PredicateTerm(PredicateType.EquivalentClass));
        } else if (jRadioButton4.isSelected()) {
            e.add(new PredicateTerm(PredicateType.SubClassOf));
        } else if (jRadioButton5.isSelected()) {
            e.add(new PredicateTerm(PredicateType.StrictSubClassOf));
        }

        // Checked apart from the chain above. Because jRadioButton6 shares buttonGroup1, it is
        // never selected together with buttons 1, 2, 4 or 5, so at most one term is added. With
        // nothing selected, the list stays empty.
        if (jRadioButton6.isSelected()) {
            e.add(new PredicateTerm(PredicateType.DirectSubClassOf));
        }

        return isThereAChage(aElement);
    }

    /**
     * Opens the editor on its own in a frame that exits on close, with a fresh SDLSystem and a
     * null symbol domain and query.
     */
    public static void main(String[] args) {

        JFrame tmp = new JFrame("Testing the editor!");
        tmp.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        TBoxRelationEditor tbre = new TBoxRelationEditor(new SDLSystem<>(), null, null);
        tmp.add(tbre);
        tmp.pack();
        tmp.setVisible(true);

    }
}
