/*
 * Renders each tree node with one opaque label, reused for every cell and coloured with the
 * look-and-feel's tree selection colours. A MyJTree can mark cells as insignificant, and those are
 * drawn disabled. When a non-empty filter set is present, nodes outside it get a grey foreground.
 */
package cz.alvidor.kbss.owl2query.graph.gui.components;

import java.awt.Color;
import java.awt.Component;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

public class BasicTreeCellRenderer  extends JLabel implements TreeCellRenderer {
   protected Color textSelectionColor;
   protected Color textNonSelectionColor;
   protected Color backgroundSelectionColor;
   protected Color backgroundNonSelectionColor;
   protected Set filteredSet;
   protected Color filteredColor = Color.GRAY;
   public BasicTreeCellRenderer() {
      super();
      textSelectionColor = UIManager.getColor("Tree.selectionForeground");
      textNonSelectionColor = UIManager.getColor("Tree.textForeground");
      backgroundSelectionColor = UIManager.getColor("Tree.selectionBackground");
      backgroundNonSelectionColor = UIManager.getColor("Tree.textBackground");
      
   }

   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
   boolean leaf, int row, boolean hasFocus) {

      String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
      setText(stringValue);
      setEnabled(tree.isEnabled());
      if(tree instanceof MyJTree){
          // For a MyJTree, the enabled state comes only from whether the cell is insignificant,
          // replacing the tree's own state set just above.
          setEnabled(!((MyJTree)tree).isInsignificantCell(value));
      }
      setOpaque(true);
      if (selected) {
         setForeground(textSelectionColor);
         setBackground(backgroundSelectionColor);
      } else {
         setForeground(textNonSelectionColor);
         setBackground(backgroundNonSelectionColor);
      }
      
      // This runs after the selection colours, so grey wins even on a selected row. A null or
      // empty filter set greys nothing.
      if(!isEmpty() && !contains (value))
          setForeground(filteredColor);

      return this;
   }

    public Set getFilteredSet() {
        return filteredSet;
    }

    public void setFilteredSet(Set filteredSet) {
        this.filteredSet = filteredSet;
    }
    
    /**
     * filteredSet must be non-null here; the renderer checks isEmpty first.
     */
    public boolean contains(Object o){
        return filteredSet.contains(o);
    }
    
    public boolean isEmpty(){
        return filteredSet == null || filteredSet.isEmpty();
    }
      
    
}
