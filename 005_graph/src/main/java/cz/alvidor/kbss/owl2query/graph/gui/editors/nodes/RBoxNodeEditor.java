/*
 * Edits a property node of a query graph: tabs switch between a variable editor and the
 * property-constant editor, and a checkbox panel below sets the property's characteristics and
 * kind. Three deselectable button groups make asymmetric/symmetric, irreflexive/reflexive and
 * datatype/object mutually exclusive while still allowing neither box in a pair to be ticked.
 * constrainEditor rebuilds the checkbox panel from the current tab, the chosen kind and the
 * graph's constraint on the node. readElementFromForm writes the visible flags to the node and
 * leaves the id to whichever sub-editor is active.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.RBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.GUIUtil;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.awt.LayoutManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class RBoxNodeEditor extends AbstractPanelEditor {

    /**
     * Both sub-editors are built before initComponentsEx, which hands them to the tab component as
     * its two tabs.
     */
    public RBoxNodeEditor(SDLSystem sys, SymbolDomain domain, IQueryGraph query) {
        super(sys, domain, query);
        varEditor = new VarEditor(sys, domain, query, Term.RVAR);
        constEditor = new RBoxConstEditor(sys, domain, query);
        initComponents();
        initComponentsEx();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        buttonGroup1 = new DeselectableButtonGroup();
        buttonGroup2 = new DeselectableButtonGroup();
        buttonGroup3 = new DeselectableButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jCheckBox1 = new javax.swing.JCheckBox();
        jCheckBox2 = new javax.swing.JCheckBox();
        jCheckBox3 = new javax.swing.JCheckBox();
        jCheckBox4 = new javax.swing.JCheckBox();
        jCheckBox5 = new javax.swing.JCheckBox();
        jCheckBox6 = new javax.swing.JCheckBox();
        jCheckBox7 = new javax.swing.JCheckBox();
        jCheckBox8 = new javax.swing.JCheckBox();
        jCheckBox9 = new javax.swing.JCheckBox();
        radioTabs1 = new cz.alvidor.kbss.owl2query.graph.gui.components.RadioTabs();

        setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new javax.swing.BoxLayout(jPanel1, javax.swing.BoxLayout.Y_AXIS));

        // Asymmetric pairs with symmetric in one group, so at most one of the two can be ticked.
        buttonGroup1.add(jCheckBox1);
        jCheckBox1.setText(ResourceLoader.getResource("asymmetric",this));
        jPanel1.add(jCheckBox1);

        buttonGroup1.add(jCheckBox2);
        jCheckBox2.setText(ResourceLoader.getResource("symmetric",this));
        jPanel1.add(jCheckBox2);

        buttonGroup2.add(jCheckBox3);
        jCheckBox3.setText(ResourceLoader.getResource("irreflexive",this));
        jPanel1.add(jCheckBox3);

        buttonGroup2.add(jCheckBox4);
        jCheckBox4.setText(ResourceLoader.getResource("reflexive",this));
        jPanel1.add(jCheckBox4);

        // Transitive, functional and inverse-functional are in no group and can be ticked
        // independently.
        jCheckBox5.setText(ResourceLoader.getResource("transitive",this));
        jPanel1.add(jCheckBox5);

        jCheckBox6.setText(ResourceLoader.getResource("functional",this));
        jPanel1.add(jCheckBox6);

        jCheckBox7.setText(ResourceLoader.getResource("inverse_functional",this));
        jPanel1.add(jCheckBox7);

        buttonGroup3.add(jCheckBox8);
        jCheckBox8.setText(ResourceLoader.getResource("datatype_property",this));
        // Only the datatype box has a listener; stateChange reduces its events to real selection
        // flips.
        jCheckBox8.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                stateChange(evt);
            }
        });
        jPanel1.add(jCheckBox8);

        buttonGroup3.add(jCheckBox9);
        jCheckBox9.setText(ResourceLoader.getResource("object_property",this));
        jPanel1.add(jCheckBox9);

        add(jPanel1, java.awt.BorderLayout.SOUTH);

        radioTabs1.setMinimumSize(new java.awt.Dimension(0, 0));
        add(radioTabs1, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * A ChangeListener also fires on rollover and press, so the panel is rebuilt only when the
     * selection differs from lastState, for example false to true when the user ticks datatype.
     */
    private void stateChange(ChangeEvent evt) {//GEN-FIRST:event_stateChange
        if(lastState != this.jCheckBox8.isSelected()){
            constrainEditor();
            lastState = this.jCheckBox8.isSelected();
    }
    }//GEN-LAST:event_stateChange

    /**
     * The datatype box's selection as last seen by stateChange; it starts false to match the
     * unticked box.
     */
    protected boolean lastState = false;
    // Variables declaration//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JCheckBox jCheckBox2;
    private javax.swing.JCheckBox jCheckBox3;
    private javax.swing.JCheckBox jCheckBox4;
    private javax.swing.JCheckBox jCheckBox5;
    private javax.swing.JCheckBox jCheckBox6;
    private javax.swing.JCheckBox jCheckBox7;
    private javax.swing.JCheckBox jCheckBox8;
    private javax.swing.JCheckBox jCheckBox9;
    private javax.swing.JPanel jPanel1;
    private cz.alvidor.kbss.owl2query.graph.gui.components.RadioTabs radioTabs1;
    VarEditor varEditor;
    RBoxConstEditor constEditor;

    // End of variables declaration//GEN-END:variables
    protected  int constrainedType;
    /**
     * The tab follows the id: a variable id picks the variable tab, and any other or missing id
     * picks the constant tab. Both sub-editors load as well, and the checkboxes take the node's
     * flags. constrainedType is stored here because the configure methods read it when
     * constrainEditor runs at the end.
     */
    public void populateForm() {
        if (cantPopulateForm()) {
            return;
        }
        RBoxNode node = (RBoxNode) element;
        Term term = node.getId();
        if (term != null && term.isVariable()) {
            this.radioTabs1.selectTab(this.varEditor);
        } else {
            this.radioTabs1.selectTab(this.constEditor);
        }
        this.varEditor.populateForm();
        this.constEditor.populateForm();
        this.constrainInAction = true;
        // The groups are cleared first because a deselectable group turns setSelected(true) on an
        // already-selected box into a clear. Starting from no selection makes each call below
        // apply the node's value as given.
        this.buttonGroup1.clearSelection();
        this.buttonGroup2.clearSelection();
        this.buttonGroup3.clearSelection();
        this.jCheckBox1.setSelected(node.isAsymmetric());
        this.jCheckBox2.setSelected(node.isSymmetric());
        this.jCheckBox3.setSelected(node.isIrreflexive());
        this.jCheckBox4.setSelected(node.isReflexive());
        this.jCheckBox5.setSelected(node.isTransitive());
        this.jCheckBox6.setSelected(node.isFunctional());
        this.jCheckBox7.setSelected(node.isInverseFunctional());
        // OBJECT_DATA means an unconstrained property kind, and the kind checkboxes then come from
        // the node.
        constrainedType = node.getQuery().getConstrainedType(node);
        int type = node.getQuery().getElementType(node) ; 
        if (constrainedType != QueryGraph.OBJECT_DATA) {
            type = constrainedType;
        }
        // DATA = constrained to data property, OBJECT = constrained to object property
        if (constrainedType == QueryGraph.DATA) {
            this.jCheckBox8.setSelected(true);
        }else if (constrainedType == QueryGraph.OBJECT) {
             this.jCheckBox9.setSelected(true);
        } else {
            // In the shared kind group, ticking the object box after the datatype box clears the
            // datatype box, so a node flagged as both ends with only the object box ticked.
            this.jCheckBox8.setSelected(node.isDatatypeProperty());
            this.jCheckBox9.setSelected(node.isObjectProperty());
        }
        
        this.constrainInAction = false;
        // Runs after the kind boxes are set, so the panel matches the loaded node even if
        // stateChange already rebuilt it during the updates above.
        constrainEditor();
    }

    /**
     * One listener serves both tab components, so switching variable/constant here or object/data
     * inside the constant editor rebuilds the checkbox panel.
     */
    protected void initComponentsEx(){
        this.radioTabs1.configure(
                ResourceLoader.getResource("variable",this), this.varEditor,
                ResourceLoader.getResource("constant",this), this.constEditor,
                 false);
        ChangeListener cl = new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
               constrainEditor();
            }
        };
        this.radioTabs1.addChangeListener(cl);
        this.constEditor.addChangeListener(cl);
    }
    /**
     * Passes the domain on so both sub-editors work from the same domain as this editor.
     */
    public void setDomain(SymbolDomain domain) {
        super.setDomain(domain);
        this.constEditor.setDomain(domain);
        this.varEditor.setDomain(domain);
    }

    /**
     * The assertion list is cleared before the flags are written. Datatype and functional are
     * always written. The object-only flags are written only while jCheckBox1 is in the panel's
     * layout, which is never in the data layout, whether or not this editor is on screen. The
     * active sub-editor then writes the id and reports the change.
     */
    public boolean readElementFromForm(IGraphElement ge) {
        AbstractPanelEditor ape = getCurrentEditor();
        RBoxNode node = (RBoxNode) ge;
        node.getAssertionList().clear();
        node.setDatatypeProperty(jCheckBox8.isSelected());
        node.setFunctional(jCheckBox6.isSelected());
        if (jCheckBox1.getParent() == jPanel1) {
            node.setAsymmetric(jCheckBox1.isSelected());
            node.setSymmetric(jCheckBox2.isSelected());
            node.setIrreflexive(jCheckBox3.isSelected());
            node.setReflexive(jCheckBox4.isSelected());
            node.setTransitive(jCheckBox5.isSelected());
            node.setInverseFunctional(jCheckBox7.isSelected());
            node.setObjectProperty(jCheckBox9.isSelected());
        }
        this.constrainEditor();
        return ape.readElementFromForm(ge);
    }

    /**
     * The variable tab selects varEditor; otherwise the constant editor is used for reading and
     * validation.
     */
    protected AbstractPanelEditor getCurrentEditor() {
        if (radioTabs1.isSelectedTab(varEditor)) {
            return varEditor;
        }
        return constEditor;
    }

    /**
     * Validation is left to the active sub-editor; the checkboxes are not checked.
     */
    public Map<JComponent, String> isFormValid() {
        return getCurrentEditor().isFormValid();
    }
    

    
    /**
     * Both sub-editors receive the element, since populateForm loads both whichever tab is
     * visible.
     */
    public void setElement(IGraphElement element) {
        super.setElement(element);
        varEditor.setElement(element);
        constEditor.setElement(element);
    }
    
    /**
     * A plain ButtonGroup ignores setSelected(m, false), so clicking a ticked box could not untick
     * it; this override clears the group instead. Example: with asymmetric ticked, clicking it
     * again leaves both asymmetric and symmetric unticked, while clicking symmetric moves the tick
     * across as usual.
     */
    public class DeselectableButtonGroup extends ButtonGroup {
        public void setSelected(ButtonModel m, boolean b) {
            ButtonModel selection = getSelection();
            if (m!=null && selection == m && m.isSelected()) {
                clearSelection();
            } else {
                super.setSelected(m, b);
            }
        }
    }
    
    
    /**
     * The constant editor's components, added to the passed collection when there is one.
     */
    public Collection<Component> getPrefixListeners(Collection<Component> out){
        // A missing collection is replaced by a new list because the constant editor adds to it
        // directly.
        Collection<Component> l = out != null ? out : new ArrayList<>();
        this.constEditor.getPrefixListeners(l);
        return l;
    }
    
    protected boolean constrainInAction = false;
    
    /**
     * On the variable tab the kind boxes decide the layout: datatype gives the data layout, object
     * gives the object layout, and neither gives the combined layout. On the constant tab the
     * constant editor's active tree decides instead. Example: a constant with the data tree open
     * shows only the functional box.
     */
    public void constrainEditor() {
        if (radioTabs1.isSelectedTab(varEditor)) {
            if(this.jCheckBox8.isSelected()){
                this.configureDataPropertyEditor();
            }else if(this.jCheckBox9.isSelected()){
                this.configureObjectPropertyEditor();
            }else{
                this.configureObjectOrDataEditor();
            }
        }else{
            if(this.constEditor.isObject()){
                this.configureObjectPropertyEditor();
            }else{
                this.configureDataPropertyEditor();
        }
    }
    }
    
    /**
     * The combined layout is for a variable of undecided kind. The object box always shows, the
     * datatype box only when the graph leaves the kind open, followed by every characteristic.
     */
    public void configureObjectOrDataEditor(){
        this.initLayout();
        if(constrainedType == QueryGraph.OBJECT_DATA && radioTabs1.isSelectedTab(this.varEditor)){
            this.jPanel1.add(jCheckBox8);
        }
        this.jPanel1.add(jCheckBox9);
        this.jPanel1.add(jCheckBox1);
        this.jPanel1.add(jCheckBox2);
        this.jPanel1.add(jCheckBox3);
        this.jPanel1.add(jCheckBox4);
        this.jPanel1.add(jCheckBox5);
        this.jPanel1.add(jCheckBox6);
        this.jPanel1.add(jCheckBox7);
        GUIUtil.revalidateGUIimpl(this);
    }
    
    /**
     * Detaches the layout while removeAll empties the panel, then puts the same BoxLayout instance
     * back so the boxes added next stack vertically as before.
     */
    public void initLayout(){
        LayoutManager layout = this.jPanel1.getLayout();
        this.jPanel1.setLayout(null);
        this.jPanel1.removeAll();
        this.jPanel1.setLayout(layout);
    }
    
    /**
     * In the data layout the kind boxes appear only for a variable whose kind the graph leaves
     * open. Functional is the only characteristic, so readElementFromForm skips the object-only
     * flags.
     */
    public void configureDataPropertyEditor(){
        this.initLayout();
        if(constrainedType == QueryGraph.OBJECT_DATA && radioTabs1.isSelectedTab(this.varEditor)){
            this.jPanel1.add(jCheckBox8);
            this.jPanel1.add(jCheckBox9);
        }
        this.jPanel1.add(jCheckBox6);
        GUIUtil.revalidateGUIimpl(this);
    }

    

         /**
          * The object layout uses the same kind-box rule as the data layout, then shows all seven
          * characteristics in a fixed order.
          */
         public void configureObjectPropertyEditor() {
          this.initLayout();
        if(constrainedType == QueryGraph.OBJECT_DATA && radioTabs1.isSelectedTab(this.varEditor)){
            this.jPanel1.add(jCheckBox8);
            this.jPanel1.add(jCheckBox9);
        }
        this.jPanel1.add(jCheckBox1);
        this.jPanel1.add(jCheckBox2);
        this.jPanel1.add(jCheckBox3);
        this.jPanel1.add(jCheckBox4);
        this.jPanel1.add(jCheckBox5);
        this.jPanel1.add(jCheckBox6);
        this.jPanel1.add(jCheckBox7);
        GUIUtil.revalidateGUIimpl(this);
    }

}
