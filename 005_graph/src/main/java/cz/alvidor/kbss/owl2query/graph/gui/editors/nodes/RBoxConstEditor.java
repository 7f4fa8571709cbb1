/*
 * Edits a property-constant node by letting the user pick one object property or one data property
 * from two trees shown as switchable tabs, with a preview of the chosen property below them. Each
 * tree is bound through installSet to its own single-selection set, and both sets notify the
 * preview; a tab switch re-fires the active set so the preview follows the visible tab.
 * populateFormInitialy gives the trees their models from the domain, and populateForm loads a
 * node's id into the sets and tabs. readElementFromForm turns the active tab's selection back into
 * a typed constant term on the node.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.components.MyJTree;
import cz.alvidor.kbss.owl2query.graph.gui.components.RadioTabs;
import cz.alvidor.kbss.owl2query.graph.gui.components.SingleSelectionPreview;
import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLDataPropertyTreeModel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLObjectPropertyTreeModel;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLPropertyTreeModel;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

@SuppressWarnings("serial")
public class RBoxConstEditor extends AbstractPanelEditor {

    public RBoxConstEditor(SDLSystem sys, SymbolDomain domain, IQueryGraph query) {
        super(sys, domain, query);
        initComponents();
        initComponentsEx();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // The trees are built here without models; populateFormInitialy supplies them, and the
        // preview's click handler casts them to OWLPropertyTreeModel.
        this.jTree1 = new MyJTree(this.sys);
        this.jTree2 = new MyJTree(this.sys);
        this.radioTabs1 = new RadioTabs();
        this.singleSelectionPreview1 = new SingleSelectionPreview(this.sys);

        this.jTree1.setShowsRootHandles(true);

        this.jTree2.setShowsRootHandles(true);

        setLayout(new java.awt.BorderLayout());

        this.radioTabs1.setMinimumSize(new java.awt.Dimension(0, 0));
        add(this.radioTabs1, java.awt.BorderLayout.CENTER);

        this.singleSelectionPreview1.setMinimumSize(new java.awt.Dimension(0, 0));
        add(this.singleSelectionPreview1, java.awt.BorderLayout.SOUTH);

    }//GEN-END:initComponents
    
    private JTree jTree1;
    private JTree jTree2;
    private RadioTabs radioTabs1;
    private SingleSelectionPreview singleSelectionPreview1;
    
    
    protected void initComponentsEx() {
        
        // Single-selection mode keeps at most one row picked, matching the one-element sets
        // installed below.
        this.jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.jTree2.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        this.singleSelectionPreview1.setTitleLabel(ResourceLoader.getResource("selected_property", this));
        
        this.radioTabs1.configure(
                ResourceLoader.getResource("object_properties",this), jTree1,
                ResourceLoader.getResource("data_properties",this), jTree2,
                 true);
                // When the event comes from a tree's tab, its set's change is fired again so its
                // listeners, the preview among them, show the property of the newly visible tab
                // rather than the other one.
                this.radioTabs1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (e.getSource().equals(jTree1) && objectPropertySelection != null) {
                    objectPropertySelection.fireChange();
                } else if (e.getSource().equals(jTree2) && dataPropertySelection != null) {
                    dataPropertySelection.fireChange();
                }
            }
        });
        // Starts on the object tab, which readElementFromForm and isFormValid then read until
        // populateForm picks another.
        this.radioTabs1.selectTab(jTree1);
        this.objectPropertySelection.setSingleSelection(true);
        this.objectPropertySelection.addChangeListener(this.singleSelectionPreview1);
        ((MyJTree)jTree1).installSet(objectPropertySelection);
        this.dataPropertySelection.setSingleSelection(true);
        this.dataPropertySelection.addChangeListener(this.singleSelectionPreview1);
        ((MyJTree)jTree2).installSet(dataPropertySelection);
        // Clicking the preview jumps to its property. The active tab decides the tree and the set,
        // and the set's single element is mapped to a tree path. The row is scrolled into view
        // before it is selected, and an empty set does nothing.
        this.singleSelectionPreview1.getPreviewComponent().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                JTree tree = null;
                Set selection = null;
                if (radioTabs1.isSelectedTab(jTree1)) {
                    tree = jTree1;
                    selection = objectPropertySelection;
                } else {
                    tree = jTree2;
                    selection = dataPropertySelection;
                }
                OWLPropertyTreeModel model = (OWLPropertyTreeModel) tree.getModel();
                if (!selection.isEmpty()) {
                    TreePath path = model.getPathFor(selection.iterator().next());
                    tree.scrollRowToVisible(tree.getRowForPath(path));
                    tree.setSelectionPath(path);
                }
            }

        });
        
    }
    
    /**
     * Java runs these field initializers before the constructor body, so both sets already exist
     * when initComponentsEx binds them to the trees.
     */
    MyHashSet objectPropertySelection = new MyHashSet();
    MyHashSet dataPropertySelection = new MyHashSet();

    public void populateFormInitialy() {
        this.jTree1.setModel(new OWLObjectPropertyTreeModel<>(domain));
        this.jTree2.setModel(new OWLDataPropertyTreeModel<>(domain));
    }

    /**
     * Loads the node's id. Both sets are cleared first, so a node without an id shows no
     * selection. A ground id is unwrapped to the stored property object, while a variable id
     * leaves t null, so only the tab is chosen. Example: a DATA node with a ground id gets its
     * property in dataPropertySelection and the data tab selected.
     */
    public void populateForm() {
        if (cantPopulateForm()) {
            return;
        }
        INamedElement node = (INamedElement) element;
        Term id = node.getId();
        this.objectPropertySelection.clear();
        this.dataPropertySelection.clear();
        if (id == null) {
            return;
        }
        Object t = null;
        if(id.isGround()){
            t = id.asGroundTerm().getWrappedObject();
        }
        this.objectPropertySelection.clear();
        this.dataPropertySelection.clear();
        // OBJECT falls through into OBJECT_DATA, so both end up on the object tab; only OBJECT adds
        // the property. DATA selects the data tab. Any other value leaves the tab unchanged.
        switch (node.getQuery().getElementType(node)) {
            case QueryGraph.OBJECT:{
                if(t!=null){
                    this.objectPropertySelection.add(t); 
                }
            }
            case QueryGraph.OBJECT_DATA:{
                this.radioTabs1.selectTab(jTree1);
                break;
            }
            case QueryGraph.DATA:{
                if(t!=null){
                    this.dataPropertySelection.add(t); 
                }
                this.radioTabs1.selectTab(jTree2);
                break;
            }
        }
        // Both tabs are enabled again before the constraint check, so a tab disabled for the
        // previously shown node does not stay disabled.
        this.radioTabs1.setEnableTab(this.jTree1, true);
        this.radioTabs1.setEnableTab(this.jTree2, true);
        // a property constrained to one kind disables the other kind's tab
        switch (node.getQuery().getConstrainedType(node)) {
            case QueryGraph.OBJECT: {
                this.radioTabs1.setEnableTab(this.jTree2, false);
                break;
            }
            case QueryGraph.DATA:{
                this.radioTabs1.setEnableTab(this.jTree1, false);
                break;
            }
        }
    }

    /**
     * Writes the active tab's single selection as an OBJPROPERTY or DATAPROPERTY constant, and the
     * other tab's selection is ignored. With nothing selected the id is set to null. The result is
     * what the inherited isThereAChage reports for the element.
     */
    public boolean readElementFromForm(IGraphElement ge) {
        INamedElement node = (INamedElement) ge;
        Term t = null;
        if (this.radioTabs1.isSelectedTab(jTree1)) {
            if (!this.objectPropertySelection.isEmpty()) {
                t = wrapConstant(this.objectPropertySelection.iterator().next(), Term.OBJPROPERTY);
            }
            node.setId(t);
        } else {
            if (!this.dataPropertySelection.isEmpty()) {
                t = wrapConstant(this.dataPropertySelection.iterator().next(), Term.DATAPROPERTY);
            }
            node.setId(t);
        }
        return isThereAChage(ge);
    }

    /**
     * Returns an empty map when the active tab has a selection, otherwise a single warning entry.
     */
    public Map<JComponent, String> isFormValid() {
        Map<JComponent, String> ret = new HashMap<>();
        Iterator iter = null;
        if (this.radioTabs1.isSelectedTab(this.jTree1)) {
            iter = this.objectPropertySelection.iterator();
        } else {
            iter = this.dataPropertySelection.iterator();
        }
        if (!iter.hasNext()) {
            ret.put(this.jTree1, ResourceLoader.getResource("no_sel_warning", this));
        }
        return ret;
    }

    /**
     * Adds both trees and the preview to out and returns it, so out must not be null;
     * RBoxNodeEditor supplies a list when its own caller passes none.
     */
    public Collection<Component> getPrefixListeners(Collection<Component> out) {
        out.add(this.jTree1);
        out.add(this.jTree2);
        out.add(this.singleSelectionPreview1);
        return out;
    }

    /**
     * True while the object tab is active; RBoxNodeEditor uses it to choose between the object and
     * data checkbox layouts for a constant.
     */
    public boolean isObject(){
        return radioTabs1.isSelectedTab(jTree1);
    }
    
    /**
     * Forwards to the tab component, so registered listeners hear object/data tab switches;
     * RBoxNodeEditor re-lays out its checkboxes this way.
     */
    public void addChangeListener(ChangeListener cl){
        this.radioTabs1.addChangeListener(cl);
    }
    
}
