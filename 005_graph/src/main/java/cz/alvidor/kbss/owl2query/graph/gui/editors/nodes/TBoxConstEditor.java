/*
 * Lets the user pick one class from a tree built over the symbol domain and writes that pick back
 * as a class-constant id on a named graph element. A set in single-selection mode links the parts:
 * the tree is installed on it, the preview below the tree listens to it, and the form methods read
 * it. populateForm fills the set from the element's ground id, and readElementFromForm wraps the
 * first member as a class term. The preview's click handler uses the tree model, so
 * populateFormInitialy must have run before the preview is clicked.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.nodes;

import cz.alvidor.kbss.owl2query.graph.gui.components.MyJTree;
import cz.alvidor.kbss.owl2query.graph.gui.components.SingleSelectionPreview;
import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.gui.listeners.OWLClassTreeModel;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.INamedElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.MyHashSet;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Editor for a simple component which enables editing the {@link INamedElement}.
 */
public class TBoxConstEditor extends AbstractPanelEditor
{

    private JScrollPane jScrollPane1;
    private JTree jTree1;
    private SingleSelectionPreview singleSelectionPreview1;

    public TBoxConstEditor(SDLSystem sys, SymbolDomain domain, IQueryGraph query)
    {
        super(sys, domain, query);
        initComponents();
        initComponentsEx();
    }
    private void initComponents()
    {
        jScrollPane1 = new JScrollPane();
        // The tree is created as a MyJTree because initComponentsEx casts it back to install the
        // selection set.
        jTree1 = new MyJTree(sys);
        singleSelectionPreview1 = new SingleSelectionPreview(sys);

        setLayout(new BorderLayout());

        jScrollPane1.setMinimumSize(new Dimension(0, 0));

        jTree1.setAutoscrolls(true);
        jTree1.setShowsRootHandles(true);
        jScrollPane1.setViewportView(jTree1);

        add(jScrollPane1, BorderLayout.CENTER);

        singleSelectionPreview1.setMaximumSize(new Dimension(32767, 40));
        singleSelectionPreview1.setMinimumSize(new Dimension(0, 0));
        add(singleSelectionPreview1, BorderLayout.SOUTH);
        singleSelectionPreview1.setTitleLabel(ResourceLoader.getResource("selected_type",
                             this));
    }
    /**
     * Holds the chosen class as a raw wrapped object rather than a Term; readElementFromForm wraps
     * it again with wrapConstant.
     */
    MyHashSet selection = new MyHashSet();
    /**
     * Stays null until populateFormInitialy builds it from the domain.
     */
    OWLClassTreeModel classTreeModel;

    @Override
    protected void initComponentsEx() {
        // single selection in the tree
        jTree1.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The set and the tree are both limited to one item, so they agree on a single choice.
        selection.setSingleSelection(true);
        // The preview listens for changes to the set, so it redraws whenever the choice changes.
        selection.addChangeListener(singleSelectionPreview1);
        // install tree to selection
        ((MyJTree) jTree1).installSet(selection);
        // when a component in selection is clicked show it in the tree
        singleSelectionPreview1.getPreviewComponent().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // An empty check comes first because iterator().next() throws
                // NoSuchElementException on an empty set.
                if (!selection.isEmpty()) {
                    // The model maps the selected object to a tree path, which is converted to a
                    // row for scrolling and also used directly for selecting.
                    TreePath path = classTreeModel.getPathFor(selection.iterator().next());
                    int index = jTree1.getRowForPath(path);
                    jTree1.scrollRowToVisible(index);
                    jTree1.setSelectionPath(path);
                }
            }
        });
    }

    @Override
    public void populateFormInitialy() {
        // A new model is built from the current domain, which replaces any earlier tree contents.
        classTreeModel = new OWLClassTreeModel<>(domain);
        jTree1.setModel(classTreeModel);
    }

    @Override
    public void populateForm() {
        if (cantPopulateForm()) return;
        INamedElement node = (INamedElement) element;
        Term type = node.getId();
        // Only a ground id has an object to show in the tree; a null or variable id clears the
        // choice instead.
        if (type != null && type.isGround()) {
            Object t = type.asGroundTerm().getWrappedObject();
            selection.add(t);
        } else {
            selection.clear();
        }
    }

    @Override
    public boolean readElementFromForm(IGraphElement ge) {
        INamedElement node = (INamedElement) ge;
        // With nothing chosen, the element is left untouched and false is returned.
        if (selection.isEmpty()) {
            return false;
        }
        // The choice is always stored as a Term.CLASS constant.
        Term t = wrapConstant(selection.iterator().next(), Term.CLASS);
        node.setId(t);
        return isThereAChage(ge);
    }

    @Override
    public Map<JComponent, String> isFormValid() {
        // An empty map means the form is valid; each entry pairs a component with the warning
        // meant for it.
        Map<JComponent, String> ret = new HashMap<JComponent, String>();
        Iterator iter = selection.iterator();
        if (!iter.hasNext()) {
            ret.put(jTree1, ResourceLoader.getResource("no_sel_warning", this));
        }
        return ret;
    }

    @Override
    public Collection<Component> getPrefixListeners(Collection<Component> out) {
        // Adds both the tree and the preview to the caller's collection and returns that same
        // collection.
        out.add(jTree1);
        out.add(singleSelectionPreview1);
        return out;
    }
}
