package cz.alvidor.kbss.owl2query.graph.gui.components;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * A panel that can sit in a popup menu. As in ScrollableMenu, MenuElement calls go to an internal
 * popup menu, while the displayed component is this panel.
 */
@SuppressWarnings("serial")
public class PanelMenueItem extends JPanel implements MenuElement {

    JPopupMenu popupMenu = new JPopupMenu();

    @Override
    public void processMouseEvent(MouseEvent event, MenuElement[] path, MenuSelectionManager manager) {
        popupMenu.processMouseEvent(event, path, manager);
    }

    @Override
    public void processKeyEvent(KeyEvent event, MenuElement[] path, MenuSelectionManager manager) {
        popupMenu.processKeyEvent(event, path, manager);
    }

    @Override
    public void menuSelectionChanged(boolean isIncluded) {
        popupMenu.menuSelectionChanged(isIncluded);
    }

    @Override
    public MenuElement[] getSubElements() {
        return popupMenu.getSubElements();
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
