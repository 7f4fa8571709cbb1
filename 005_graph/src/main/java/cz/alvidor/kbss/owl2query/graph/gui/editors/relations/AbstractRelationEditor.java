/*
 * Base editor for query-graph edges. It gives subclasses a vertically stacked panel for their
 * option buttons, a populateForm that exits early when cantPopulateForm says so, and a helper that
 * supplies a default selection for a button group.
 */
package cz.alvidor.kbss.owl2query.graph.gui.editors.relations;

import cz.alvidor.kbss.owl2query.graph.gui.editors.AbstractPanelEditor;
import cz.alvidor.kbss.owl2query.graph.model.IEdge;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.SymbolDomain;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AbstractRelationEditor extends AbstractPanelEditor {

    public AbstractRelationEditor(SDLSystem aSystem, SymbolDomain aSymbolDomain, IQueryGraph aQuery) {
        super(aSystem, aSymbolDomain, aQuery);
    }

    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE));
    }
    /**
     * Holds each subclass's option buttons; subclasses add to it only after calling
     * super.initComponentsEx.
     */
    protected JPanel panel = new JPanel();

    @Override
    protected void initComponentsEx() {
        // Replaces the editor's own layout, so panel fills the centre and its children stack top
        // to bottom.
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    }

    @Override
    public void populateForm() {
        if (cantPopulateForm()) {
            return;
        }
        // The cast throws ClassCastException if element is not an IEdge.
        IEdge e = (IEdge) element;
    }

    protected void ensureSelectoin(ButtonGroup aButtonGroup, JRadioButton aDefaultSelection) {
        // getSelection is null when no button of the group is selected. For example, after
        // clearSelection the default button is turned on, while an existing choice is left alone.
        ButtonModel bm = aButtonGroup.getSelection();
        if (bm == null || !bm.isSelected()) {
            aDefaultSelection.setSelected(true);
        }
    }
}
