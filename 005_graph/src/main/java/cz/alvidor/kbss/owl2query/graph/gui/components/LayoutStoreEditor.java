/*
 * Swing panel that lists the named layouts held in a LayoutStore. It lets the user snapshot the
 * current graph layout, apply one selected layout back to the graph, delete layouts, rename them
 * in place, and load or save the store. The constructor builds the widgets, then init binds the
 * three buttons to actions and swaps in LayoutTableModel. createStore or setStore must then supply
 * the store before any button or load/save method is used, since each dereferences the store
 * field. Table rows are refreshed from the store's layout map through storeChaned, which
 * createStore wires to the store's change events.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.jgraph.layout.LayoutStore;
import cz.alvidor.kbss.owl2query.graph.resources.Images;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.jgraph.JGraph;

public class LayoutStoreEditor extends javax.swing.JPanel {

    /** Creates new form LayoutStoreEditor */
    public LayoutStoreEditor() {
        initComponents();
        init();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jList1 = new javax.swing.JList();
        jLabel1 = new javax.swing.JLabel();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTable1 = new JTable();
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new JButton();
        jButton3 = new JButton();
        jButton2 = new JButton();

        jList1.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jList1);

        setLayout(new java.awt.BorderLayout());

        jLabel1.setText("Layouts");
        add(jLabel1, java.awt.BorderLayout.NORTH);

        // Placeholder four-column model; init replaces it with a LayoutTableModel, which
        // storeChaned later casts to.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane2.setViewportView(jTable1);

        add(jScrollPane2, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT, 4, 2));

        jButton1.setText("snapshot");
        jPanel1.add(jButton1);

        jButton3.setText("aply");
        jPanel1.add(jButton3);

        jButton2.setText("delete");
        jPanel1.add(jButton2);

        add(jPanel1, java.awt.BorderLayout.SOUTH);
    }
    /**
     * Numbers successive snapshots: each snapshot name is the localized prefix followed by this
     * value, so within one panel instance the first three are prefix0, prefix1 and prefix2.
     */
    int counter = 0;
    
    private void jButton1ActionPerformed(ActionEvent evt) {
        store.snapshot(ResourceLoader.getResource("layout_name_prefix", this) + counter++);
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
        // The lowest selected index is taken before deleting so that a row near the same position
        // can be reselected afterwards.
        int min = jTable1.getSelectionModel().getMinSelectionIndex();
        deleteRows(jTable1.getSelectedRows());
        if(jTable1.getModel().getRowCount() > 0 && min > -1){
            // Clamp to the last row when fewer rows than min remain; e.g. with five rows and row 4
            // selected, four rows remain, so row 3 is selected. The count read here is whatever
            // the model holds after deleteRows returns.
            if(min >= jTable1.getModel().getRowCount()){
                min = jTable1.getModel().getRowCount()-1;
            }
            jTable1.addRowSelectionInterval(min, min);
        }
    }

    private void jButton3ActionPerformed(ActionEvent evt) {
        // getSelectedRow gives -1 when nothing is selected, and applyLayout ignores that.
        int i = jTable1.getSelectedRow();
        applyLayout(i);
    }

    public void clearLayoutStore(){
        store.removeAllLayouts();
    }

    /**
     * Single-row variant: removes the layout named in the given row; negative rows, as from an
     * empty selection, are ignored.
     */
    protected void deleteRow(int row){
        if(row < 0 ) return;
        Object val = jTable1.getModel().getValueAt(row, NAME_INDEX);
        store.removeLayout(val.toString());
    }

    protected void deleteRows(int[] rows){
        if(rows == null) return;
        // All names are read from the model before anything is removed, so the row indices stay
        // valid while reading; a null array is ignored.
        List<String> names = new ArrayList<String>();
        for(int row : rows){
            names.add(jTable1.getModel().getValueAt(row, NAME_INDEX).toString());
        }
        store.removeAllLayouts(names);
    }

    protected void applyLayout(int i){
        if(i<0) return;
        // The row's layout name is the key into the store's layout map, and the layout found there
        // is applied to the store's graph.
        Object val = jTable1.getModel().getValueAt(i, NAME_INDEX);
        if(val != null){
            store.getLayouts().get(val.toString()).aplyLayout(store.getGraph());
        }
    }
    public static final String empty[] = new String[0];
    /**
     * Single-column table model over an array of the store's layout names; keys is refilled only
     * by setSourceObject, so it reflects the store as of the last storeChaned call.
     */
    class LayoutTableModel extends AbstractTableModel{

        String[] keys = empty;

        public void setSourceObject(Object src){
            // A null source empties the table; otherwise the source is cast to LayoutStore and its
            // layout-map keys are copied into a new array, in the map's key order.
            if(src == null && !(src instanceof LayoutStore)){
                keys = empty;
            }else{
                LayoutStore store = (LayoutStore)src;
                keys = empty;
                keys = store.getLayouts().keySet().toArray(keys);
            }
            // Fired in both branches so the JTable re-reads the row count and values.
            fireTableDataChanged();
        }
        @Override
        public int getColumnCount() {
            return 1;
        }

        @Override
        public int getRowCount() {
            return keys.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Only column NAME_INDEX carries data; other columns yield null.
            if(columnIndex != NAME_INDEX) return null;
            return keys[rowIndex];
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if(columnIndex != NAME_INDEX) return;
            // Editing a cell renames the layout by passing the new text and the current name to
            // renameLayout; keys itself is not changed here, so the row shows the new name only
            // after the next refresh.
            String oldname = keys[rowIndex];
            store.renameLayout(aValue.toString(), oldname);
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex==NAME_INDEX;
        }

        @Override
        public String getColumnName(int column) {
            if(column != NAME_INDEX)
                return "";
            return ResourceLoader.getResource("layouts", LayoutStoreEditor.this);
        }

        
    }

    

    /**
     * Renders a cell as one shared JButton whose selected state mirrors the row's; the button is
     * configured once in a constructor and returned for every cell.
     */
    class ButtonCellRenerer implements TableCellRenderer{
        JButton but;

        public ButtonCellRenerer(Action action) {
            
            // Icon and tooltip come from the action's SMALL_ICON and SHORT_DESCRIPTION values;
            // toString is called on the description, so the action must have one.
            but = new JButton((Icon)action.getValue(AbstractAction.SMALL_ICON));
            but.setToolTipText(action.getValue(AbstractAction.SHORT_DESCRIPTION).toString());
            but.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }

        public ButtonCellRenerer() {
            this("but");
        }

        public ButtonCellRenerer(String title) {
            but = new JButton(title);
            but.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }

        public ButtonCellRenerer(Icon icon) {
            but = new JButton(icon);
            but.setBorder(null);
            but.setBackground(Color.WHITE);
            but.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        }
        public ButtonCellRenerer(Icon icon, String tooltip) {
            this(icon);
            but.setToolTipText(tooltip);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            but.setSelected(isSelected);
            return but;
            
        }


    }

    protected Border createBorder(){
        return BorderFactory.createEmptyBorder(5, 2, 5, 2);
    }

    public void init(){
        // Each button gets an AbstractAction with a localized name, icon and tooltip, whose
        // handler delegates to the matching jButtonNActionPerformed method; setAction replaces the
        // text set in initComponents.
        snapshot = new AbstractAction(ResourceLoader.getResource("snapshot", this), Images.getIcon("snapshot_icon")){

            public void actionPerformed(ActionEvent e) {
                jButton1ActionPerformed(e);
            }
        };
        snapshot.putValue(AbstractAction.SHORT_DESCRIPTION, ResourceLoader.getResource("snapshot_tooltip", this));
        jButton1.setAction(snapshot);
        jButton1.setMargin(new Insets(0, 0, 0, 0));

        Action apply = new AbstractAction(ResourceLoader.getResource("apply", this), Images.getIcon("apply_icon")){

            public void actionPerformed(ActionEvent e) {
                jButton3ActionPerformed(e);
            }
        };
        apply.putValue(AbstractAction.SHORT_DESCRIPTION, ResourceLoader.getResource("apply_tooltip", this));
        jButton3.setAction(apply);
        jButton3.setMargin(new Insets(0, 0, 0, 0));
        // applying is only possible with a single selected layout
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection gesture is considered. Apply is enabled when
                // the lowest and highest selected indices match: one row selected, or none (both
                // -1), in which case applyLayout does nothing.
                if(!e.getValueIsAdjusting()){
                    int min = jTable1.getSelectionModel().getMinSelectionIndex();
                    int max = jTable1.getSelectionModel().getMaxSelectionIndex();
                    apply.setEnabled(max == min);
                }
            }
        });
        Action delete = new AbstractAction(ResourceLoader.getResource("delete", this), Images.getIcon("delicon")){

            @Override
            public void actionPerformed(ActionEvent e) {
                jButton2ActionPerformed(e);
            }
        };
        delete.putValue(AbstractAction.SHORT_DESCRIPTION, ResourceLoader.getResource("delete_tooltip", this));
        jButton2.setAction(delete);
        jButton2.setMargin(new Insets(0, 0, 0, 0));
        // Installing this model is what makes the cast in storeChaned valid, so init must run
        // before any store is set.
        LayoutTableModel model = new LayoutTableModel();
        jTable1.setModel(model);
        // The header is hidden and given zero size so only the name cells show.
        jTable1.getTableHeader().setVisible(false);
        jTable1.getTableHeader().setPreferredSize(new Dimension(0, 0));
    }
    /**
     * Kept as a field so that getSnapshotAction can hand the same action out to other components.
     */
    protected Action snapshot;
    /**
     * The one data column, holding layout names.
     */
    protected static final int NAME_INDEX = 0;

    public void createStore(JGraph graph){
        // Creates a store bound to the graph and subscribes to its changes, so the table is
        // refreshed whenever a change event comes from a LayoutStore; events with another source
        // are ignored.
        store = new LayoutStore(graph);
        store.add(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                LayoutStore store = null;
                if(e.getSource() != null && e.getSource() instanceof LayoutStore){
                    store = (LayoutStore)e.getSource();
                    storeChaned(store);
                } 
            }
        });
    }

    public void loadStoreFromFile(String filename) throws IOException {
        // Each load and save method delegates to the current store, which must already exist.
        store.readStore(new FileReader(filename));
    }
    public void loadStoreFromFile(File f) throws IOException {
        store.readStore(new FileReader(f));
    }

    public void loadStoreFromString(String storestring) throws IOException {
        store.readStore(new StringReader(storestring));
    }

    public void saveStoreToFile(String filename) throws IOException {
        store.writeStore(new FileOutputStream(filename));
    }
    public void saveStoreToFile(PrintStream ps) throws IOException {
        store.writeStore(ps);
    }

    public String storeToString() throws IOException{
        return store.storeToString();
    }

    public LayoutStore getStore() {
        return store;
    }

    /**
     * Refreshes the table from the given store but, unlike createStore, registers no change
     * listener. Later changes to this store therefore do not update the table unless storeChaned
     * is called again.
     */
    public void setStore(LayoutStore store) {
        this.store = store;
        storeChaned(store);
    }

    protected void storeChaned(LayoutStore store){
        // Requires init to have installed LayoutTableModel; a null store clears the table.
        LayoutTableModel model = (LayoutTableModel)jTable1.getModel();
        model.setSourceObject(store);
    }

    public Action getSnapshotAction(){
        return snapshot;
    }
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JList jList1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private JTable jTable1;

    /**
     * Null until createStore or setStore is called.
     */
    protected LayoutStore store;
}
