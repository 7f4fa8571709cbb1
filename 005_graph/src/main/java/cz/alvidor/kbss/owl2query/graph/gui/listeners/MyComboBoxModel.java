/*
 * Combo box model over a Set, listed in sorted order; the selected item is stored as given,
 * without checking membership or firing events.
 */
package cz.alvidor.kbss.owl2query.graph.gui.listeners;

import java.util.Set;

import javax.swing.ComboBoxModel;

public class MyComboBoxModel extends CollectionListModel<Set> implements ComboBoxModel {
  protected Object value;

  public MyComboBoxModel() {
  }

  public MyComboBoxModel(Set collection) {
    super(collection);

  }

  public void setSelectedItem(Object anItem) {
    value = anItem;

  }


  public Object getSelectedItem() {
    return value;
  }
}
