/*
 * Shows one selected object as its sys.getShortString form in a read-only text field under a title
 * label. The object comes either from a JList selection event or from a change event whose source
 * is a collection, in which case the first element is taken. Any other change event, such as one
 * from a prefix store, re-renders the object already held in sel, so its text follows the current
 * short forms.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.gui.AbstractPanel;
import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SingleSelectionPreview
	extends AbstractPanel
	implements
		ChangeListener,
		ListSelectionListener
{

	private JLabel jLabel1;

	private JTextField jTextField1;

	/**
	 * The object currently shown; it is kept so the text can be rebuilt when short forms change.
	 */
	Object sel;

	public SingleSelectionPreview( SDLSystem sys )
	{
		super( sys );
		initComponents();
	}

	private void initComponents()
	{

		jLabel1 = new JLabel();
		jTextField1 = new JTextField();

		jLabel1.setText( "Parameter 1" );

		jTextField1.setEditable( false );

		GroupLayout layout = new GroupLayout(
			this );
		setLayout( layout );
		// The label sits above the field, the field stretches to the full width, and the panel's
		// preferred size comes from the 150 by 40 gaps.
		layout.setHorizontalGroup( layout.createParallelGroup(
			GroupLayout.Alignment.LEADING ).addGap( 0, 150,
			Short.MAX_VALUE ).addGroup(
			layout.createSequentialGroup().addComponent( jLabel1 )
				.addContainerGap( 91, Short.MAX_VALUE ) ).addComponent(
			jTextField1, GroupLayout.DEFAULT_SIZE, 150,
			Short.MAX_VALUE ) );
		layout.setVerticalGroup( layout
			.createParallelGroup(
				GroupLayout.Alignment.LEADING ).addGap(
				0, 40, Short.MAX_VALUE ).addGroup(
				layout.createSequentialGroup().addComponent( jLabel1 )
					.addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED )
					.addComponent( jTextField1,
						GroupLayout.PREFERRED_SIZE,
						GroupLayout.DEFAULT_SIZE,
						GroupLayout.PREFERRED_SIZE ) ) );
	}

	public void setTitleLabel( String txt )
	{
		jLabel1.setText( txt );
	}

	public void setSelectedObject( Object obj )
	{
		sel = obj;
		jTextField1.setText( sys.getShortString( obj ) );
	}

	public String getSelectedText()
	{
		return jTextField1.getText();
	}

	@Override
	public void stateChanged( ChangeEvent e )
	{
		// An empty collection clears the preview. sel is first set to null and then to "" by
		// setSelectedObject, so later re-renders show the short form of "" instead of being
		// skipped.
		if (e.getSource() instanceof Collection)
		{
			Collection c = (Collection)e.getSource();
			Iterator iter = c.iterator();
			if (iter.hasNext())
			{
				sel = iter.next();
				setSelectedObject( sel );
			}
			else
			{
				sel = null;
				setSelectedObject( "" );
			}
		}
		else if (sel != null)
		{
			jTextField1.setText( sys.getShortString( sel ) );
		}
	}

	@Override
	public void valueChanged( ListSelectionEvent e )
	{
		if (e.getSource() instanceof JList)
		{
			JList list = (JList)e.getSource();
			Object obj = list.getSelectedValue();
			setSelectedObject( obj );
		}
	}

	public Component getPreviewComponent()
	{
		return jTextField1;
	}
}
