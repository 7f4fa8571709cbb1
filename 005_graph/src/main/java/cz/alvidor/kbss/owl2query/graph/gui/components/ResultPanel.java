/*
 * Shows a query result TableModel in a sortable table below a label that gives its row count, and
 * links the table's selection to the shared selection held by sys in both directions. A click
 * sends the selected column names and the clicked value through a selection partner. When the
 * shared selection changes, the matching columns are selected here and highlighted in the header.
 * setResult installs results, setValidResults(false) greys them out and clearResults removes them.
 * Cells show short strings from sys and are re-rendered when the prefix store reports a change.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.model.GroundTerm;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.prefixes.PrefixStore;
import cz.alvidor.kbss.owl2query.graph.resources.ResourceLoader;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;
import cz.alvidor.kbss.owl2query.graph.util.TermSelection;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ResultPanel
	extends AbstractPanel
{
	/**
	 * A static model with no rows or columns, so every panel shares this one instance; it is shown
	 * before any result is set and again after clearResults.
	 */
	protected static final TableModel emptyResultModel = new DefaultTableModel(
		new Object[][] {}, new String[] {});

	private JLabel jLabel1;

	private JScrollPane jScrollPane1;

	protected JTable jTable1;

	/**
	 * initComponents must run before init, because init attaches listeners to the table that
	 * initComponents creates.
	 */
	public ResultPanel( SDLSystem s )
	{
		super( s );
		initComponents();
		init();
	}

	private void initComponents()
	{

		jScrollPane1 = new JScrollPane();
		jTable1 = new ResultTable();
		jLabel1 = new JLabel();

		setLayout( new BorderLayout() );

		jTable1.setModel( emptyResultModel );
		jScrollPane1.setViewportView( jTable1 );

		add( jScrollPane1, BorderLayout.CENTER );

		add( jLabel1, BorderLayout.NORTH );

		updateTableLabel();
	}

	public void init()
	{
		jTable1.setAutoCreateRowSorter( true );
		// Receives changes of the shared selection from sys.getSelection(), and is also the
		// channel through which clicks in this table are pushed back into that selection.
		TermSelection.StringSelectionPartner partner = new TermSelection.StringSelectionPartner(
			sys.getSelection() )
		{
			@Override
			public void selectionChanged( Object[] sel )
			{
				// this is to prevent problems if the table is not filled at
				// the moment
				if (result == null)
					return;
				// The column selection is rebuilt each time: it is cleared, then every column
				// whose name without its first character equals the string form of a selected
				// object is added, so a column named "ab" matches a selected "b".
				jTable1.getColumnModel().getSelectionModel()
					.clearSelection();
				for (Object o : sel)
				{
					for (int j = 0; j < result.getColumnCount(); j++)
					{
						if (o.toString().equals(
							result.getColumnName( j ).substring( 1 ) ))
						{
							jTable1.getColumnModel().getSelectionModel()
								.addSelectionInterval( j, j );
						}
					}
				}
				// The header is repainted so that TableHeaderRenderer redraws it with the new
				// column highlight.
				jTable1.getTableHeader().repaint();
			}
		};

		// The row and column selection models both feed the same handler with the lead row and
		// lead column, so a click that moves either one is reported. Adjusting events, such as
		// those fired during a drag, are skipped.
		jTable1.getSelectionModel().addListSelectionListener(
			new ListSelectionListener()
			{
				@Override
				public void valueChanged( ListSelectionEvent e )
				{
					if (!e.getValueIsAdjusting())
					{
						handleTableSelectionChange( jTable1
							.getSelectionModel().getLeadSelectionIndex(),
							jTable1.getColumnModel().getSelectionModel()
								.getLeadSelectionIndex(), partner );
					}
				}
			} );
		jTable1.getColumnModel().getSelectionModel()
			.addListSelectionListener( new ListSelectionListener()
			{
				@Override
				public void valueChanged( ListSelectionEvent e )
				{
					if (!e.getValueIsAdjusting())
					{
						handleTableSelectionChange( jTable1
							.getSelectionModel().getLeadSelectionIndex(),
							jTable1.getColumnModel().getSelectionModel()
								.getLeadSelectionIndex(), partner );
					}
				}
			} );

		enableCopyTable( jTable1 );

	}

	/**
	 * Binds Ctrl+C, while the table has focus, to an action that copies the selected block of
	 * jTable1 to the system clipboard as tab-separated text with one newline-terminated line per
	 * row. For example, a 2x2 selection a,b / c,d becomes "a", tab, "b", newline, "c", tab, "d",
	 * newline.
	 */
	protected void enableCopyTable( JTable table )
	{
		KeyStroke copy = KeyStroke.getKeyStroke( KeyEvent.VK_C, ActionEvent.CTRL_MASK,
			false );
		KeyStroke paste = KeyStroke.getKeyStroke( KeyEvent.VK_V, ActionEvent.CTRL_MASK,
			false );

		ActionListener listener = new ActionListener()
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
				if (e.getActionCommand().compareTo( "Copy" ) == 0)
				{
					StringBuffer sbf = new StringBuffer();
					// Check to ensure we have selected only a contiguous block
					// of cells
					int numcols = jTable1.getSelectedColumnCount();
					int numrows = jTable1.getSelectedRowCount();
					int[] rowsselected = jTable1.getSelectedRows();
					int[] colsselected = jTable1.getSelectedColumns();
					// nothing selected, nothing to copy
					if (numrows == 0 || numcols == 0)
						return;
					// The selected rows and columns must each form an unbroken run. Rows 2,3,4
					// pass because 3 - 1 equals 4 - 2; rows 2 and 4 fail because 2 - 1 differs
					// from 4 - 2, and only the error dialog appears.
					if (numrows - 1 != rowsselected[rowsselected.length - 1]
						- rowsselected[0]
						|| numrows != rowsselected.length
						|| numcols - 1 != colsselected[colsselected.length - 1]
							- colsselected[0]
						|| numcols != colsselected.length)
					{
						JOptionPane.showMessageDialog( null,
							"Invalid Copy Selection", "Invalid Copy Selection",
							JOptionPane.ERROR_MESSAGE );
						return;
					}
					for (int i = 0; i < numrows; i++)
					{
						for (int j = 0; j < numcols; j++)
						{
							sbf.append( jTable1.getValueAt( rowsselected[i],
								colsselected[j] ) );
							if (j < numcols - 1)
								sbf.append( "\t" );
						}
						sbf.append( "\n" );
					}
					StringSelection stsel = new StringSelection(
						sbf.toString() );
					system = Toolkit.getDefaultToolkit()
						.getSystemClipboard();
					system.setContents( stsel, stsel );
				}
			}
		};
		table.registerKeyboardAction( listener, "Copy", copy,
			JComponent.WHEN_FOCUSED );

	}

	/**
	 * The lead cell last handled, where -1 means none. Comparing against it drops the second call
	 * that arrives when one click changes both the row and the column selection models.
	 */
	private int row = -1, col = -1;

	/**
	 * The model last given to setResult; selectionChanged matches column names against it and does
	 * nothing while it is null.
	 */
	protected TableModel result;

	/**
	 * Pushes the selection only when the partner is not adjusting and the lead cell has moved. The
	 * array holds each selected column name without its first character, followed by a GroundTerm
	 * of kind Term.CLASS made from the lead cell's text without its first and last characters, so
	 * "abcd" gives "bc". The cell text must therefore be at least two characters long. If either
	 * index is -1, the position is stored but nothing is sent.
	 */
	private void handleTableSelectionChange( int newRow, int newCol,
		TermSelection.SelectionPartner partner )
	{
		if (!partner.isAdjusting() && (row != newRow || col != newCol))
		{
			row = newRow;
			col = newCol;
			if (row > -1 && col > -1)
			{
				int[] cols = jTable1.getSelectedColumns();
				Object[] vars = new Object[cols.length + 1];
				for (int i = 0; i < cols.length; i++)
				{
					vars[i] = jTable1.getColumnName( cols[i] )
						.substring( 1 );
				}
				String str = jTable1.getValueAt( row, col ).toString();
				vars[cols.length] = new GroundTerm<>(
					str.substring( 1, str.length() - 1 ),
					Term.CLASS );
				jTable1.getTableHeader().repaint();
				partner.setSelection( vars );
			}
		}
	}

	/**
	 * Delegates to the header's original renderer and then recolours its output: selected columns
	 * take the table's selection colours and become opaque, and all other columns get back the
	 * colours captured when this renderer was created.
	 */
	class TableHeaderRenderer
		implements
			TableCellRenderer
	{
		/**
		 * These calls resolve to the enclosing ResultPanel and are read only once.
		 */
		Color noselbg = getBackground();
		Color noselfg = getForeground();
		TableCellRenderer renderer;

		public TableHeaderRenderer( TableCellRenderer renderer )
		{
			this.renderer = renderer;
		}

		@Override
		public Component getTableCellRendererComponent( JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column )
		{
			JComponent ret = (JComponent)renderer
				.getTableCellRendererComponent( table, value, isSelected,
					hasFocus, row, column );
			if (table.isColumnSelected( column ))
			{
				ret.setBackground( jTable1.getSelectionBackground() );
				ret.setForeground( jTable1.getSelectionForeground() );
				ret.setOpaque( true );
			}
			else
			{
				ret.setBackground( noselbg );
				ret.setForeground( noselfg );
				ret.setOpaque( false );
			}
			return ret;
		}

	};

	class ResultTable
		extends
			JTable
		implements
			ChangeListener
	{
		protected TableCellRenderer r = new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent( JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column )
			{
				Component c = super.getTableCellRendererComponent( table,
					value, isSelected, hasFocus, row, column );
				// setText runs after the super call, so the short form replaces the default text
				// while the colours and border chosen by the default renderer are kept.
				setText( sys.getShortString( value ) );
				return c;
			}
		};

		public ResultTable()
		{
			getTableHeader().setDefaultRenderer( new TableHeaderRenderer( getTableHeader()
				.getDefaultRenderer() ) );

			// Firing a data change when prefixes change makes every cell re-render its short
			// string. The cast requires the installed model to be an AbstractTableModel, which
			// DefaultTableModel is. If sys has no prefix store, no listener is added.
			ChangeListener cl = new ChangeListener()
			{
				@Override
				public void stateChanged( ChangeEvent e )
				{
					((AbstractTableModel)getModel()).fireTableDataChanged();
				}
			};
			PrefixStore ps = sys.getPrefixStore();
			if (ps != null)
			{
				ps.addListener( cl );
			}
		}

		@Override
		public TableCellRenderer getCellRenderer( int row, int column )
		{
			return r;
		}

		@Override
		public void stateChanged( ChangeEvent e )
		{
			((AbstractTableModel)jTable1.getModel()).fireTableDataChanged();
		}
	};

	public TableModel getResult()
	{
		return result;
	}

	/**
	 * Installs the model, re-enables the table and updates the label; a model with two rows gives
	 * "(2)".
	 */
	public void setResult( TableModel result )
	{
		this.result = result;
		setValidResults( true );
		jTable1.setModel( this.result );
		updateTableLabel();
	}

	/**
	 * Passing false disables the table, greys its text and clears the selection; passing true
	 * restores black text and input.
	 */
	public void setValidResults( boolean valid )
	{
		jTable1.setEnabled( valid );
		if (valid)
		{
			jTable1.setForeground( Color.BLACK );
		}
		else
		{
			jTable1.setForeground( Color.LIGHT_GRAY );
			jTable1.clearSelection();
		}
	}

	/**
	 * Shows the shared empty model again and resets the label to "(0)"; the result field still
	 * holds the previous model.
	 */
	public void clearResults()
	{
		jTable1.setModel( emptyResultModel );
		setValidResults( true );
		updateTableLabel();
	}

	protected void updateTableLabel()
	{
		jLabel1.setText( ResourceLoader.getResource( "results", this )
			+ " (" + jTable1.getModel().getRowCount() + ")" );
	}

	public JTable getTable()
	{
		return jTable1;
	}

	public static TableModel dumyTable()
	{

		DefaultTableModel model = new DefaultTableModel();

		model.addColumn( "x", new String[] { "SUBJECT_X1", "SUBJECT_X2" } );
		model.addColumn( "y", new String[] { "RELATION_Y2", "RELATION_Y1" } );
		model.addColumn( "z", new String[] { "A_OBJECT_Z1", "B_OBJECT_Z2" } );
		return model;
	}

	public static void main( String[] args )
	{
		Locale.setDefault( Locale.ENGLISH );
		JFrame jf = new JFrame();
		jf.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		final ResultPanel rp = new ResultPanel( new SDLSystem<>() );
		rp.setResult( dumyTable() );
		rp.updateTableLabel();
		JScrollPane p = new JScrollPane( rp );

		jf.setLayout( new BorderLayout() );
		jf.add( p, BorderLayout.CENTER );

		JButton jb = new JButton( "click me!" );
		jb.addActionListener( new ActionListener()
		{

			@Override
			public void actionPerformed( ActionEvent e )
			{
				JTable t = rp.getTable();
				t.setEnabled( !t.isEnabled() );
				if (t.isEnabled())
				{
					t.setForeground( Color.BLACK );
				}
				else
				{
					t.setForeground( Color.LIGHT_GRAY );
					t.clearSelection();
				}
			}
		} );

		jf.add( jb, BorderLayout.NORTH );

		jf.pack();
		jf.setVisible( true );
	}
}
