/*
 * Deletes by double confirmation. The first click inside the selected cell remembers its value,
 * and a second click inside it removes that value from the set if the selection is still the same.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JList;

/**
 * Listener removing a list element from the set when the selected
 * element is clicked a second time.
 *
 */
public class MouseListDelete extends MouseAdapter {
  protected Set set;
  protected Object sel = null;

  public MouseListDelete(Set set) {
    this.set = set;
  }

  @Override
  public void mouseClicked(MouseEvent e) {
    JList list = (JList) e.getComponent();
    Rectangle r = list.getCellBounds(list.getSelectedIndex(), list.getSelectedIndex());
    // With no selection the index is -1, for which JList gives no cell bounds, so the click is
    // ignored.
    if (r == null) {
      return;
    }
    if (r.contains(e.getPoint())) {
      if (sel == null) {
        sel = list.getSelectedValue();
      } else {
        if (set != null && sel.equals(list.getSelectedValue())) {
          set.remove(list.getSelectedValue());
        }
        sel = null;
      }
    }
  }

  public Set getSet() {
    return set;
  }

  public void setSet(Set set) {
    this.set = set;
  }
}
