/*
 * One check box instance serves every cell. Each call sets its checked state, colours, enabled
 * state and border from the value, the selection and the model's editability, then returns the
 * same instance.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * Renders a boolean table cell as a check box.
 * </p>
 */
public class TableCellComponent
	extends JCheckBox
	implements
		TableCellRenderer
{
	/**
	 * The colours come from the Tree keys of UIManager and are read once, when the renderer is
	 * created.
	 */
	Color selforeground = UIManager.getColor( "Tree.selectionForeground" );
	Color selbackground = UIManager.getColor( "Tree.selectionBackground" );
	Color foreground = UIManager.getColor( "Tree.textForeground" );
	Color background = UIManager.getColor( "Tree.textBackground" );

	public TableCellComponent()
	{
	}

	@Override
	public Component getTableCellRendererComponent( JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row,
		int column )
	{

		boolean selected = false;
		// A Boolean value is used as it is, and a String counts as checked only when it is exactly
		// "true"; null and any other value show as unchecked.
		if (value instanceof Boolean)
			selected = (Boolean)value;
		else if (value instanceof String)
		{
			selected = value.equals( "true" );
		}
		setSelected( selected );

		if (isSelected)
		{
			setForeground( selforeground );
			setBackground( selbackground );
		}
		else
		{
			setForeground( foreground );
			setBackground( background );
		}

		// The box is disabled for cells the model does not allow to be edited. Every property is
		// set on each call because the same instance draws every cell.
		if (!table.getModel().isCellEditable( row, column ))
		{
			setEnabled( false );
		}
		else
		{
			setEnabled( true );
		}

		setBorder( BorderFactory.createEmptyBorder( 3, 15, 3, 15 ) );

		return this;
	}

}
