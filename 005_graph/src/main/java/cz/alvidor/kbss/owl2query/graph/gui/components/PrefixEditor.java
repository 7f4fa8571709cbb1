/*
 * Shows the system's prefix store as a table with one row per IRI (prefix, IRI, use flag) and
 * writes edits back to the store. iris fixes the row order, and every cell is read from the
 * store's prefix map each time it is drawn. The editor listens to the store, and each store change
 * rebuilds and sorts iris and redraws the table. The restore button and cell edits only call the
 * store; the rows follow through that same listener.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.model.prefixes.AbstractPrefixStore.PrefixEntry;
import cz.alvidor.kbss.owl2query.graph.model.prefixes.PrefixStore;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the prefix store of the system: one row per IRI with its prefix and whether the prefix is
 * used in short forms, and a button that restores the default prefixes.
 */
@SuppressWarnings("serial")
public class PrefixEditor extends AbstractPanel implements ChangeListener {

    protected JTable table = new JTable();
    /**
     * Row i shows the i-th IRI in sorted order. The list is replaced as a whole on every store
     * change, never edited in place.
     */
    protected List<String> iris = new ArrayList<String>();
    /**
     * Column titles by index; index 2 is the Boolean use-prefix column.
     */
    protected String[] cols = {ResourceLoader.getResource("prefix", this),
        ResourceLoader.getResource("iri", this),
        ResourceLoader.getResource("use_prefix", this)};

    public PrefixEditor(SDLSystem sys) {
        super(sys);
        setLayout(new BorderLayout());
        table.setModel(new PrefixTableModel());
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 2));
        buttons.add(new JButton(new AbstractAction(ResourceLoader.getResource("restore", this)) {
            public void actionPerformed(ActionEvent e) {
                getStore().restoreAll();
            }
        }));
        add(buttons, BorderLayout.SOUTH);
        // The listener is registered first, then stateChanged(null) fills the rows at once.
        // stateChanged never reads its event, so null is allowed.
        getStore().addListener(this);
        stateChanged(null);
    }

    protected PrefixStore getStore() {
        return sys.getPrefixStore();
    }

    /**
     * Reloads the rows, sorted by IRI, whenever the store changes.
     */
    public void stateChanged(ChangeEvent e) {
        // A copy of the store's keys, sorted in plain String order, which is case-sensitive: "Z"
        // sorts before "a".
        iris = new ArrayList<String>(getStore().getKeyPrefixes());
        Collections.sort(iris);
        ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }

    class PrefixTableModel extends AbstractTableModel {

        public int getRowCount() {
            return iris.size();
        }

        public int getColumnCount() {
            return cols.length;
        }

        @Override
        public String getColumnName(int column) {
            return cols[column];
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Reporting Boolean for column 2 makes JTable draw and edit that column as check
            // boxes.
            return column == 2 ? Boolean.class : String.class;
        }

        public Object getValueAt(int row, int column) {
            String iri = iris.get(row);
            // Each IRI from getKeyPrefixes must have an entry in getPrefixMap, or this line throws
            // NullPointerException.
            PrefixEntry entry = getStore().getPrefixMap().get(iri);
            switch (column) {
                case 0: return entry.getPrefix();
                case 1: return iri;
                default: return entry.isUsed();
            }
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the IRI column is read-only; an IRI is the key of its row.
            return column != 1;
        }

        /**
         * A prefix already used by another IRI is refused by the store.
         */
        @Override
        public void setValueAt(Object value, int row, int column) {
            String iri = iris.get(row);
            if (column == 0) {
                // The text of the edited value is passed to the store, which decides whether it
                // accepts the prefix.
                getStore().changePrefix(iri, value.toString());
            } else if (column == 2) {
                // The value is a Boolean because getColumnClass reports Boolean for this column.
                getStore().setUsePrefix(iri, (Boolean) value);
            }
        }
    }
}
