/*
 * Lets the list-selection preview inherited from ListSelectionPriview sit in a Swing menu
 * hierarchy as a MenuElement. Mouse, key and menu-selection events, and the request for
 * sub-elements, are all passed to a private JPopupMenu. getComponent and getListSelectionPriview
 * both return this panel, so the preview itself is the component that the menu shows.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import cz.alvidor.kbss.owl2query.graph.util.SDLSystem;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

@SuppressWarnings({"rawtypes","unchecked"})
public class ScrollableMenu
	extends ListSelectionPriview
	implements MenuElement
{
	// The target of every delegated MenuElement call.
	JPopupMenu popupMenu = new JPopupMenu();

	public ScrollableMenu( SDLSystem sys )
	{
		super( sys );
	}

	public ScrollableMenu( SDLSystem sys, String title )
	{
		super( sys );
		setTitleLabel( title );
	}

	@Override
	public void processMouseEvent( MouseEvent event, MenuElement[] path,
		MenuSelectionManager manager )
	{
		popupMenu.processMouseEvent( event, path, manager );
	}

	@Override
	public void processKeyEvent( KeyEvent event, MenuElement[] path,
		MenuSelectionManager manager )
	{
		popupMenu.processKeyEvent( event, path, manager );
	}

	@Override
	public void menuSelectionChanged( boolean isIncluded )
	{
		popupMenu.menuSelectionChanged( isIncluded );
	}

	@Override
	public MenuElement[] getSubElements()
	{
		return popupMenu.getSubElements();
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	public ListSelectionPriview getListSelectionPriview()
	{
		return this;
	}

}
