/*
 * Edits the property list of a compound edge in the query graph. Object and data property trees
 * sit in radio tabs, and each tree is bound to its own selection set. A list preview shows the
 * selected RBox variables with the set of the active tab, and an editable combo box offers the
 * query's RBox variables and takes new ones. populateForm splits the edge's properties into these
 * sets, picks and enables tabs from the query's element and constraint types, and gathers the
 * query's variables. readElementFromForm writes the variables and the active tab's properties
 * back. initComponents must run before initComponentsEx, and populateFormInitialy supplies the
 * tree models.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.components.EditableMultySelectionCB;
import cz.alvidor.kbss.owl2query.graph.gui.components.ListSelectionPriview;
import cz.alvidor.kbss.owl2query.graph.gui.components.MyJTree;
import cz.alvidor.kbss.owl2query.graph.gui.components.RadioTabs;
import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLDataPropertyTreeModel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLHierarchyTreeModel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLObjectPropertyTreeModel;
import cz.alvidor.kbss.owl2query.graph.model.CompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.GroundTerm;
import cz.alvidor.kbss.owl2query.graph.model.ICompoundEdge;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.Variable;
import cz.alvidor.kbss.owl2query.graph.resources.Images;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;

public class PropertyEditor extends AbstractPanelEditor {
        private JButton               jButton4;
        private JLabel                jLabel2;
        private JPanel                jPanel3;
        private JSplitPane            jSplitPane1;
        private JTree                 jTree1;
        private JTree                 jTree2;
        private ListSelectionPriview  listSelectionPriview1;
        private EditableMultySelectionCB myComboBox1;
        private RadioTabs             radioTabs1;

        /**
         * Creates new form PropertyEditor
         * @param sys
         * @param domain
         * @param query
         */
        public PropertyEditor(SDLSystem sys,
                        SymbolDomain domain,
                        IQueryGraph query) {
                // initComponentsEx casts both trees to MyJTree and configures the widgets that
                // initComponents creates, so it has to run second.
                super(sys,domain,query);
                initComponents();
                initComponentsEx();
        }

        /**
         * Creates the form's components and lays them out.
         */
        private void initComponents() {
                // Both trees are MyJTree instances because initComponentsEx casts them to install
                // their sets.
                jTree2 = new MyJTree(sys);
                jTree1 = new MyJTree(sys);
                jSplitPane1 = new JSplitPane();
                radioTabs1 = new RadioTabs();
                jPanel3 = new JPanel();
                listSelectionPriview1 = new ListSelectionPriview(sys);
                myComboBox1 = new EditableMultySelectionCB(sys);
                jButton4 = new JButton();
                jLabel2 = new JLabel();

                jTree2.setShowsRootHandles(true);

                jTree1.setShowsRootHandles(true);

                // The preferred size is 100 by 463 pixels; the split pane fills the centre and the
                // title label sits above it.
                this.setPreferredSize(new Dimension(100, 463));
                setLayout(new BorderLayout());

                jSplitPane1.setDividerLocation(150);
                // Vertical split: the radio tabs with the trees on top, and the panel with the
                // combo box, the preview and the remove button below.
                jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

                radioTabs1.setMinimumSize(new Dimension(0, 0));
                jSplitPane1.setTopComponent(radioTabs1);

                jPanel3.setLayout(new BorderLayout());

                // A zero minimum size lets the split pane divider move across the whole height of
                // this component.
                listSelectionPriview1.setMinimumSize(new Dimension(0, 0));

                jPanel3.add(listSelectionPriview1, BorderLayout.CENTER);

                myComboBox1.setMinimumSize(new Dimension(0, 0));

                jPanel3.add(myComboBox1, BorderLayout.NORTH);

                jButton4.setText(ResourceLoader.getResource("remove_selection", this));
                jButton4.setToolTipText(ResourceLoader.getResource("remove_selection_tooltip", this));
                jButton4.setIcon(Images.getIcon("delicon"));
                jButton4.setMinimumSize(new Dimension(0, 0));
                jButton4.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent evt) {
                                jButton4ActionPerformed(evt);
                        }
                });
                jPanel3.add(jButton4, BorderLayout.SOUTH);

                jSplitPane1.setBottomComponent(jPanel3);

                add(jSplitPane1, BorderLayout.CENTER);
                // Of these three calls the last one wins, leaving the divider at 150 pixels, the
                // value already set above.
                jSplitPane1.setDividerLocation(.5d);
                jSplitPane1.resetToPreferredSizes();
                jSplitPane1.setDividerLocation(150);

                jLabel2.setText(ResourceLoader.getResource("property_editor", this));
                add(jLabel2, BorderLayout.NORTH);
        }

        private void jButton4ActionPerformed(ActionEvent evt) {
                // The remove button only asks the preview to delete the items selected in its
                // list.
                listSelectionPriview1.deleteSelectedItems();
        }

        /**
         * All RBox variables found in the query, offered by the combo box; populateForm rebuilds
         * it and addNewVariable extends it.
         */
        MyHashSet rboxVars                 = new MyHashSet();
        /**
         * Variables chosen for this edge. The same object is passed to both the preview and the
         * combo box, so both work on one set.
         */
        MyHashSet selectedRBoxVars         = new MyHashSet();
        /**
         * Object properties selected in jTree1, filled from the edge in populateForm.
         */
        MyHashSet groundObjectProperties   = new MyHashSet();
        /**
         * Data properties selected in jTree2, filled from the edge in populateForm.
         */
        MyHashSet groundDataProperties     = new MyHashSet();

        @Override
        public void initComponentsEx() {

                ((MyJTree) jTree1).installSet(groundObjectProperties);
                ((MyJTree) jTree2).installSet(groundDataProperties);

                // Pairs each tree with its tab title.
                radioTabs1.configure(ResourceLoader.getResource("object_properties", this),
                                jTree1,
                                ResourceLoader.getResource("data_properties", this),
                                jTree2,
                                true);
                radioTabs1.addChangeListener(new ChangeListener() {
                        @Override
                        public void stateChanged(ChangeEvent e) {
                                // The event source is the tree of the tab just chosen, and the
                                // preview's second set is switched to that tree's set. Both the
                                // preview and readElementFromForm, through getSet2, therefore
                                // follow the active tab.
                                if ((e.getSource().equals(jTree1))) {
                                        listSelectionPriview1.changeSet2(groundObjectProperties);
                                } else if (e.getSource().equals(jTree2)) {
                                        listSelectionPriview1.changeSet2(groundDataProperties);
                                }
                        }
                });

                // The preview shows the selected variables and starts with the object-property set
                // as its second set.
                listSelectionPriview1.configure(ResourceLoader.getResource("selected_properties", this),
                                selectedRBoxVars,
                                groundObjectProperties,
                                null,
                                true);
                // Clicking a selected property reveals and selects it in the active tree
                listSelectionPriview1.getPreviewList().addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent e) {
                                JTree tree = (JTree) radioTabs1.getSelectedTab();
                                OWLHierarchyTreeModel model = (OWLHierarchyTreeModel) tree.getModel();

                                JList list = listSelectionPriview1.getPreviewList();
                                Set set = listSelectionPriview1.getSet2();

                                // locationToIndex returns -1 for an empty list, and the check
                                // below skips that case.
                                int clickedIndex = list.locationToIndex(e.getPoint());
                                if (!(set.isEmpty()) && (clickedIndex > -1)) {
                                        Object val = list.getModel().getElementAt(clickedIndex);
                                        // Values outside the active tab's set are ignored, so
                                        // clicking an entry that is not in that set does not touch
                                        // the tree.
                                        if (set.contains(val)) {
                                                // The value's path is looked up in the model and
                                                // turned into a row so the tree can scroll to it
                                                // before selecting it.
                                                TreePath path = model.getPathFor(val);
                                                int index = tree.getRowForPath(path);

                                                tree.scrollRowToVisible(index);
                                                tree.setSelectionPath(path);
                                        }
                                }
                        }
                });

                // Given rboxVars and the shared selectedRBoxVars; text typed into the box is
                // handled by addNewVariable.
                myComboBox1.configure(ResourceLoader.getResource("used_rbox_variables", this),
                                rboxVars,
                                null,
                                selectedRBoxVars,
                                false);
                myComboBox1.setMessage(ResourceLoader.getResource("add_new_rbox_var", this));
                myComboBox1.addActionListenerForInput(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                                addNewVariable(e);
                        }
                });
        }

        @Override
        public void populateFormInitialy() {
                // jTree1 gets object properties and jTree2 data properties, matching the sets
                // installed on each tree in initComponentsEx.
                jTree1.setModel(new OWLObjectPropertyTreeModel(domain));
                jTree2.setModel(new OWLDataPropertyTreeModel(domain));
        }

        /**
         * Empty input is ignored. An already known variable is neither added again nor reselected.
         * A new variable gets type RVAR and is both listed and selected.
         */
        private void addNewVariable(ActionEvent evt) {
                String varname = myComboBox1.getInputText();
                if (varname.length() == 0) return;
                // Whether the name is already known depends on Variable equality, because contains
                // is called with a newly built object.
                Variable variable = new Variable(varname, Term.RVAR);
                if (!rboxVars.contains(variable)) {
                        rboxVars.add(variable);
                        selectedRBoxVars.add(variable);
                }
        }

        @Override
        public void populateForm() {
                // When cantPopulateForm is true the form keeps its previous content.
                if (cantPopulateForm()) return;
                CompoundEdge n = (CompoundEdge) element;
                // tmp1 collects object properties, tmp2 data properties and tmp3 variables;
                // setElements below replaces each set's contents with them.
                Set tmp1 = new HashSet();
                Set tmp3 = new HashSet();
                Set tmp2 = new HashSet();
                // Ground properties are sorted by type: OBJPROPERTY goes to the object-property set and
                // DATAPROPERTY to the data-property set. Ground terms of any other type are dropped.
                // Every non-ground term is taken as a variable.
                for (Term t : n.getProperties()) {
                        if (t.isGround()) {
                                GroundTerm prop = t.asGroundTerm();
                                if (prop.getType() == Term.OBJPROPERTY) {
                                        tmp1.add(prop.getWrappedObject());
                                } else if (prop.getType() == Term.DATAPROPERTY) {
                                        tmp2.add(prop.getWrappedObject());
                                }
                        } else {
                                // Ground properties are stored as their wrapped objects, the form
                                // kept in the tree sets, while every other term is stored as a
                                // Variable.
                                tmp3.add(t.asVariable());
                        }
                }
                groundObjectProperties.setElements(tmp1);
                groundDataProperties.setElements(tmp2);
                selectedRBoxVars.setElements(tmp3);
                // OBJECT and OBJECT_DATA open the object-property tree and DATA the data-property tree.
                // Any other value leaves the previously selected tab.
                switch (n.getQuery().getElementType(n)) {
                        case QueryGraph.OBJECT: {
                                radioTabs1.selectTab(jTree1);
                                break;
                        }
                        case QueryGraph.DATA: {
                                radioTabs1.selectTab(jTree2);
                                break;
                        }
                        case QueryGraph.OBJECT_DATA: {
                                radioTabs1.selectTab(jTree1);
                                break;
                        }
                }
                // OBJECT and DATA allow only one tree and OBJECT_DATA allows both. Any other value keeps
                // the enablement left from the previous element.
                switch (n.getQuery().getConstrainedType(n)) {
                        case QueryGraph.OBJECT: {
                                radioTabs1.setEnableTab(jTree1, true);
                                radioTabs1.setEnableTab(jTree2, false);
                                break;
                        }
                        case QueryGraph.DATA: {
                                radioTabs1.setEnableTab(jTree1, false);
                                radioTabs1.setEnableTab(jTree2, true);
                                break;
                        }
                        case QueryGraph.OBJECT_DATA: {
                                radioTabs1.setEnableTab(jTree1, true);
                                radioTabs1.setEnableTab(jTree2, true);
                                break;
                        }
                }
                // Collect all RBox variables used in the query
                tmp1 = new HashSet();
                // Variables come from the assertion lists of every property edge and from the ids
                // of RBox nodes; tmp1 is reused here as a fresh set.
                for (ICompoundEdge pn : element.getQuery().getProperties()) {
                        for (Term t : pn.getAssertionList()) {
                                if (t.isVariable()) {
                                        tmp1.add(t.asVariable());
                                }
                        }
                }
                for (RBoxNode t : element.getQuery().getRBoxNodes()) {
                        if (t.getId().isVariable()) {
                                tmp1.add(t.getId().asVariable());
                        }
                }
                // Replacing the contents drops variables no longer used in the query, including
                // ones added by addNewVariable but never written to an edge.
                rboxVars.setElements(tmp1);
        }

        @Override
        public boolean readElementFromForm(IGraphElement ge) {
                ICompoundEdge edge = (ICompoundEdge) ge;

                // The selected variables come first, then the ground properties of the active tab
                // only, wrapped as OBJPROPERTY or DATAPROPERTY. The inactive tab's selection is not written.
                ArrayList<Term> list = new ArrayList<Term>();
                // Example: with variable x selected and the object tab holding p, the list becomes
                // x followed by p wrapped as OBJPROPERTY.
                list.addAll(selectedRBoxVars);
                if (radioTabs1.isSelectedTab(jTree1)) {
                        wrapObjects(listSelectionPriview1.getSet2(),
                                        list,
                                        Term.OBJPROPERTY);
                } else {
                        wrapObjects(listSelectionPriview1.getSet2(), list, Term.DATAPROPERTY);
                }
                // The edge's whole property list is replaced, not merged with what it held.
                edge.setProperties(list);
                return isThereAChage(ge);
        }

        @Override
        public Map<JComponent, String> isFormValid() {
                HashMap<JComponent, String> tmp = new HashMap();
                // The form is invalid only when both the variables and the active tab's set are
                // empty; a single variable alone is enough.
                if (selectedRBoxVars.isEmpty() && listSelectionPriview1.getSet2().isEmpty()) {
                        tmp.put(listSelectionPriview1,
                                        ResourceLoader.getResource("no_sel_warning", this));
                }
                return tmp;
        }

        @Override
        public Collection<Component> getPrefixListeners(Collection<Component> out) {
                // A null out is replaced by a new list, so callers may pass null; otherwise the
                // caller's collection is filled and returned.
                Collection<Component> list = out != null ? out : new ArrayList<Component>();
                // Added in the order object tree, data tree, preview.
                list.add(jTree1);
                list.add(jTree2);
                list.add(listSelectionPriview1);
                return list;
        }
}
