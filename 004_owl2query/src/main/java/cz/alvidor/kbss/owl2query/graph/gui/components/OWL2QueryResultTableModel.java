/*
 * Shows a query result as a read-only Swing table, with one row per result binding and one column
 * per result variable, in the order the result lists its variables. The constructor copies the
 * bindings into an array once so that rows can be reached by position. Each cell is then looked up
 * in its row's binding by the variable that owns the column.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.model.QueryResult;
import cz.alvidor.kbss.owl2query.model.ResultBinding;

import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

/**
 * model to present query result in a tabular form
 * 
 */
public class OWL2QueryResultTableModel extends AbstractTableModel {

	/**
	 * Bindings in iteration order; row i of the table is bindings[i].
	 */
	ResultBinding[] bindings;

    QueryResult result;

    public OWL2QueryResultTableModel(QueryResult result) {
        this.result = result;

        // The array is sized from result.size(), so the iterator is expected to yield exactly that
        // many bindings.
        bindings = new ResultBinding[result.size()];
        int index = 0;

        Iterator<ResultBinding> iterator = result.iterator();
        while (iterator.hasNext()) {

            bindings[index++] = iterator.next();

        }
    }

    @Override
    public int getColumnCount() {
        return result.getResultVars().size();
    }

    @Override
    public int getRowCount() {
        return result.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Out-of-range indices give null instead of an exception; for example, with 3 result
        // variables, column 3 returns null.
        if (rowIndex < bindings.length && columnIndex < getColumnCount()) {
            // The column index picks the result variable, and that variable is then read from the
            // row's binding.
            return bindings[rowIndex].get(result.getResultVars().get(columnIndex));
        } else
            return null;
    }

    @Override
    public String getColumnName(int column) {
        return result.getResultVars().get(column).toString();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

}
