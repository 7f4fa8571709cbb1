/*
 * Shows the variables of a query graph in a six-column table and keeps the table in step with the
 * query and with the shared term selection. reset attaches a change listener to the query, and any
 * query change that touches a Variable rebuilds the sorted variable list and refreshes the table.
 * The table model reads each flag straight from the query. Edits to the distinguished and result
 * columns are written back to the query, and the graph is then told to redraw the variable's
 * nodes. Row indices equal positions in the sorted list, which both the model and the selection
 * sync rely on.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.gui.jgraph.SDLJGraph;
import cz.alvidor.kbss.owl2query.graph.model.IGraphElement;
import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.QueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.Variable;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;
import cz.alvidor.kbss.owl2query.graph.util.TermSelection;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <p>Editor of variables in query.</p>
 */

public class VariableEditor extends AbstractPanel {

    /** Creates new form VariableEditor */
    public VariableEditor(SDLSystem sys) {
        // The query stays null here, so reset must be called before the variable list can be
        // rebuilt; until then the table has no rows.
        super(sys);
        initComponents();
        init();
    }
    
    public VariableEditor(SDLSystem sys, IQueryGraph query) {
        super(sys);
        // The query is stored, but no change listener is registered on it; only reset attaches
        // one.
        this.query=query;
        initComponents();
        init();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTable1 = new VariableTable();

        setLayout(new BorderLayout());

        jScrollPane1.setViewportView(jTable1);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    /* Columns of table:
     - Var  name (String) ,         name of variables
     - Distinguished (bool),        is variables distinguished
     - Result (bool),               is variable in result set.
     - ABox var (bool),             does variables bind any ABox item
     - TBox var (bool),             does variables bind any TBox item
     - RBox var (bool)              does variables bind any RBox item
     
     */
    List<Variable> variables=new ArrayList<Variable>();
    /**
     * Runs parallel to variables, with one result flag per row, and is rebuilt with the list.
     * Column 1 edits pass the row's cached flag into setDistinguished, and column 2 edits update
     * it.
     */
    boolean[] resultVariableCache=new boolean[0]; //this cache is used because one column in table is used to set if variable is in qury result

    /**
     * Headers are in model column order: the first three come from the resource bundle, and the
     * three box columns are fixed text.
     */
    protected String[] cols={ResourceLoader.getResource("var_name",this),
    ResourceLoader.getResource("distinguished",this),
    ResourceLoader.getResource("result",this),
    "ABox",
    "TBox",
    "RBox"};
    
    @SuppressWarnings({ "serial", "rawtypes", "unchecked" })
    public void init() {
        // Incoming direction: when the shared selection changes, the table selection is rebuilt
        // from the rows whose variables are in it, and selected objects that are not listed
        // variables are ignored.
        TermSelection.SelectionPartner partner=new TermSelection.AbstractSelectionPartner(sys.getSelection()) {
            public void selectionChanged(Object[] sel) {
                jTable1.clearSelection();
                for (Object t:sel) {
                    int index=variables.indexOf(t);
                    if (index>-1)
                        jTable1.getSelectionModel().addSelectionInterval(index,index);
                }
            }
        };
        // Outgoing direction: changed table rows are mapped back to Variable objects by row index
        // and published to the shared selection.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Nothing is published while the partner reports that it is adjusting.
                if (!partner.isAdjusting()) {
                    int[] rows=jTable1.getSelectedRows();
                    Object[] vars=new Object[rows.length];
                    for (int i=0;i<rows.length;i++)
                        vars[i]=variables.get(rows[i]);
                    partner.setSelection(vars);
                }
            }
        });
    }

    /**
     * Moves the change listener from the previous query to the given one, so each call leaves one
     * listener registered.
     */
    public void reset(IQueryGraph query) {
        if (this.query!=null) this.query.removeChangeListener(queryListener);
        this.query=query;
        // The query must be non-null here. The listener is kept in a field so that the next reset
        // can remove it.
        query.addChangeListener(queryListener=new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                handleChangeEvent((QueryGraph.QueryGraphChange)e);
            }
        });
        resetVariableList();
        ((AbstractTableModel)jTable1.getModel()).fireTableDataChanged();
    }
    
    public void reset(SDLJGraph graph) {
        this.graph=graph;
        // Stores the graph that notifyGraphCellChaged reports to, then resets to that graph's
        // query.
        reset(graph.getQuery());
    }

    //if one on colection is Variable then return true
    protected boolean containsVar(Collection c) {
        for (Object obj:c) if (obj instanceof Variable) return true;
        return false;
    }
    //this is invoked when query will change
    protected void handleChangeEvent(QueryGraph.QueryGraphChange chng) {
        // Events that touch no Variable are ignored, so the table is rebuilt only when variables
        // are added, removed or changed.
        if (containsVar(chng.added)|| containsVar(chng.removed) || containsVar(chng.changed)) {
            resetVariableList();
            ((AbstractTableModel)jTable1.getModel()).fireTableDataChanged();
        }
    }

    //reset list of variables and set that variables to table.
    public void resetVariableList() {
        variables.clear();
        variables.addAll(query.getVariables());
        // A null comparator sorts by natural order, so Variable must be Comparable, and rows
        // appear in that order.
        Collections.sort(variables,null);
        // Recreated at the new size so that the cache index always matches the row index.
        resultVariableCache=new boolean[variables.size()];
        for (int i=0;i<variables.size();i++) {
            Variable v=variables.get(i);
            resultVariableCache[i]=query.isResultVariable(v);
        }
    }

    //notifies the graph that the nodes of the variable have changed
    public void notifyGraphCellChaged(Variable v) {
        // The ABox, TBox and RBox nodes of the variable are checked separately, and only those
        // present in the query are reported to the graph.
        IGraphElement el=query.getABoxNode(v);
        if (el!=null)
            graph.graphCellChanged(el);
        el=query.getTBoxNode(v);
        if (el!=null)
            graph.graphCellChanged(el);
        el=query.getRBoxNode(v);
        if (el!=null)
            graph.graphCellChanged(el);
    }


    //this table is used for view two column as checbox boxed.
    public class VariableTable extends JTable {

        /** Creates a new instance of VariableTable */
        public VariableTable() {
            setModel(new VariableTableModel());
            // Column 0 has no maximum and takes the remaining width; the five flag columns are
            // capped at 85, 50 and 40 pixels so they stay narrow.
            TableColumn col=getColumnModel().getColumn(1);
            col.setPreferredWidth(85);
            col.setMaxWidth(85);
            col=getColumnModel().getColumn(2);
            col.setPreferredWidth(50);
            col.setMaxWidth(50);

            col=getColumnModel().getColumn(3);
            col.setPreferredWidth(40);
            col.setMaxWidth(40);
            col=getColumnModel().getColumn(4);
            col.setPreferredWidth(40);
            col.setMaxWidth(40);
            col=getColumnModel().getColumn(5);
            col.setPreferredWidth(40);
            col.setMaxWidth(40);

        }

        /**
         * One renderer and one checkbox editor instance are shared by every row of the flag
         * columns.
         */
        TableCellRenderer r=new TableCellComponent();
        TableCellEditor e=new DefaultCellEditor(new JCheckBox());

        public TableCellRenderer getCellRenderer(int row, int column) {
            // Only the name column uses the default text renderer; columns 1 to 5 share r.
            if (column==0) return super.getCellRenderer(row,column);
            return r;
        }

        public TableCellEditor getCellEditor(int row, int col) {
            // Columns 1 and 2 are edited with the checkbox editor; isCellEditable decides whether
            // they can be edited at all.
            if (col>0 && col<3) return e;
            return super.getCellEditor();
        }

    }


    public class VariableTableModel extends AbstractTableModel {

        public int getRowCount() {
            return variables.size();
        }

        public int getColumnCount() {
            return cols.length;
        }

        public String getColumnName(int column) {
            return cols[column];
        }

        /**
         * Values are read from the query on every call, not cached, so they reflect the query at
         * paint time. rowIndex must lie within the current variable list.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            Variable var=variables.get(rowIndex);
            switch (columnIndex) {
                case 0: return var.toString();
                case 1: return query.isDistinguished(var);
                case 2: return query.isResultVariable(var);
                case 3: return query.isABoxVariables(var);
                case 4: return query.isTBoxVariables(var);
                case 5: return query.isRBoxVariables(var);
            }
            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // The name and box columns are read-only. Distinguished is editable when the query
            // allows it, and result only when the variable is distinguished, so a
            // non-distinguished variable cannot be put into the result set.
            if (columnIndex==0 || columnIndex>2) return false;
            Variable var=variables.get(rowIndex);
            if (columnIndex==1) return query.canEditDistinguished(var);
            if (columnIndex==2) return query.isDistinguished(var);
            return false;
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            Variable var = variables.get(rowIndex);
            switch (columnIndex) {
                // The new distinguished value is passed together with the row's cached result
                // flag, and then the graph nodes are refreshed.
                case 1: query.setDistinguished(var, (Boolean) aValue,resultVariableCache[rowIndex]); notifyGraphCellChaged(var); break;
                // The cache takes the written value, so a later distinguished edit on this row
                // passes the current flag.
                case 2: query.setResultVariable(var, (Boolean) aValue); resultVariableCache[rowIndex] = (Boolean) aValue; notifyGraphCellChaged(var); break;
            }
            super.setValueAt(aValue, rowIndex, columnIndex);
        }

        public Class<?> getColumnClass(int columnIndex) {
            if (columnIndex==0) return String.class;
            // Columns 1 to 5 report Boolean so that JTable treats them as boolean cells; indices
            // outside the column range return null.
            if (columnIndex>0 && columnIndex<getColumnCount()) return Boolean.class;
            return null;
        }
    }


    private JScrollPane jScrollPane1;
    private JTable jTable1;
    protected SDLJGraph graph;
    protected IQueryGraph query;
    protected ChangeListener queryListener;

}
