/*
 * Edits a literal node of the query graph: a text field holds the literal's text, and a data-type
 * tree backed by a single-selection set picks its datatype. The full constructor builds the Swing
 * form and then wires the set to the tree and the selection preview. populateFormInitialy gives
 * the tree its model from the symbol domain. populateForm copies an ABoxNode into the form and
 * remembers its literal in lit, and readElementFromForm writes the text and the chosen type back
 * to a node. isFormValid reports an empty text field, and getPrefixListeners adds the editor's
 * listener components to a caller's collection.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.components.MyJTree;
import cz.alvidor.kbss.owl2query.graph.gui.components.SingleSelectionPreview;
import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLDataTypeTreeModel;
import cz.alvidor.kbss.owl2query.graph.model.ABoxNode;
import cz.alvidor.kbss.owl2query.graph.model.GroundTerm;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.annotation.Resource;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JComponent;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeSelectionModel;

public class LiteralEditor extends AbstractPanelEditor {
private static final Logger       LOG = Logger.getLogger(LiteralEditor.class.getName());
        private javax.swing.JLabel        jLabel1;
        @Resource private javax.swing.JLabel jLabel2;
        private javax.swing.JScrollPane   jScrollPane1;
        private javax.swing.JSeparator    jSeparator1;
        private javax.swing.JTextField    jTextField1;
        private javax.swing.JTextField    jTextField2;
        private javax.swing.JTree         jTree1;
        private SingleSelectionPreview    singleSelectionPreview1;

        Object                            selectedType;

        /**
         * Creates new form LiteralEditor
         * @param sys
         * @param domain
         * @param query
         */
        public LiteralEditor(SDLSystem sys,
                        SymbolDomain domain,
                        IQueryGraph query) {
                // The domain and query go to the superclass. initComponentsEx must run after
                // initComponents because it uses the preview and the tree that initComponents
                // creates.
                super(sys,domain,query);
                initComponents();
                initComponentsEx();
        }
        public LiteralEditor(SDLSystem sys) {
                // Passes a null domain and query and does not call initComponentsEx, so the
                // data-type set is not attached to the tree or the preview. populateFormInitialy
                // on such an editor builds the tree model from a null domain.
                super(sys,null,null);
                initComponents();
        }

        /**
         * Creates the form's components and lays them out.
         */
        private void initComponents() {
                jLabel1 = new javax.swing.JLabel();
                jTextField1 = new javax.swing.JTextField();
                jScrollPane1 = new javax.swing.JScrollPane();
                // A MyJTree is created rather than a plain JTree because initComponentsEx casts
                // jTree1 to MyJTree to install the data-type set.
                jTree1 = new MyJTree(sys);
                jSeparator1 = new javax.swing.JSeparator();
                jTextField2 = new javax.swing.JTextField();
                jLabel2 = new javax.swing.JLabel();
                singleSelectionPreview1 = new SingleSelectionPreview(sys);

                jLabel1.setText("selected type");

                jTextField1.setText("jTextField1");
                jTree1.setShowsRootHandles(true);
                jScrollPane1.setViewportView(jTree1);

                // Only one tree row can be selected at a time, in line with the data-type set,
                // which initComponentsEx switches to single selection.
                jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

                jTextField2.setText("jTextField2");

                jLabel2.setText(ResourceLoader.getResource("literal", this));
                // GroupLayout stacks the five laid-out components in one column, each starting at
                // 160 pixels wide and free to stretch to any width. Vertically only the tree's
                // scroll pane, preferred at 170, grows; the preview, the 10-pixel separator, the
                // label and the text field keep their preferred heights.
                GroupLayout layout = new GroupLayout(this);
                this.setLayout(layout);
                layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE).addComponent(
                                                jLabel2).addComponent(jTextField2, GroupLayout.DEFAULT_SIZE, 160,
                                                Short.MAX_VALUE).addComponent(jScrollPane1,
                                                GroupLayout.DEFAULT_SIZE,
                                                160,
                                                Short.MAX_VALUE).addComponent(singleSelectionPreview1,
                                                GroupLayout.DEFAULT_SIZE,
                                                160,
                                                Short.MAX_VALUE));
                layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(Alignment.TRAILING,
                                layout
                                                .createSequentialGroup()
                                                .addComponent(jScrollPane1,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                170,
                                                                Short.MAX_VALUE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(singleSelectionPreview1,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(jSeparator1,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                10,
                                                                GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED).addComponent(jLabel2)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(jTextField2,
                                                                GroupLayout.PREFERRED_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.PREFERRED_SIZE)));
        }

        /**
         * Holds the datatype chosen for the literal. initComponentsEx makes it single-selection,
         * resetForm empties it and populateForm refills it from the node's assertions.
         */
        MyHashSet                         dataTypeSet = new MyHashSet();
        /**
         * The ground literal loaded by populateForm, or null when the node is a variable or
         * nothing was loaded. readElementFromForm compares the edited text against it.
         */
        GroundTerm                        lit;

        @Override
        protected void initComponentsEx() {
                singleSelectionPreview1.setTitleLabel(ResourceLoader.getResource("selected_type", this));
                dataTypeSet.setSingleSelection(true);
                // The preview is registered as a change listener on the set, so changes to the
                // selected type reach it.
                dataTypeSet.addChangeListener(singleSelectionPreview1);
                ((MyJTree) jTree1).installSet(dataTypeSet);
        }

        @Override
        public void populateFormInitialy() {
                // The tree model is built from the symbol domain, which is null when the
                // one-argument constructor was used.
                jTree1.setModel(new OWLDataTypeTreeModel(domain));
        }

        public void setText(Term term) {
                // Show the text between the outer quotes, or the whole string if there is none
                String text = term.toString();
                // Worked example: for "abc"@en the quotes sit at 0 and 4, so start is 1, end is 4
                // and the field shows abc. With no quote, start is 0 and end is -1. With empty
                // quotes, start and end are both 1. In both of those cases the difference is not
                // positive, so the full string is shown.
                int start = text.indexOf('"') + 1;
                int end = text.lastIndexOf('"');
                if ((end - start) > 0) {
                        jTextField2.setText(text.substring(start, end));
                } else {
                        jTextField2.setText(text);
                }
        }

        public void resetForm() {
                // Empties the type selection and the text and forgets the loaded literal;
                // populateForm calls this before loading a new node.
                dataTypeSet.clear();
                jTextField2.setText("");
                lit = null;
        }

        @Override
        public void populateForm() {
                // When cantPopulateForm is true the method returns at once and the form keeps
                // whatever it showed before.
                if (cantPopulateForm()) return;
                ABoxNode n = (ABoxNode) element;
                // Clearing first keeps the previous node's literal and types from staying in the
                // form. A node whose id is a non-literal ground term is left with an empty form
                // and a null lit; a variable node keeps an empty text and a null lit but shows its
                // types.
                resetForm();
                // Short-circuit evaluation means asGroundTerm is only called on ids that are not
                // variables.
                if (n.isVariable() || n.getId().asGroundTerm().isLiteral()) {
                        lit = n.isVariable() ? null : n.getId().asGroundTerm();
                        if (lit != null) setText(lit);
                        Set tmp = new HashSet();
                        // Variable assertions are kept as terms and ground ones are unwrapped to
                        // their wrapped object; assertions that are neither are skipped.
                        for (Term t : n.getAssertionList()) {
                                if (t.isVariable()) {
                                        tmp.add(t);
                                } else if (t.isGround()) {
                                        tmp.add(t.asGroundTerm().getWrappedObject());
                                }
                        }
                        dataTypeSet.setElements(tmp);
                } else {
                        lit = null;
                }
        }

        @Override
        public boolean readElementFromForm(IGraphElement ge) {
                ABoxNode n = (ABoxNode) ge;
                // Determine if lit has changed;
                // we do not set the id when it is the same one that is already assigned to us
                GroundTerm newLit = domain.wrapLiteral(jTextField2.getText());
                // When lit is null, as for a variable node, equals returns false by its contract,
                // so the node's id is replaced by the new literal.
                if (!newLit.equals(lit)) n.setId(newLit);
                // Remove all assertions and create a new one from the selection in
                // dataTypeSet
                n.getAssertionList().clear();
                // Only the first element of the set is used; in single-selection mode that is the
                // one chosen type. With no selection the node is left without any type assertion.
                if (!dataTypeSet.isEmpty()) n.add(wrapConstant(dataTypeSet.iterator().next(),
                                Term.DATATYPE));
                return isThereAChage(ge);
        }

        @Override
        public Map<JComponent, String> isFormValid() {
                // An empty map means the form is valid; each entry maps a component to its warning
                // text.
                Map<JComponent, String> ret = new HashMap<JComponent, String>();
                // Only the length is checked, so text made only of spaces passes.
                if (jTextField2.getText().length() == 0) {
                        ret.put(jTextField2, ResourceLoader.getResource("no_val_warning", this));
                }
                return ret;
        }

        /**
         * Shared by all Comp instances, so each new Comp takes the next number, which its log line
         * shows.
         */
        private static int instanceCount = 0;

        // Listener component that only logs its state changes
        private class Comp extends JComponent implements javax.swing.event.ChangeListener {
                int                               id = instanceCount++;

                @Override
                public void stateChanged(ChangeEvent e) {
                        // Logged at CONFIG level, so the message appears only when the logger is
                        // set to that level or finer.
                        LOG.config("stateChanged COMP! " + id);
                }
        }

        @Override
        public Collection<Component> getPrefixListeners(Collection<Component> out) {
                // Adds a logging Comp, the tree, another Comp and the preview, in that order, and
                // returns the caller's collection; out must not be null.
                out.add(new Comp());
                out.add(jTree1);
                out.add(new Comp());
                out.add(singleSelectionPreview1);
                return out;
        }
}
