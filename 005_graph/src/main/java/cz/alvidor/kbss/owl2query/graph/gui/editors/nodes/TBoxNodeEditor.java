/*
 * Edits a TBox node's id through two sub-editors shown on radio tabs: a variable editor for TVAR
 * names and a class-constant editor. Domain and element changes are passed to both sub-editors.
 * populateForm picks the tab from whether the id is a variable and then fills both editors.
 * Reading and validation go only to the tab currently selected.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.components.RadioTabs;
import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.TBoxNode;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import javax.swing.GroupLayout;
import javax.swing.JComponent;

/**
 * Editor for the TBox node.
 */
public class TBoxNodeEditor extends AbstractPanelEditor
{
    private RadioTabs radioTabs1;
    VarEditor varEditor;
    TBoxConstEditor constEditor;

    /**
     * Creates a new form.
     */
    public TBoxNodeEditor(SDLSystem sys, SymbolDomain domain, IQueryGraph query)
    {
        super(sys, domain, query);
        // The sub-editors are built before initComponentsEx, because it hands them to the radio
        // tabs.
        varEditor = new VarEditor(sys, domain, query, Term.TVAR);
        constEditor = new TBoxConstEditor(sys, domain, query);
        initComponents();
        initComponentsEx();
    }
    private void initComponents()
    {
        radioTabs1 = new RadioTabs();

        radioTabs1.setMinimumSize(new Dimension(0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The single component has a preferred size of 152 by 213 and a maximum of
        // Short.MAX_VALUE, so it grows to fill the whole panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(radioTabs1, GroupLayout.DEFAULT_SIZE, 152, Short.MAX_VALUE));
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(radioTabs1, GroupLayout.DEFAULT_SIZE, 213, Short.MAX_VALUE));
    }

    @Override
    public void setDomain(SymbolDomain domain) {
        // Both sub-editors get the same domain; the constant editor builds its class tree from it.
        super.setDomain(domain);
        varEditor.setDomain(domain);
        constEditor.setDomain(domain);
    }

    @Override
    protected void initComponentsEx() {
        radioTabs1.configure(ResourceLoader.getResource("variable", this), varEditor,
              ResourceLoader.getResource("constant", this), constEditor, false);
    }

    @Override
    public void populateForm() {
        if (cantPopulateForm())
            return;
        TBoxNode node = (TBoxNode) element;
        Term term = node.getId();
        // A variable id such as ?x selects the variable tab, while a null or ground id selects the
        // constant tab.
        if (term != null && term.isVariable()) {
            radioTabs1.selectTab(varEditor);
        } else {
            radioTabs1.selectTab(constEditor);
        }
        // Both editors are filled so that switching tabs shows current values: the variable editor
        // falls back to a freshly allocated name, and the constant editor clears its choice when
        // the id is not ground.
        varEditor.populateForm();
        constEditor.populateForm();
    }

    @Override
    public boolean readElementFromForm(IGraphElement ge) {
        // The cast holds because both configured tabs are AbstractPanelEditor instances.
        AbstractPanelEditor ape = (AbstractPanelEditor) radioTabs1.getSelectedTab();
        return ape.readElementFromForm(ge);
    }

    @Override
    public Map<JComponent, String> isFormValid() {
        // delegate to selected form
        return ((AbstractPanelEditor) radioTabs1.getSelectedTab()).isFormValid();
    }

    @Override
    public void setElement(IGraphElement element)
    {
        // Both sub-editors read this element in populateForm, so they need the same one.
        super.setElement(element);
        varEditor.setElement(element);
        constEditor.setElement(element);
    }

    @Override
    public Collection<Component> getPrefixListeners(Collection<Component> out)
    {
        // only the components of the constant editor, added to out when one is passed
        Collection<Component> l = out != null ? out : new ArrayList<Component>();
        constEditor.getPrefixListeners(l);
        return l;
    }
}
